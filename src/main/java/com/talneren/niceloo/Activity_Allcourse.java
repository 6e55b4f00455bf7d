/*
 * Shows a paged course list fetched from a server, with a subject grid, order and free filters, a
 * search box and pull-to-refresh paging. Each loader runs on a new worker thread, writes the raw
 * reply into a shared field (dataString or data) and posts a message code to handler, which parses
 * it on the thread that built the fragment. The field mark records which source the list shows and
 * page the page last asked for; every button, subject tap, search result and "aPageGetData"
 * broadcast resets both, and pull-up only increments page. Course rows pile up in courseLists
 * across pages, and each parsed page rebuilds the list adapter over the whole list.
 */
package com.talneren.niceloo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.Adapter_Search;
import com.talneren.adapter.All_Course_Adapter;
import com.talneren.adapter.SubjectAdapter;
import com.talneren.database.DataSet;
import com.talneren.entivity.CourseAllEntivity;
import com.talneren.entivity.Entity_Save;
import com.talneren.entivity.SubjectEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.StaticUtils;
import com.talneren.view.NoScrollGridView;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Allcourse extends Fragment implements OnClickListener{
	/**
	 * Tapping this row hides or shows the subject grid panel griviewDatat; see onClick.
	 */
	private RelativeLayout subgriviewnea;// 全部学科
	private All_Course_Adapter adapter;
	/**
	 * Written by the worker threads of newThread and runnable and only logged after being built.
	 */
	private String allcoursUrl, nameUrl;
	/**
	 * Raw reply shared by newThread, newThreadCourse, newThread_where and newThread_subjectId, and
	 * read by AllCourese after message 1. When two of these requests overlap, the reply written
	 * last is the one parsed.
	 */
	private String dataString;
	private String name;
	private SubjectEntity entity;
	private String search;
	
	private StringBuffer buffer,teacbuff;
	private View rootView;
	private JSONArray jsonArray, courseArray, teacherArray, subArray;// 学科数据
	private JSONObject jsonObject, jsonEntity;
	private PullToRefreshScrollView pullToRefreshScrollView;
	/**
	 * True while the subject grid is visible; onClick flips it together with the arrow image.
	 */
	private boolean iszhan = true;
	/**
	 * One-based page of the current source. Pull-up increments it before asking, so after page 1
	 * the next pull asks for page 2; each mode change puts it back to 1.
	 */
	private int page = 1;
	private TextView allcoursebtn, btntime, btnnewest, seachtwo;// 按钮控件
	private ProgressDialog progressDialog;
	/**
	 * totalPage is overwritten by AllCourese and getCourseData from the last reply they parse.
	 */
	private int courseId, subjectId,totalPage;
	private TextView mianfei;
	private List<SubjectEntity> Sublist;
	private List<SubjectEntity> childSubjectList;
	private List<String> teacherList, subjecsList,namslist;
	private NoScrollListView noScrollListView;
	private NoScrollGridView subgriview;
	private SubjectAdapter subjectAdapter;
	private LinearLayout griviewDatat;//全部科目背景
	private JSONObject subjectJson;
	private MyRecevice myRecevice;
	private boolean success,success2;
	private String naem,teString;
	
	private Adapter_Search mAdapater;
	private List<Entity_Save> EntityList;

	private String courseUrl,seachNameString;//获取搜索的内容
	/**
	 * Raw reply shared by runnable (subject list, message 0) and getData (search results, message
	 * 5).
	 */
	private String data;
	/**
	 * Written by newThread_where's worker thread just before the request.
	 */
	String url;//全部最新
	/**
	 * "new", "time" or "free", set by the buttons and the broadcast just before newThread_where;
	 * pull-up reuses it when mark is 4.
	 */
	private String orderString;//排序规则
	
	private ImageView zhan_image;
	int a;
	/**
	 * Rows of every page shown since the last reset. The adapters built by AllCourese hold this
	 * same list, so clearing it and calling notifyDataSetChanged empties the view at once.
	 */
	private List<CourseAllEntivity> courseLists = new ArrayList<CourseAllEntivity>();
	private CourseAllEntivity allEntivity;
	private String imageurl;
	private String nameString;
	
	private boolean isNetwork;
	
	
	/**
	 * Undoes the registration made in onCreateView, which happens once per instance because it is
	 * guarded by the null check on myRecevice.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(myRecevice);
	}

	/**
	 * The first course page and the subject list are requested before the views are looked up and
	 * before progressDialog exists. Their replies come back as handler messages, and those run on
	 * this thread only after onCreateView returns, so the views and the dialog are in place by
	 * then.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_two, null);
		pullToRefreshScrollView = (PullToRefreshScrollView) rootView
				.findViewById(R.id.pull_refresh_scrollview);
		// Asks for page 1 of all courses and sets mark to 1.
		newThread(page);
		getSubData();// 获取全部科目
		initview();
		addListener();
		// Only pull-down works at first; the first pull-down switches the mode to BOTH, which
		// turns pull-up paging on.
		pullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
		// Sets the label of the loading layout at the list's end, the one pull-up shows.
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载...");
		pullToRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						try {
							// Pull-up: ask for the next page from the source that mark names.
							if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
								Constant.showProgressDialog(progressDialog);
								page++;
								// With the flag true, AllCourese appends the new page to
								// courseLists instead of replacing it.
								getDataFlag=true;
								if (mark == 1) {//全部
									Constant.showProgressDialog(progressDialog);
									newThread(page);
								} else if (mark == 2) {//根据学科ID获取数据
									Constant.showProgressDialog(progressDialog);
									newThread_subjectId(page, subjectId);

								} else if (mark == 3) {//搜索
									Constant.showProgressDialog(progressDialog);
									newThreadCourse(seachNameString, page);
								}else{
									Constant.showProgressDialog(progressDialog);
									newThread_where(page,orderString);
								}
								// The refresh indicator is released at once; the request goes on
								// in the background and the progress dialog stands for it.
								pullToRefreshScrollView.onRefreshComplete();
							} else {// 下拉刷新
								// Pull-down reloads only the subject grid, not the course list;
								// without a network it just shows a message and ends the refresh.
								boolean network = HttpManager
										.isNetworkAvailable(getActivity());
								if (network) {
									Constant.showProgressDialog(progressDialog);
									pullToRefreshScrollView
											.setMode(Mode.BOTH);
									
									getSubData();
									
								} else {
									ShowUtils.showMsg(getActivity(), "网络不可用");
									pullToRefreshScrollView.onRefreshComplete();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							pullToRefreshScrollView.onRefreshComplete();
						}
					}
				});
		pullToRefreshScrollView.getRefreshableView();
		progressDialog = new ProgressDialog(getActivity());
		initview();

		// Registers for the "aPageGetData" broadcast once; onDestroy unregisters it.
		if (myRecevice == null) {
			myRecevice = new MyRecevice();
			IntentFilter intentFilter = new IntentFilter("aPageGetData");
			getActivity().registerReceiver(myRecevice, intentFilter);
		}

		return rootView;
	}

	/**
	 * Loads one page of all courses on a new thread and posts message 1 for AllCourese, or 2 when
	 * the reply is null. mark is set here on the caller's thread, before the worker starts.
	 */
	private void newThread(final int page) {
		mark = 1;
		new Thread() {
			public void run() {
				// Gives the worker thread a looper of its own; messages still go to the thread
				// handler was created on.
				Looper.prepare();
				allcoursUrl = Address.getAll_CourseString(page);
				Log.i("ingo", allcoursUrl);
				dataString = HttpManager.getStringContent(allcoursUrl);
				if (dataString != null) {
					handler.obtainMessage(1).sendToTarget();
				} else {
					handler.obtainMessage(2).sendToTarget();
				}
			};
		}.start();

	}

	/**
	 * Fetches the subject list into data and posts message 0 for getSubjistList, or 2 when the
	 * reply is null. getSubData runs it on a new thread for each call.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Looper.prepare();
			nameUrl = Address.ALL_COURSE_URL;
			Log.i("suburl", nameUrl);
			data = HttpManager.getStringContent(nameUrl);
			if (data != null) {
				handler.obtainMessage(0).sendToTarget();
			} else {
				handler.obtainMessage(2).sendToTarget();
			}
		}
	};

	/**
	 * Loads a further page of a search. It posts message 1, not 5, so the page is parsed by
	 * AllCourese and added to courseLists rather than parsed by readJsonData.
	 */
	private void newThreadCourse(final  String searchName,final  int currentPage) {
		new Thread() {
			public void run() {
				Looper.prepare();
				courseUrl = Address
						.getSeach_Course(searchName, currentPage);
				dataString = HttpManager.getStringContent(courseUrl);
				if (dataString != null) {
					handler.obtainMessage(1).sendToTarget();
				} else {
					handler.obtainMessage(2).sendToTarget();
				}
			};
		}.start();
	}

	/**
	 * False only after a subject tap and true after every pull-up; AllCourese clears courseLists
	 * before adding a page when it is false. Example: a subject tap gives page 1 replacing the old
	 * rows, then a pull-up gives page 2 appended below it.
	 */
	private boolean getDataFlag=true;

	/**
	 * Created on the thread that builds the fragment, so every message is handled there. Codes: 0
	 * parses the subject list held in data, 1 parses a course page held in dataString, 5 parses
	 * search results held in data, and 2 closes the progress dialog and stops the refresh after a
	 * failed request.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getSubjistList();
				break;
			case 1:
				AllCourese();
				break;
			case 2:
				Constant.exitProgressDialog(progressDialog);
				pullToRefreshScrollView.onRefreshComplete();
				break;
			case 5:
				readJsonData(data);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Parses the subject list in data into Sublist, each entry carrying its child subjects, and
	 * binds it to the grid together with a tap listener. Each item needs subjectId, subjectName
	 * and childSubjectList; a missing key throws JSONException, which is only printed, so the grid
	 * is not bound and the refresh is not ended.
	 */
	private void getSubjistList() {
		// Closed before parsing, so the dialog goes away even when the parse fails.
		Constant.exitProgressDialog(progressDialog);
		try {
			subjectJson = new JSONObject(data);
			success = subjectJson.getBoolean("success");
			String message = subjectJson.getString("message");
			if (success) {
				jsonArray = subjectJson.getJSONArray("entity");
				if (jsonArray != null) {
					Sublist = new ArrayList<SubjectEntity>();
					namslist = new ArrayList<String>();
					for (int i = 0; i < jsonArray.length(); i++) {
						// The child loop below declares its own local entity, so the field set
						// here is still the parent when setChildSubjectList and Sublist.add run.
						entity = new SubjectEntity();
						nameString = jsonArray.getJSONObject(i).getString(
								"subjectName");
						namslist.add(nameString);
						entity.setSubname(nameString);
						entity.setSubId(jsonArray.getJSONObject(i).getInt(
								"subjectId"));
						JSONArray childArray = jsonArray.getJSONObject(i)
								.getJSONArray("childSubjectList");// 获取二级列表

						// A new list for each parent, so no two parents share children; an empty
						// child array leaves an empty list.
						childSubjectList = new ArrayList<SubjectEntity>();
						if (childArray != null && childArray.length() != 0) {
							for (int j = 0; j < childArray.length(); j++) {
								SubjectEntity entity = new SubjectEntity();
								entity.setSubId(childArray.getJSONObject(j)
										.getInt("subjectId"));
								entity.setSubname(childArray.getJSONObject(j)
										.getString("subjectName"));
								childSubjectList.add(entity);
							}
						}
						entity.setChildSubjectList(childSubjectList);
						Sublist.add(entity);
					}
					pullToRefreshScrollView.onRefreshComplete();
					subgriview = (NoScrollGridView) rootView
							.findViewById(R.id.subgriview);

					// A new adapter on every successful load, so a pull-down refresh replaces the
					// grid contents.
					subjectAdapter = new SubjectAdapter(getActivity(), Sublist);
					subgriview.setAdapter(subjectAdapter);
					
					subgriview.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// A subject tap highlights the all-courses button and dims the others,
							// then loads page 1 of that subject in mode 2 with getDataFlag false.
							btnnewest.setBackgroundResource(R.drawable.buttonfalse);
							btnnewest.setTextColor(getResources().getColor(R.color.viewColor3));
							mianfei.setBackgroundResource(R.drawable.buttonfalse);
							mianfei.setTextColor(getResources().getColor(R.color.viewColor3));
							allcoursebtn.setBackgroundResource(R.drawable.buttonchoose);
							allcoursebtn.setTextColor(getResources().getColor(R.color.bgWhite));
							btntime.setBackgroundResource(R.drawable.buttonfalse);
							btntime.setTextColor(getResources().getColor(R.color.viewColor3));
							
							page = 1;
							mark = 2;
							getDataFlag=false;
							// position indexes Sublist, the same list the adapter shows.
							subjectId = Sublist.get(position).getSubId();
							Constant.showProgressDialog(progressDialog);
							// Emptied before the request so the old rows vanish while the
							// subject's page is loading.
							courseLists.clear();
							if (adapter != null) adapter.notifyDataSetChanged();
							newThread_subjectId(page, subjectId);
							// Tells the adapter which cell was tapped, then redraws the grid.
							subjectAdapter.setPosition(position);
							subjectAdapter.notifyDataSetChanged();
						}
					});
				} else {
					pullToRefreshScrollView.onRefreshComplete();
				}
			} else {
				pullToRefreshScrollView.onRefreshComplete();
				ShowUtils.showMsg(getActivity(), message);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parses the course page in dataString posted as message 1 by any of the four course loaders.
	 * The reply needs success, and on success an entity with totalPage and courseList. Each row
	 * becomes a CourseAllEntivity added to courseLists, then a new All_Course_Adapter over the
	 * whole list is set on the list view along with a tap listener.
	 */
	public void AllCourese() {
		try {
			// Text that is not JSON throws here; the catch at the end closes the dialog and ends
			// the refresh.
			jsonObject = new JSONObject(dataString);
			if (jsonObject != null) {
				Constant.exitProgressDialog(progressDialog);
				success2 = jsonObject.getBoolean("success");
				if (success2) {
					jsonEntity = jsonObject.getJSONObject("entity");
					if (jsonEntity != null) {
					
						totalPage=jsonEntity.getInt("totalPage");
						
						
						// totalPage 0 means the source has no courses at all. Both branches end
						// the refresh and show the same message; only the order of the two calls
						// differs.
						if(totalPage==0){
							if(getDataFlag){
								showMsg("无相关课程...");
								pullToRefreshScrollView.onRefreshComplete();
							}else{
								pullToRefreshScrollView.onRefreshComplete();
								showMsg("无相关课程...");
							}
							
						}else{
							// Replace on the first page after a subject tap, else append: for mark
							// 1 after pull-up, page 2's rows land below page 1's.
							if(!getDataFlag){
								courseLists.clear();
							}
						courseArray = jsonEntity.getJSONArray("courseList");
						
						if (courseArray.length() != 0) {// 有数据
							for (int i = 0; i < courseArray.length(); i++) {
								allEntivity = new CourseAllEntivity();
								imageurl = courseArray.getJSONObject(i)
										.getString("logo");
								name = courseArray.getJSONObject(i).getString(
										"name");
								courseId = courseArray.getJSONObject(i).getInt(
										"courseId");
								// Every row must have logo, name, courseId, currentprice,
								// teacherList and subjectList. A missing key throws, and the catch
								// skips building the adapter for this page.
								currentprice = courseArray.getJSONObject(i).getInt("currentprice");

								
								teacherArray = courseArray.getJSONObject(i)
										.getJSONArray("teacherList");
								// Fresh lists for each row, so rows never share teacher or subject
								// lists even though the fields are reused.
								teacherList = new ArrayList<String>();
								for (int j = 0; j < teacherArray.length(); j++) {

									teString = teacherArray.getString(j);
									teacherList.add(teString);
								}
								subArray = courseArray.getJSONObject(i)
										.getJSONArray("subjectList");
								subjecsList = new ArrayList<String>();
								for (int j = 0; j < subArray.length(); j++) {
									subjecsList.add(subArray.getString(j));
								}
								
								allEntivity.setSubjecList(subjecsList);
								allEntivity.setTeacherList(teacherList);
								allEntivity.setLogo(imageurl);
								allEntivity.setName(name);
								allEntivity.setCourseId(courseId);
								allEntivity.setCurrentprice(currentprice);
								courseLists.add(allEntivity);
							}

							pullToRefreshScrollView.onRefreshComplete();
							// Built over all of courseLists, so the view shows every page loaded
							// so far; it also replaces an Adapter_Search set by readJsonData.
							adapter = new All_Course_Adapter(getActivity(),
									courseLists);
							noScrollListView.setAdapter(adapter);
							// 点击item跳转
							noScrollListView
									.setOnItemClickListener(new OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent, View view,
												int position, long id) {

											// The position indexes the list the tapped adapter
											// shows: EntityList for search results, else
											// courseLists, which holds every page shown. The course
											// opens only when a network is available; otherwise the
											// tap does nothing.
											try {
												isNetwork = HttpManager
														.isNetworkAvailable(getActivity());
												if (isNetwork) {
													Intent intent = new Intent(
															getActivity(),
															CopyOfActivity_PlayVideo.class);
													intent.putExtra("courseId",
															parent.getAdapter() == mAdapater ? EntityList.get(position).getId() : courseLists.get(
																	position)
																	.getCourseId());
													startActivity(intent);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
						} else {// 数据结束
							// A non-zero totalPage with an empty courseList means the page asked
							// for lies past the end. page is not lowered again, so the next
							// pull-up asks for the page after this one.
							pullToRefreshScrollView.onRefreshComplete();
							if (adapter != null) adapter.notifyDataSetChanged();
							showMsg("已经是最后一页");
						}
					}
				}else{
					// success false: the dialog is already closed, so only the refresh is ended.
					pullToRefreshScrollView.onRefreshComplete();
				}
				} else {
					pullToRefreshScrollView.onRefreshComplete();
				}
			}
		} catch (JSONException e) {
			Constant.exitProgressDialog(progressDialog);
			pullToRefreshScrollView.onRefreshComplete();
			e.printStackTrace();
		}

	}

	/**
	 * 1 all courses, 2 one subject, 3 search, 4 ordered or free list. Pull-up treats any value
	 * other than 1 to 3 as an ordered list; onCreateView sets 1 before any pull can happen.
	 */
	private int mark;
	private int listOne_position;

	/**
	 * 定义一个BroadcastReceiver的内部类
	 */
	class MyRecevice extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals("aPageGetData")) {
					// Defaults to 1, so a broadcast without the extra selects the newest order.
					int data = intent.getIntExtra("data", 1);
					if (data == 1) {
						orderString="new";
						page = 1;
						mark = 4;
						btnnewest.setBackgroundResource(R.drawable.buttonchoose);
						btnnewest.setTextColor(getResources().getColor(R.color.bgWhite));
						mianfei.setBackgroundResource(R.drawable.buttonfalse);
						mianfei.setTextColor(getResources().getColor(R.color.lanse));
						btntime.setBackgroundResource(R.drawable.buttonfalse);
						btntime.setTextColor(getResources().getColor(R.color.lanse));
						allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
						allcoursebtn.setTextColor(getResources().getColor(
								R.color.lanse));
						// Clearing first means page 1 of the new order shows alone, whether
						// AllCourese then appends (getDataFlag true) or clears again (false).
						courseLists.clear();
						if (adapter != null) adapter.notifyDataSetChanged();
						Constant.showProgressDialog(progressDialog);
						newThread_where(page,orderString);
					} else if (data == 2) {
						orderString="time";
						page = 1;
						mark = 4;
						btnnewest.setBackgroundResource(R.drawable.buttonfalse);
						btnnewest.setTextColor(getResources().getColor(R.color.lanse));
						mianfei.setBackgroundResource(R.drawable.buttonfalse);
						mianfei.setTextColor(getResources().getColor(R.color.lanse));
						allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
						allcoursebtn.setTextColor(getResources().getColor(
								R.color.lanse));
						btntime.setBackgroundResource(R.drawable.buttonchoose);
						btntime.setTextColor(getResources().getColor(R.color.bgWhite));
						courseLists.clear();
						if (adapter != null) adapter.notifyDataSetChanged();
						Constant.showProgressDialog(progressDialog);
						newThread_where(page,orderString);
					}else if(data==0){
						orderString="free";
						page = 1;
						mark = 4;
						btnnewest.setBackgroundResource(R.drawable.buttonfalse);
						btnnewest.setTextColor(getResources().getColor(R.color.lanse));
						mianfei.setBackgroundResource(R.drawable.buttonchoose);
						mianfei.setTextColor(getResources().getColor(R.color.white));
						allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
						allcoursebtn.setTextColor(getResources().getColor(R.color.lanse));
						btntime.setBackgroundResource(R.drawable.buttonfalse);
						btntime.setTextColor(getResources().getColor(R.color.lanse));
						courseLists.clear();
						if (adapter != null) adapter.notifyDataSetChanged();
						Constant.showProgressDialog(progressDialog);
						newThread_where(page,orderString);
					}else {
						
						page = 1;
						mark = 1;
						btnnewest.setBackgroundResource(R.drawable.buttonfalse);
						btnnewest.setTextColor(getResources().getColor(R.color.lanse));
						mianfei.setBackgroundResource(R.drawable.buttonfalse);
						mianfei.setTextColor(getResources().getColor(R.color.lanse));
						allcoursebtn.setBackgroundResource(R.drawable.buttonchoose);
						allcoursebtn.setTextColor(getResources().getColor(
								R.color.bgWhite));
						btntime.setBackgroundResource(R.drawable.buttonfalse);
						btntime.setTextColor(getResources().getColor(R.color.lanse));
						courseLists.clear();
						if (adapter != null) adapter.notifyDataSetChanged();
						Constant.showProgressDialog(progressDialog);
						newThread(page);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 加载网络图片的方法
	public void loadImage(String imageUrl, NetworkImageView view,
			ImageLoader mImageLoader) {
		view.setImageUrl(imageUrl, mImageLoader);
	}

	/**
	 * Uses the views found by initview, so it must run after it, as onCreateView does.
	 */
	private void addListener() {
		btnnewest.setOnClickListener(this);
		btntime.setOnClickListener(this);
		mianfei.setOnClickListener(this);
		allcoursebtn.setOnClickListener(this);
		subgriviewnea.setOnClickListener(this);
		seachtwo.setOnEditorActionListener(new  OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

			    // Only the keyboard's search action is handled and consumed; other actions return
			    // false so the widget handles them.
			    if(actionId == EditorInfo.IME_ACTION_SEARCH) 
			    { 
			               
			    	search = seachtwo.getText().toString();
			    	if(!TextUtils.isEmpty(search)){
			    		// Stores the query through DataSet.saveNmae under the key "search".
			    		DataSet.saveNmae("search", search);
			    		// The first search request is always page 1; later pages go through page
			    		// and mark 3, which readJsonData sets.
			    		currpage =1;
			    		
			    		Constant.showProgressDialog(progressDialog);
			    		getData(search, currpage);
			    		// The box is emptied, but the field search keeps the query, and
			    		// readJsonData copies it into seachNameString for pull-up paging.
			    		seachtwo.setText("");
			    	}else{
			    		ShowUtils.showMsg(getActivity(), "请输入内容！！");
			    	}
			    return true;
			} 
				return false;
			}
		});
		
	}


	/**
	 * Page passed to the first search request, set to 1 before each search.
	 */
	private int currpage;
	
	/**
	 * Fetches search results into data and posts message 5 to readJsonData. A reply equal to
	 * "ERROR" is reported on the handler's thread as a connection timeout and is not parsed.
	 */
	public void getData(final String search,final int page) {
		
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Looper.prepare();
				String url = Address.getSeach_Course(search, page);
				// Shares data with runnable, so a subject-list reload running at the same time can
				// overwrite it before message 5 is handled.
				data = HttpManager.getStringContent(url);

				if (data != null) {
					if(data.equals("ERROR")){
						handler.post(new Runnable() {
							public void run() {
								ShowUtils.showMsg(getActivity(), "网络连接超时！");
								Constant.exitProgressDialog(progressDialog);
							}
						});
					}else{
						handler.obtainMessage(5).sendToTarget();
					}
				} else {
					handler.obtainMessage(2).sendToTarget();
				}
			}
		}).start();
	}

	private NoScrollListView listView_two;

	/**
	 * Looks up the views used by the listeners and the loaders. The search box gets a text input
	 * type and the search action, so the keyboard shows the key that onEditorAction checks for.
	 */
	private void initview() {
		btnnewest = (TextView) rootView.findViewById(R.id.btnnewest);
		seachtwo = (TextView) rootView.findViewById(R.id.seachtwo);//设置回车
		seachtwo.setInputType(InputType.TYPE_CLASS_TEXT);
		seachtwo.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		
		btntime = (TextView) rootView.findViewById(R.id.btntime);
		mianfei = (TextView) rootView.findViewById(R.id.mianfei);
		allcoursebtn = (TextView) rootView.findViewById(R.id.allcoursebtn);
		subgriviewnea = (RelativeLayout) rootView
				.findViewById(R.id.subgriviewnea);
		noScrollListView = (NoScrollListView) rootView
				.findViewById(R.id.allCourse_List);
		griviewDatat = (LinearLayout) rootView
				.findViewById(R.id.griviewDatat);
		zhan_image = (ImageView) rootView.findViewById(R.id.zhan_image);
	}

	// 点击科目按钮 获取类表的点击事件
	private void getCourseData(int subId, final int position) {
		// Empties the shared list, which the list view's adapter also holds, before the new rows
		// arrive.
		courseLists.clear();
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(Address.getCourseIdUrl(1, subId),
				new TextHttpResponseHandler() {
					@SuppressLint("NewApi")
					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						Constant.exitProgressDialog(progressDialog);
						if (data != null && !data.isEmpty()) {
							try {
								JSONObject jsonObject = new JSONObject(data);
								if (jsonObject != null) {
									boolean success = jsonObject
											.getBoolean("success");
									String message = jsonObject
											.getString("message");
									if (success) {// 请求数据成功
										JSONObject jsonEntity = jsonObject
												.getJSONObject("entity");
										if (jsonEntity != null) {
										
											// totalPage 0 shows a message and returns, so no
											// screen is opened.
											totalPage=jsonEntity.getInt("totalPage");
											if(totalPage==0){
												showMsg("无相关课程");
												return;
											}else{
												JSONArray jsonArray = jsonEntity
												.getJSONArray("courseList");
												if (jsonArray.length() != 0) {// 有数据
													for (int i = 0; i < jsonArray
															.length(); i++) {
														// Rows built here carry no currentprice, unlike
														// those from AllCourese.
														allEntivity = new CourseAllEntivity();
														String imageurl = jsonArray
																.getJSONObject(i)
																.getString(
																		"logo");
														String name = jsonArray
																.getJSONObject(i)
																.getString(
																		"name");

														int courseId = jsonArray
																.getJSONObject(i)
																.getInt(
																		"courseId");
														JSONArray teacherArray = jsonArray
																.getJSONObject(i)
																.getJSONArray(
																		"teacherList");
														teacherList = new ArrayList<String>();
														for (int j = 0; j < teacherArray
																.length(); j++) {
															teacherList
																	.add(teacherArray
																			.getString(j));
														}

														JSONArray subArray = jsonArray
																.getJSONObject(i)
																.getJSONArray(
																		"subjectList");
														subjecsList = new ArrayList<String>();
														for (int j = 0; j < subArray
																.length(); j++) {
															subjecsList
																	.add(subArray
																			.getString(j));
														}

														allEntivity
																.setSubjecList(subjecsList);
														allEntivity
																.setTeacherList(teacherList);
														allEntivity
																.setLogo(imageurl);
														allEntivity
																.setName(name);
														allEntivity
																.setCourseId(courseId);

														courseLists
																.add(allEntivity);
													}

												} else {
													
													showMsg(message);
												}
										}

										} else {
											showMsg(message);
										}
									} else {
										showMsg(message);
									}

								}
							} catch (JSONException e) {
								Constant.exitProgressDialog(progressDialog);
								e.printStackTrace();
							}
							// Runs after the parse even when it failed partway or only showed the
							// server message, so the screen opens with whatever rows were
							// collected.
							StaticUtils.setCourseLists(courseLists);

							Intent intent = new Intent(getActivity(),
									ActivityMy_Course.class);
							intent.putExtra("subId", Sublist.get(position)
									.getSubId());
							// The "page" extra carries totalPage from this reply, not a page
							// number.
							intent.putExtra("page", totalPage);

							startActivity(intent);
						} else {
							ShowUtils.showMsg(getActivity(), "获取数据失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String data, Throwable throwable) {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getActivity(), "获取数据失败");
					}
				});
	}

	/**
	 * Starts a new thread for runnable on each call; the result comes back as message 0 or 2.
	 */
	private void getSubData() {
		new Thread(runnable) {
		}.start();
	}

	private int currentprice;

	/**
	 * The grid row toggles the subject panel; the four buttons each highlight themselves, reset
	 * page to 1, clear the list and load page 1 of their mode. Exceptions are printed and the tap
	 * is dropped.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.subgriviewnea:
				// Visible grid: hide it and show the up arrow; hidden grid: show it and show the
				// down arrow.
				if (iszhan) {
					griviewDatat.setVisibility(View.GONE);
					iszhan = false;
					zhan_image.setBackgroundResource(R.drawable.vk_appr_up_select);
				} else {
					griviewDatat.setVisibility(View.VISIBLE);
					iszhan = true;
					zhan_image.setBackgroundResource(R.drawable.vk_appr_down_select);
				}
				break;
			case R.id.allcoursebtn:
				// All courses: mark 1 makes pull-up call newThread.
				page = 1;
				mark = 1;
				btnnewest.setBackgroundResource(R.drawable.buttonfalse);
				btnnewest.setTextColor(getResources().getColor(
						R.color.viewColor3));
				mianfei.setBackgroundResource(R.drawable.buttonfalse);
				mianfei.setTextColor(getResources().getColor(R.color.viewColor3));
				allcoursebtn.setBackgroundResource(R.drawable.buttonchoose);
				allcoursebtn.setTextColor(getResources().getColor(R.color.bgWhite));
				btntime.setBackgroundResource(R.drawable.buttonfalse);
				btntime.setTextColor(getResources().getColor(
						R.color.viewColor3));
				courseLists.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				Constant.showProgressDialog(progressDialog);
				newThread(page);
				break;
			case R.id.btnnewest:
				// Newest order; mark 4 makes pull-up call newThread_where with orderString.
				orderString="new";
				page = 1;
				mark = 4;
				btnnewest.setBackgroundResource(R.drawable.buttonchoose);
				btnnewest.setTextColor(getResources().getColor(
						R.color.bgWhite));
				btntime.setBackgroundResource(R.drawable.buttonfalse);
				btntime.setTextColor(getResources().getColor(
						R.color.viewColor3));
				mianfei.setBackgroundResource(R.drawable.buttonfalse);
				mianfei.setTextColor(getResources().getColor(R.color.viewColor3));
				allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
				allcoursebtn.setTextColor(getResources().getColor(
						R.color.viewColor3));
				courseLists.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				Constant.showProgressDialog(progressDialog);
				newThread_where(page,orderString);
				break;
			case R.id.btntime:
				// Ordered by "time" through the same path as the newest order.
				orderString="time";
				page = 1;
				mark = 4;
				btnnewest.setBackgroundResource(R.drawable.buttonfalse);
				btnnewest.setTextColor(getResources().getColor(
						R.color.viewColor3));
				mianfei.setBackgroundResource(R.drawable.buttonfalse);
				mianfei.setTextColor(getResources().getColor(R.color.viewColor3));
				allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
				allcoursebtn.setTextColor(getResources().getColor(
						R.color.viewColor3));
				btntime.setBackgroundResource(R.drawable.buttonchoose);
				btntime.setTextColor(getResources().getColor(R.color.bgWhite));
				courseLists.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				Constant.showProgressDialog(progressDialog);
				newThread_where(page,orderString);
				break;
			case R.id.mianfei:
				// Free courses; "free" makes newThread_where use the free URL builder.
				orderString="free";
				page = 1;
				mark = 4;
				btnnewest.setBackgroundResource(R.drawable.buttonfalse);
				btnnewest.setTextColor(getResources().getColor(
						R.color.viewColor3));
				mianfei.setBackgroundResource(R.drawable.buttonchoose);
				mianfei.setTextColor(getResources().getColor(R.color.white));
				allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
				allcoursebtn.setTextColor(getResources().getColor(
						R.color.viewColor3));
				btntime.setBackgroundResource(R.drawable.buttonfalse);
				btntime.setTextColor(getResources().getColor(R.color.viewColor3));
				courseLists.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				Constant.showProgressDialog(progressDialog);
				newThread_where(page, orderString);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	// 获取全部最新的数据
		public void newThread_where(final int currentPage, final String order) {
			new Thread() {
				public void run() {
					
						// order is never null on the paths shown: the buttons and the broadcast
						// set orderString before calling, and pull-up reaches here only with mark
						// 4, set together with orderString.
						if(order.equals("free")){
							url = Address.getHot_FREE_UrlString(currentPage,order);
						}else{
							url = Address.getHot_UrlString(currentPage,order);
						}
						
					Log.i("inff", url);
					dataString = HttpManager.getStringContent(url);
					if (dataString != null) {
						handler.obtainMessage(1).sendToTarget();
					} else {
						handler.obtainMessage(2).sendToTarget();
					}
				};
			}.start();
			
		}
	
	/**
	 * Short toast in the hosting activity.
	 */
	public void showMsg(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();

	}
	 /**
     * 点击收回键盘
     */
	public static void collapseSoftInputMethod(Context context, View et) {
		if (et != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}
	
	/**
	 * Loads one page of one subject's courses and posts message 1 for AllCourese, or 2 when the
	 * reply is null.
	 */
	public void newThread_subjectId(final int currentPage, final int subjectId) {
		new Thread() {
			public void run() {
				Looper.prepare();
				String url = Address.getCourseIdUrl(currentPage, subjectId);
				Log.i("sub", url);
				dataString = HttpManager.getStringContent(url);
				if (dataString != null) {
					handler.obtainMessage(1).sendToTarget();
				} else {
					handler.obtainMessage(2).sendToTarget();
				}
			};
		}.start();
	}
	/**
	 * 解析搜索到的数据
	 */
	public void readJsonData(final String datastr) {
		// Shows search results with Adapter_Search on the same list view, replacing the course
		// adapter, and puts its rows in courseLists for the search's next pages. totalPage 0 and an
		// empty courseList both show the same "no more content" message.
		try {
			// Closed first, so every outcome below leaves the dialog closed.
			Constant.exitProgressDialog(progressDialog);
			JSONObject json = new JSONObject(datastr);
			boolean success = json.getBoolean("success");
			if (success) {// 请求数据成功
				JSONObject jsonEntity = json.getJSONObject("entity");
				if (jsonEntity != null) {
					
					// A local that hides the field, so the field totalPage keeps the value from
					// the last AllCourese parse.
					int totalPage=jsonEntity.getInt("totalPage");
					if(totalPage==0){
						ShowUtils.showMsg(getActivity(), "该课程无更多内容！！");
					}else{
					JSONArray courseList = jsonEntity.getJSONArray("courseList");
					if (courseList.length() != 0) {// 有数据
						// Rebuilt for each search; the list's tap listener indexes it when the
						// shown adapter is mAdapater.
						EntityList = new ArrayList<Entity_Save>();     
						List<CourseAllEntivity> searchCourses = new ArrayList<CourseAllEntivity>();
						for (int i = 0; i < courseList.length(); i++) {
							Entity_Save Allentity = new Entity_Save();
							String logo = courseList.getJSONObject(i).getString(
									"logo");
							String name = courseList.getJSONObject(i).getString(
									"name");
							int courseId = courseList.getJSONObject(i).getInt(
									"courseId");
							JSONArray jsonArrayTecherName = courseList
									.getJSONObject(i).getJSONArray("teacherList");

							// Teacher names joined with a space after each one: ["A","B"] gives "A
							// B ".
							teacbuff = new StringBuffer();
							List<String> listTeacher = new ArrayList<String>();
							for (int j = 0; j < jsonArrayTecherName.length(); j++) {

								String teacherList_name = jsonArrayTecherName
										.getString(j);
								teacbuff.append(teacherList_name + " ");
								listTeacher.add(teacherList_name);
							}

							JSONArray Subjecsarray = courseList
									.getJSONObject(i).getJSONArray("subjectList");
							buffer = new StringBuffer();
							List<String> listSubjecs = new ArrayList<String>();
							for (int j = 0; j < Subjecsarray.length(); j++) {
								buffer.append(Subjecsarray.getString(j) + " ");
								listSubjecs.add(Subjecsarray.getString(j));

							}

							// 科目cname
							if (Subjecsarray.length() != 0
									&& Subjecsarray != null) {
								Allentity.setFenlei(buffer.toString());
							}

							if (jsonArrayTecherName.length() != 0
									&& jsonArrayTecherName != null) {
								Allentity.setTeacher(teacbuff.toString());

							}

							Allentity.setId(courseId);
							Allentity.setLogopath(logo);
							Allentity.setName(name);
							// 把每次获取的课程添加到这个集合里面去

							EntityList.add(Allentity);
							// The same row goes into courseLists below, so a pull-up adds the
							// search's next pages under it.
							allEntivity = new CourseAllEntivity();
							allEntivity.setLogo(logo);
							allEntivity.setName(name);
							allEntivity.setCourseId(courseId);
							allEntivity.setTeacherList(listTeacher);
							allEntivity.setSubjecList(listSubjecs);
							searchCourses.add(allEntivity);

						}

						pullToRefreshScrollView.onRefreshComplete();
						// The list now shows this search: pull-up asks for its next page.
						page = 1;
						mark = 3;
						// Taken from the field search, the last query typed, not from datastr.
						seachNameString = search;
						courseLists.clear();
						courseLists.addAll(searchCourses);

						// Adapter_Search also receives the list view itself.
						mAdapater = new Adapter_Search(getActivity(),
								EntityList, noScrollListView);

						// A tap listener set earlier by AllCourese stays attached and tells the
						// two adapters apart by comparing the shown adapter with mAdapater.
						noScrollListView.setAdapter(mAdapater);

					} else {// 数据结束
					pullToRefreshScrollView.onRefreshComplete();
						ShowUtils.showMsg(getActivity(), "该课程无更多内容！！");
					}
					}

				}

			}

		} catch (Exception e) {
			// Any failure here, not only a JSON error, closes the dialog and is printed; the
			// refresh is not ended.
			Constant.exitProgressDialog(progressDialog);
			e.printStackTrace();
		}
	}
}
