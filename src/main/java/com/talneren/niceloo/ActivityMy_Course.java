/*
 * Shows a paged list of courses for one subject in a pull-to-refresh scroll view, starting from
 * the list held by StaticUtils and reloading pages from the server. Pulling down resets page to 1
 * and reloads, while pulling up increments page and appends. getAllCourse fetches one page with
 * AsyncHttpClient, turns the entity's courseList into CourseAllEntivity objects added to
 * courseLists, and sets a new adapter over that list. The refresh mode switches between start-only
 * and both directions according to the page count. Tapping a row opens the video screen for that
 * course and closes this one.
 */
package com.talneren.niceloo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.All_Course_Adapter;
import com.talneren.entivity.CourseAllEntivity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.StaticUtils;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMy_Course extends Activity implements OnItemClickListener,
		OnClickListener, OnRefreshListener2<ScrollView> {

	private PullToRefreshScrollView pullToRefreshScrollView;

	private NoScrollListView allCourse_List;

	private LinearLayout linear_back;
	private Intent intent;
	private CourseAllEntivity allEntivity;

	private ProgressDialog dialog;
	private List<String> subjecsList;
	private List<String> teacherList;
	/**
	 * Page last requested: pull-down sets it to 1, pull-up increments it before the request, and
	 * onFailure steps it back when it was above 1.
	 */
	private int page = 1;
	private int subId;
	/**
	 * Page count from the intent, read only by initView to pick the first refresh mode; the
	 * server's count is a local of the same name in onSuccess.
	 */
	private int totalPage;
	/**
	 * initView replaces this with the list from StaticUtils, so later clears and appends act on
	 * that shared list.
	 */
	private List<CourseAllEntivity> courseLists = new ArrayList<CourseAllEntivity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitymy_course);
		dialog = new ProgressDialog(this);
		intent = getIntent();
		// A missing extra gives subject 0 and page count 0.
		subId = intent.getIntExtra("subId", 0);
		totalPage = intent.getIntExtra("page", 0);

		initView();
	}

	/**
	 * Page 1 empties courseLists and redraws before the request, so a pull-down replaces the list;
	 * later pages are appended to it.
	 */
	private void getAllCourse(int page, int subId) {
		if (page == 1) {
			courseLists.clear();
			((All_Course_Adapter) allCourse_List.getAdapter()).notifyDataSetChanged();
		}
		Log.i("lala", Address.getCourseIdUrl(page, subId) + "yang");
		boolean networkAvailable = HttpManager.isNetworkAvailable(getApplicationContext());
		if (networkAvailable) {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(Address.getCourseIdUrl(page, subId),
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String data) {
							// The progress dialog is dismissed on every HTTP success, before the
							// body is checked.
							Constant.exitProgressDialog(dialog);
							if (data == null || data.isEmpty()) {
								pullToRefreshScrollView.onRefreshComplete();
								ShowUtils.showMsg(
										getApplicationContext(),
										"获取数据失败");
								return ;
							}
							try {
								JSONObject jsonObject = new JSONObject(data);
								if (jsonObject == null) {
									return;
								}
								Boolean success = jsonObject
										.getBoolean("success");
								String message = jsonObject
										.getString("message");
								// A false success flag shows the server's own message and leaves
								// the list as it was.
								if (success == false) {
									pullToRefreshScrollView.onRefreshComplete();
									ShowUtils.showMsg(
											getApplicationContext(), message);
									return;
								}

								JSONObject jsonentity = jsonObject
										.getJSONObject("entity");
								if (jsonentity == null) {
									pullToRefreshScrollView.onRefreshComplete();
									return;
								}
								// The server's page count sets the mode: 0 shows a no-courses
								// message and stops, 1 allows only pull-down, and for example 3
								// also allows pull-up to fetch pages 2 and 3.
								int totalPage=jsonentity.getInt("totalPage");
								if(totalPage==0){
									ShowUtils.showMsg(ActivityMy_Course.this,"无相关课程");
									pullToRefreshScrollView.onRefreshComplete();
									return;
								}else if(totalPage==1){
									pullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
								}else{
									pullToRefreshScrollView.setMode(Mode.BOTH);
								}
									
								JSONArray course_array = jsonentity
										.getJSONArray("courseList");
								// An empty page means the end was passed, so pull-up is turned
								// off.
								if (course_array.length() == 0) {
									pullToRefreshScrollView.onRefreshComplete();
									pullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
									return;
								}
								// Each course needs logo, name, courseId, teacherList and
								// subjectList; a missing key throws JSONException, and courses
								// already added from this page stay in the list.
								for (int i = 0; i < course_array.length(); i++) {
									allEntivity = new CourseAllEntivity();
									String imageurl = course_array
											.getJSONObject(i).getString("logo");
									String name = course_array
											.getJSONObject(i).getString("name");
									int courseId = course_array.getJSONObject(
											i).getInt("courseId");

									JSONArray teacherArray = course_array
											.getJSONObject(i).getJSONArray(
													"teacherList");
									
									// New lists for every course, so no two entities share teacher
									// or subject lists.
									teacherList = new ArrayList<String>();
									for (int a = 0; a < teacherArray.length(); a++) {
										String teString = teacherArray
												.getString(a);
										teacherList.add(teString);
									}
									
									JSONArray subArray = course_array
											.getJSONObject(i).getJSONArray(
													"subjectList");
									
									subjecsList = new ArrayList<String>();
									for (int b = 0; b < subArray.length(); b++) {
										String subString = subArray
												.getString(b);
										subjecsList.add(subString);
									}
									allEntivity.setSubjecList(subjecsList);
									allEntivity.setTeacherList(teacherList);
									allEntivity.setLogo(imageurl);
									allEntivity.setName(name);
									allEntivity.setCourseId(courseId);
									courseLists.add(allEntivity);
								}
								pullToRefreshScrollView.onRefreshComplete();
								// A fresh adapter over the same courseLists replaces the old one
								// after each page.
								allCourse_List
								.setAdapter(new All_Course_Adapter(
										getApplicationContext(),
										courseLists));
							} catch (JSONException e) {
								// A malformed body dismisses the dialog and stops the refresh
								// spinner without changing page.
								Constant.exitProgressDialog(dialog);
								pullToRefreshScrollView.onRefreshComplete();
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Constant.exitProgressDialog(dialog);
							pullToRefreshScrollView.onRefreshComplete();
							// A failed pull-up gives its page back, so the next pull-up asks for it again.
							if (page > 1) {
								// The test reads the page argument captured by this handler, while
								// the decrement changes the field; a failed request for page 3
								// sets the field back to 2.
								ActivityMy_Course.this.page--;
							}
							ShowUtils.showMsg(
									getApplicationContext(),
									"获取数据失败");
						}
					});
			
		} else {
			Constant.exitProgressDialog(dialog);
			ShowUtils.showMsg(getApplicationContext(), "网络不可用");
		}
	}

	private void initView() {
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView);
		allCourse_List = (NoScrollListView) findViewById(R.id.allCourse_List);
		allCourse_List.setOnItemClickListener(this);
		linear_back = (LinearLayout) findViewById(R.id.linear_back);
		linear_back.setOnClickListener(this);
		pullToRefreshScrollView.setOnRefreshListener(this);
		// A page count of 0 or a missing extra also gives BOTH, so pull-up is available until a
		// response says otherwise.
		if(totalPage ==1){
			pullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
		}else{
			pullToRefreshScrollView.setMode(Mode.BOTH);
		}
		courseLists = StaticUtils.getCourseLists();
		allCourse_List
		.setAdapter(
				new All_Course_Adapter(
						getApplicationContext(),
						courseLists));
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The intent is only started when the network is up; otherwise the tap does nothing.
			boolean isNetwork = HttpManager.isNetworkAvailable(this);
			if(isNetwork){

			// The course id of the tapped row is passed on, and finish closes this list.
			Intent intent = new Intent(this,
					CopyOfActivity_PlayVideo.class);
			intent.putExtra("courseId", courseLists.get(position)
					.getCourseId());
			startActivity(intent);
			finish();
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.linear_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		boolean isNet=HttpManager.isNetworkAvailable(this);
		if(isNet){
			// The network is checked here before getAllCourse, and the spinner is stopped at once
			// when it is down.
			Constant.showProgressDialog(dialog);
			page = 1;
			getAllCourse(page, subId);
		}else{
			ShowUtils.showMsg(this, "网络不可用");
			pullToRefreshScrollView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		boolean isNet=HttpManager.isNetworkAvailable(this);
		if(isNet){
			Constant.showProgressDialog(dialog);
			// page is raised before the request; onFailure lowers it again so the same page can be
			// retried.
			page++;
			getAllCourse(page, subId);
		}else{
			ShowUtils.showMsg(this, "网络不可用");
			pullToRefreshScrollView.onRefreshComplete();
		}
	}

}
