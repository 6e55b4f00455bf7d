/*
 * Shows the current user's purchased courses. onCreate calls initView, which wires the views,
 * reads the saved user id and starts loadMyCourses. loadMyCourses fetches a JSON list over HTTP,
 * turns each entry into a MyCourseEntity with its own teacher list, appends it to courserList and
 * binds a new CourseAdapter to the list. A pull-down refresh empties courserList and reloads it.
 * Tapping a row opens CopyOfActivity_PlayVideo with that course's courseId.
 */
package com.talneren.niceloo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.apliction.LruCacheImageCache;
import com.talneren.entivity.MyCourseEntity;
import com.talneren.entivity.TeacherEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * Only the pull-down callback does work, because initView sets the refresh mode to
 * PULL_FROM_START.
 */
public class Activity_MyCourse extends Activity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private LinearLayout backImageView;
	private NoScrollListView listView;
	private PullToRefreshScrollView pullToRefreshScrollView;
	// 修改标题的TextView
	private TextView Bianjiedittext, Title;
	// 获取baseAdapter的实体类对象
	private MyCourseEntity courseEntity;
	/**
	 * Each CourseAdapter gets this same list instance, so clearing or appending here changes what
	 * the bound list shows once it is notified.
	 */
	private List<MyCourseEntity> courserList;	
    // 声明一个ArrayList集合获取分类
	private ArrayList<String> feiLeiList;
	// 获取教师实体类对象
	private TeacherEntity teacherEntity;
	// 获取教师的数据
	private List<TeacherEntity> teacherList;
	private ListView actualListView;
	//进度条
	private ProgressDialog dialog;
	private String message;
	/**
	 * Read once in initView and reused by every refresh.
	 */
	private int userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycourse_layout);
		initView();
	}
	//获取用户Id
	private int getSavedUserId(){
		SharedPreferences prf= getSharedPreferences("userId", Context.MODE_PRIVATE);
		// Returns 0 when no id has been stored, and 0 is then sent as the id in the request URL.
		return prf.getInt("id", 0);
	}
	
	/**
	 * Appends to courserList without clearing it, so callers that reload must clear the list
	 * first, as onPullDownToRefresh does. Every path except the JSON catch dismisses the dialog,
	 * and every path ends the pull-to-refresh spinner.
	 */
	private void loadMyCourses(final int userId){
		Constant.showProgressDialog(dialog);
		AsyncHttpClient clients=new AsyncHttpClient();
		clients.get(Address.getMyCourseUrl(userId), new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				Constant.exitProgressDialog(dialog);
				pullToRefreshScrollView.onRefreshComplete();
				ShowUtils.showMsg(Activity_MyCourse.this, "获取数据失败");
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String info) {
				Constant.exitProgressDialog(dialog);
				// An empty body is treated as "nothing new": it only stops the spinner, with no
				// message and no adapter change.
				boolean empty = TextUtils.isEmpty(info);
				if (!empty) {
					try {
						org.json.JSONObject objc = new org.json.JSONObject(info);
						// getString and getBoolean throw when a key is missing, and that sends
						// control to the catch below.
						message = objc.getString("message");
						boolean success = objc.getBoolean("success");
						if (success) {
							JSONArray ar = objc.getJSONArray("entity");
							// A successful response with no entries shows a notice and leaves the
							// current adapter and list as they are.
							if (ar.length()==0) {
								ShowUtils.showMsg(getApplicationContext(), "您没有购买的课程");
								Constant.exitProgressDialog(dialog);
								pullToRefreshScrollView.onRefreshComplete();
							}else {
								for (int i = 0; i < ar.length(); i++) {
									// A fresh list for each course, so each entity owns its own
									// teachers instead of sharing one list.
									teacherList=new ArrayList<TeacherEntity>();
									courseEntity=new MyCourseEntity();
									org.json.JSONObject obj = ar
											.getJSONObject(i);
									courseEntity.setTitle(obj.getString("title"));
									courseEntity.setName(obj.getString("name"));
									courseEntity.setLogo(obj.getString("logo"));
									// A missing or mistyped field throws here and the loop stops.
									// Courses appended before that entry stay in courserList, but
									// no new adapter is set.
									courseEntity.setCourseId(obj.getInt("courseId"));
									courseEntity.setLessionnum(obj.getInt("lessionnum"));
									
									// A course whose teacherList is missing or not an array keeps
									// the empty list, so getView never sees a null teacher list.
									if (obj.optJSONArray("teacherList") != null) {
										JSONArray array=obj.optJSONArray("teacherList");
										for (int j = 0; j <array.length(); j++) {
											teacherEntity=new TeacherEntity();
											org.json.JSONObject jso=array.getJSONObject(j);
											teacherEntity.setId(jso.getInt("id"));
											teacherEntity.setName(jso.getString("name"));
											teacherList.add(teacherEntity);
										}
									}
									 courseEntity.setTeacherList(teacherList);
									 courserList.add(courseEntity);
								}
								pullToRefreshScrollView.onRefreshComplete();
								Constant.exitProgressDialog(dialog);
								// A new adapter is built on each successful load. Its constructor
								// also creates a new Volley request queue.
								CourseAdapter adapter=new CourseAdapter(courserList);
								listView.setAdapter(adapter);
								Log.i("infoCOUR", courserList.toString());
							}
						}else {
							pullToRefreshScrollView.onRefreshComplete();
							Constant.exitProgressDialog(dialog);
							ShowUtils.showMsg(Activity_MyCourse.this, message);
						}

					} catch (Exception e) {
						pullToRefreshScrollView.onRefreshComplete();
						ShowUtils.showMsg(Activity_MyCourse.this, "获取数据失败");
					}
				} else {
					pullToRefreshScrollView.onRefreshComplete();
				}

				
				
			}
		});
	}
	
	/**
	 * Only the back button is registered; list rows get their listeners in getView.
	 */
	private void addOnClick() {
		backImageView.setOnClickListener(this);
	}

	/**
	 * The views and courserList must exist before loadMyCourses runs, because its callbacks use
	 * pullToRefreshScrollView, listView and courserList.
	 */
	private void initView() {
		Bianjiedittext = (TextView) findViewById(R.id.Bianjiedittext);
		Bianjiedittext.setVisibility(View.GONE);
		Title = (TextView) findViewById(R.id.lookrecord);
		Title.setText("我的课程");
		listView = (NoScrollListView) findViewById(R.id.recordlist);
		pullToRefreshScrollView=(PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView);
		pullToRefreshScrollView.setOnRefreshListener(this);
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		backImageView = (LinearLayout) findViewById(R.id.backImageViewcoll);
		courserList=new ArrayList<MyCourseEntity>();
		dialog=new ProgressDialog(this);
		feiLeiList = new ArrayList<String>();
		addOnClick();
		userId = getSavedUserId();
		Constant.showProgressDialog(dialog);
		loadMyCourses(userId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImageViewcoll:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Binds each MyCourseEntity to a row showing its logo, title, name and joined teacher names.
	 * Images load through Volley backed by the shared LruCacheImageCache.
	 */
	class CourseAdapter extends BaseAdapter {
		private ImageLoader imageLoader;
		private List<MyCourseEntity> courseEntities;
		private StringBuffer buffer;

		public CourseAdapter(List<MyCourseEntity> courseList) {
			this.courseEntities = courseList;
			imageLoader = new ImageLoader(Volley
					.newRequestQueue(Activity_MyCourse.this),
					LruCacheImageCache.getInstance());
		}

		@Override
		public int getCount() {
			return courseEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return courseEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Rebuilt for each row. For teachers "A" and "B" the label becomes "A B " (each name
			// followed by a space); a course with no teachers gets an empty label.
			buffer = new StringBuffer();
			// Rows are inflated once and then recycled; the ViewHolder kept in the view's tag
			// saves repeating the findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.activity_courseitem, null);
				holder.imageView = (NetworkImageView) convertView
						.findViewById(R.id.Courseimage_item);
				holder.FeileiName = (TextView) convertView
						.findViewById(R.id.Course_fenlei);
				holder.TitleName = (TextView) convertView
						.findViewById(R.id.Course_Title);
				holder.TheacherName = (TextView) convertView
						.findViewById(R.id.Theacher_Name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			List<TeacherEntity> list = courseEntities.get(position)
					.getTeacherList();
			// The list is never null for courses built by loadMyCourses, since each one gets a
			// list even when teacherList is absent.
			for (int l = 0; l < list.size(); l++) {
				TeacherEntity teacherEntity = list.get(l);
				String name = teacherEntity.getName();
				buffer.append(name + " ");
			}
			holder.TitleName.setText(courseEntities.get(position).getName());
			holder.FeileiName.setText(courseEntities.get(position).getTitle());
			// The logo value is a path appended to Address.IMAGE_NET, not a full URL.
			holder.imageView.setImageUrl(Address.IMAGE_NET
					+ courseEntities.get(position).getLogo(), imageLoader);
			holder.TheacherName.setText(buffer);
			feiLeiList.add(courseEntities.get(position).getName());
			// A new listener is set on each bind, so a recycled row opens the course now shown in
			// it rather than the one it first held.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int courseId = courseEntities.get(position).getCourseId();
					Intent intent = new Intent(Activity_MyCourse.this,
							 CopyOfActivity_PlayVideo.class);
					intent.putExtra("courseId", courseId);
					startActivity(intent);
					feiLeiList.clear();
				}
			});
			return convertView;
		}

		class ViewHolder {
			private NetworkImageView imageView;
			private TextView FeileiName, TitleName, TheacherName;
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		// Clearing first and notifying the adapter empties the screen right away and keeps the
		// reload from adding duplicate rows.
		courserList.clear();
		// The adapter is null before the first successful load, so the notify step is skipped
		// then.
		if (listView.getAdapter() != null) {
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
		}
		loadMyCourses(userId);
		
	}

	/**
	 * Left empty: with the mode set to PULL_FROM_START, initView never enables pulling from the
	 * end.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		
	}

}
