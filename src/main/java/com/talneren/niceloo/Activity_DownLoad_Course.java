/*
 * Fetches one course's catalog for a user on a background thread, parses it into sections of
 * videos, and shows each section as a header row holding a grid of video cells. Tapping a cell
 * toggles that video in four parallel pick lists, after checking the purchase flag and the pending
 * and finished download stores. The download button checks the network and an optional wifi-only
 * setting, then turns each pick into a pending download record. The activity binds
 * DownloadServices on create and unbinds on destroy, sharing the binder through Const.
 */
package com.talneren.niceloo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easefun.polyvsdk.Video;
import com.talneren.database.DataSet;
import com.talneren.entivity.Course_childListEntity;
import com.talneren.entivity.DownLoadEntity;
import com.talneren.entivity.DownloadInfo;
import com.talneren.entivity.Scarde_Entity;
import com.talneren.polyv.DBservice;
import com.talneren.polyv.DBservice2;
import com.talneren.service.DownloadServices;
import com.talneren.util.Address;
import com.talneren.util.Const;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_DownLoad_Course extends Activity implements
		View.OnClickListener {

	private List<DownLoadEntity> list = new ArrayList<DownLoadEntity>();
	private LinearLayout back;
	private Button downloadbtn;
	private DownLoadEntity downLoadEntity;
	private ListView downloadListview;
	private String url;
	private JSONObject jsonObject;
	private String dataString;
	private boolean sueccess;
	private JSONArray array_catalogList; // 所有数据
	private JSONArray array; // 所有标题
	private java.util.List<Course_childListEntity> courseEntity_list;
	private Course_childListEntity course_childListEntity;
	private JSONObject jsonObjectEntity;
	private JSONArray chiledArray;
	/**
	 * Purchase flag from the parsed entity; while false, every cell tap only shows the
	 * not-purchased message.
	 */
	private boolean isok;
	private List<Scarde_Entity> scarde_List = new ArrayList<Scarde_Entity>();
	private Scarde_Entity scarde_Entity;
	private Map<String, String> map;
	private java.util.List<Map<String, String>> nameList;
	private List<String> listint = new ArrayList<String>();
	private int courseId;
	private String videourl;
	private List<Boolean> flags = new ArrayList<Boolean>();
	private List<List<Boolean>> flagss = new ArrayList<List<Boolean>>();
	private ProgressDialog dialog;
	/**
	 * urls, names, videoIds and buyPlayerNums are kept in step: index i in each describes the same
	 * picked video. They are appended together on a pick and removed together at one index on an
	 * unpick, and save() reads them by that shared index.
	 */
	private List<String> urls = new ArrayList<String>();
	private List<String> names = new ArrayList<String>();
	private List<Integer> videoIds = new ArrayList<Integer>();
	private List<Integer> buyPlayerNums = new ArrayList<Integer>();
	private Intent services;
	private int select_number;
	private SharedPreferences preferences;
	private boolean isnetwork;
	private boolean iswifi;
	private boolean ischeckwifi;
	private int userId;
	private String backMessage;

	// polyvsdk
	private DBservice service = new DBservice(this);
	private DBservice2 service2 = new DBservice2(this);
	/**
	 * videoId, positionName, positionUrl, buyPlayerNum and isFree are scratch values overwritten
	 * by the most recent cell tap.
	 */
	private int videoId;
	private String positionName;
	private String positionUrl;
	private int buyPlayerNum;
	private int isFree;

	/**
	 * Set by serviceConnection, either from the binder shared through Const or from the new
	 * connection.
	 */
	private DownloadServices.DownloadBinder binder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		preferences = getSharedPreferences("numb", MODE_PRIVATE);
		// Reads the saved selection count from the "numb" preferences, defaulting to 2 when none
		// is stored.
		select_number = preferences.getInt("select_number", 2);
		dialog = new ProgressDialog(this);
		// The dialog stays up until the handler receives message 0 or 1.
		Constant.showProgressDialog(dialog);
		Intent mIntent = getIntent();
		userId = mIntent.getIntExtra("userId", 0);
		courseId = mIntent.getIntExtra("courseId", 0);
		services = new Intent(this, DownloadServices.class);
		// Binding with BIND_AUTO_CREATE starts the service if needed; onDestroy unbinds this same
		// connection.
		bindService(services, serviceConnection, BIND_AUTO_CREATE);
		initview();
	}

	private void initData() {
		List<DownloadInfo> list = DataSet.getDownloadInfos();
		for (DownloadInfo info : list) {
			if (info.getStatus() == 400) {
			}
		}

	}

	/**
	 * The worker only fetches the text. Parsing and view updates wait until the handler, created
	 * on the main thread, receives message 0. dataString is written before the message is sent, so
	 * the handler reads the finished response.
	 */
	private void newThread() {
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				url = Address.getCourse(courseId, userId);
				dataString = HttpManager.getStringContent(url);
				// Only a null body counts as failure here. A body that reports success false still
				// sends message 0 and is handled in getString().
				if (dataString != null) {
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(1).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * 设置监听
	 */
	private void addListener() {
		back.setOnClickListener(this);
		downloadbtn.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initview() {
		back = (LinearLayout) findViewById(R.id.back);
		downloadbtn = (Button) findViewById(R.id.downloadbtn);
		downloadListview = (ListView) findViewById(R.id.download);
		// Listeners are attached before the fetch starts; the list stays empty until the handler
		// sets its adapter.
		addListener();
		initData();
		newThread();
	}

	/**
	 * Message 0 fills the list; a null response (message 1) dismisses the dialog and shows an
	 * error.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// getString() must run before the adapter is set so scarde_List is filled. If it
				// returns early on a server failure, the dialog still closes and the list shows no
				// rows.
				getString();
				Constant.exitProgressDialog(dialog);
				downloadListview.setAdapter(new MyAdapter());
				break;
			case 1:
				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(Activity_DownLoad_Course.this, "获取数据失败...");
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.downloadbtn:
			isnetwork = HttpManager.isNetworkAvailable(this);
			iswifi = HttpManager.isWifiActive(this);
			// "isboolean" is the wifi-only preference. With its default false, a download is
			// allowed on any available network.
			ischeckwifi = preferences.getBoolean("isboolean", false);
			if (!isnetwork) {// 网络不可用
				ShowUtils.showMsg(this, "网络不可用，请检查网络设置！");
			} else {
				if (ischeckwifi) {
					if (!iswifi) {// wifi不可用
						ShowUtils.showMsg(this, "请在wifi下下载视频！");
					} else {
						save();
					}
				} else {
					save();
				}
			}
			break;
		}
	}

	
	/**
	 * Example: with two picks, two Video.loadVideo calls start, then the toast and finish() run at
	 * once. Records are stored later, when each callback arrives, and only for videos that loaded.
	 */
	public void save() {
		 
		// An empty pick list stops here with a prompt, and the activity stays open.
		if (urls == null || urls.size() == 0) { 
			ShowUtils.showMsg(Activity_DownLoad_Course.this, "请选择下载任务");
			return;
		}
		
		// Values are copied into finals per index so each asynchronous callback keeps its own
		// video's data.
		for (int i = 0; i < urls.size(); i++) {
			final String vid = urls.get(i);
			final String name = names.get(i);
			final int videId = videoIds.get(i);
			final int buyPlayerNum1 = buyPlayerNums.get(i);
			Video.loadVideo(vid, new Video.OnVideoLoaded() {
				
				@Override
				public void onloaded(Video video) {
					// A null video result stores nothing, and no message tells the user.
					if (video != null) {
						final com.talneren.polyv.DownloadInfo downloadInfo = new com.talneren.polyv.DownloadInfo(
								vid, video.getDuration(),
								video.getFilesize(1), 1);
						downloadInfo.setUserId(userId);
						downloadInfo.setTitle(name);
						downloadInfo.setVideId(videId);
						downloadInfo.setBuyPlayerNum(buyPlayerNum1);
						// isAdd keeps the same record from being stored twice. Only a newly stored
						// record triggers the "download" broadcast that other screens can listen
						// for.
						if (service != null && !service.isAdd(downloadInfo)) {
							service.addDownloadFile(downloadInfo);
							service.getDownloadFiles(userId);
							Intent intent = new Intent("download");
							intent.putExtra("haha", "hahahah");
							sendBroadcast(intent);
						}else{
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
								}
							});
						}

					}
				}
			});
		}
		ShowUtils.showMsg(this, "已将视频加入离线下载,请前往查看!");
		this.finish(); 
	}


	@Override
	protected void onDestroy() {
		if (serviceConnection != null) {
			unbindService(serviceConnection);
		}
		super.onDestroy();
	}

	/**
	 * The response holds success, message and an entity with isok and catalogList. Each
	 * catalogList element is an array whose item 0 carries only courseName, and items 1 and up are
	 * sections. Example:
	 * [[{courseName:"A"},{videoName:"S1",childList:[c1,c2]},{videoName:"S2",childList:[c3]}]]
	 * gives rows "S1(A)" with 2 videos and "S2(A)" with 1.
	 */
	public void getString() {

		try {
			jsonObject = new JSONObject(dataString);
			sueccess = jsonObject.getBoolean("success");
			backMessage = jsonObject.getString("message");
			// On a reported failure the server message is shown and scarde_List stays empty.
			if (!sueccess) {
				ShowUtils.showMsg(this, backMessage);
				return;
			}
			jsonObjectEntity = jsonObject.getJSONObject("entity");
			isok = jsonObjectEntity.getBoolean("isok");
			array_catalogList = jsonObjectEntity.getJSONArray("catalogList");
			for (int i = 0; i < array_catalogList.length(); i++) {
				array = array_catalogList.getJSONArray(i);
				// j starts at 1 because index 0 holds only the course name, not a section.
				for (int j = 1; j < array.length(); j++) {
					// A fresh child list per section; the field is left pointing at the last
					// section's list.
					courseEntity_list = new ArrayList<Course_childListEntity>();
					scarde_Entity = new Scarde_Entity();
					scarde_Entity.setCourseNameString(array.getJSONObject(0)
							.getString("courseName"));
					chiledArray = array.getJSONObject(j)
							.getJSONArray("childList");

					scarde_Entity.setVieoNameString(array.getJSONObject(j)
							.getString("videoName"));
					for (int k = 0; k < chiledArray.length(); k++) {
						course_childListEntity = new Course_childListEntity();
						course_childListEntity.setVideoUrl(chiledArray
								.getJSONObject(k).getString("videoUrl"));
						course_childListEntity.setVideoName(chiledArray
								.getJSONObject(k).getString("videoName"));

						course_childListEntity.setVideoId(chiledArray
								.getJSONObject(k).getInt("videoId"));
						course_childListEntity.setBuyPlayerNum(chiledArray
								.getJSONObject(k).getInt("buyPlayerNum"));
						course_childListEntity.setVideoType(chiledArray
								.getJSONObject(k).getString("videoType"));
						course_childListEntity.setIsfree(chiledArray
								.getJSONObject(k).getInt("isfree"));
						course_childListEntity.setCourseId(chiledArray
								.getJSONObject(k).getInt("courseId"));
						// flags gets one false per video across all sections, and each section
						// appends a reference to that same list to flagss.
						flags.add(false);

						courseEntity_list.add(course_childListEntity);
					}
					flagss.add(flags);
					scarde_Entity.setChildList(courseEntity_list);

					Log.i("infoSSS", courseEntity_list.size() + "<><>"
							+ courseEntity_list.toString());

					scarde_List.add(scarde_Entity);
					scarde_List.size();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			ShowUtils.showMsg(this, "获取数据失败...");
		}
	}

	/**
	 * One row per parsed section: a title of section name plus course name, and a grid of its
	 * videos.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return scarde_List != null ? scarde_List.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return scarde_List.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_download, null);
				holder.texttitle = (TextView) convertView
						.findViewById(R.id.text_section);
				holder.subgriview = (NoScrollGridView) convertView
						.findViewById(R.id.downloadview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A new name list is built on every getView call, so rows always reflect the section
			// at this position, even in a recycled view.
			nameList = new ArrayList<Map<String, String>>();

			holder.texttitle.setText(scarde_List.get(position)
					.getVieoNameString()
					+ "("
					+ scarde_List.get(position).getCourseNameString() + ")");

			for (int q = 0; q < scarde_List.get(position).getChildList().size(); q++) {
				map = new HashMap<String, String>();
				map.put("name", scarde_List.get(position).getChildList().get(q)
						.getVideoName());
				map.put("videoId", scarde_List.get(position).getChildList()
						.get(q).getVideoId() + "");

				nameList.add(map);
				// Each adapter wraps the same nameList object, so the last one set shows every
				// video. A section with no videos sets no adapter, and a recycled row keeps its
				// old grid.
				SubgridviewAdapter subAdapter = new SubgridviewAdapter(nameList);
				holder.subgriview.setAdapter(subAdapter);

			}

			// position is the section captured from getView; positions is the tapped cell, which
			// matches the childList index because nameList was built in childList order.
			holder.subgriview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						private int positionId;

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int positions, long id) {
							final TextView textView = ((TextView) view
									.findViewById(R.id.allitem));
							Log.i("infoAAAA", courseEntity_list.size() + ">>>"
									+ courseEntity_list.toString());
							// The pick key is "section(course)--video", e.g. "S1(A)--Intro";
							// toggling finds an earlier pick by this exact string.
							positionName = scarde_List.get(position)
									.getVieoNameString()
									+ "("
									+ scarde_List.get(position)
											.getCourseNameString() + ")";
							positionName = positionName
									+ "-"
									+ "-"
									+ scarde_List.get(position).getChildList()
											.get(positions).getVideoName();
							positionUrl = scarde_List.get(position)
									.getChildList().get(positions).getVideoUrl();
							videoId = scarde_List.get(position).getChildList()
									.get(positions).getVideoId();
							buyPlayerNum = scarde_List.get(position)
									.getChildList().get(positions)
									.getBuyPlayerNum();
							isFree = scarde_List.get(position).getChildList()
									.get(positions).getIsfree();
							if (!isok) {
								ShowUtils.showMsg(
										Activity_DownLoad_Course.this, "未购买。。。");
							} else {
								// A tap on an already picked name removes index i from all four
								// lists, restores the unpicked look and ends the click.
								if (names != null && names.size() != 0) {
									for (int i = 0; i < names.size(); i++) {
										if (names.get(i).equals(positionName)) {
											urls.remove(i);
											names.remove(i);
											videoIds.remove(i);
											buyPlayerNums.remove(i);
											view.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonfalse));
											textView.setTextColor(getResources().getColor(R.color.viewColor3));
											return;
										}

									}
								}
								
								// A video already pending for this user is refused before the
								// finished-download check; both checks match by videoId only.
								LinkedList<com.talneren.polyv.DownloadInfo> Infos = service
										.getDownloadFiles(userId);
								if (Infos != null) {
									for (int i = 0; i < Infos.size(); i++) {
										if (videoId == Infos.get(i)
												.getVideId()) {
											Toast.makeText(
													Activity_DownLoad_Course.this,
													"该视频已添加！", Toast.LENGTH_SHORT).show();
											return;
										}
									}
								}
								LinkedList<com.talneren.polyv.DownloadInfo> downInfos = service2
										.getDownloadedFiles(userId);
								if (downInfos != null) {
									for (int i = 0; i < downInfos.size(); i++) {
										if (videoId == downInfos.get(i)
												.getVideId()) {
											Toast.makeText(
													Activity_DownLoad_Course.this,
													"该视频已存在！", Toast.LENGTH_SHORT).show();
											return;
										}
									}
								}
								// All four lists grow together so save() sees matching entries at
								// each index.
								names.add(positionName);
								urls.add(positionUrl);
								videoIds.add(videoId);
								buyPlayerNums.add(buyPlayerNum);
								view.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.buttonchoose));
								textView.setTextColor(getResources().getColor(
										R.color.bgWhite));

								// A record with cell position, key, id and url is appended to list
								// for every new pick.
								downLoadEntity = new DownLoadEntity();
								videourl = scarde_List.get(position)
										.getChildList().get(positions)
										.getVideoUrl();
								videoId = scarde_List.get(position)
										.getChildList().get(positions)
										.getVideoId();
								downLoadEntity.setPositions(positions);// 每节课的位置
								downLoadEntity.setName(positionName);
								downLoadEntity.setVideoId(videoId);
								downLoadEntity.setVideourl(videourl);
								list.add(downLoadEntity);
							}

						}

					});
			return convertView;

		}

		class ViewHolder {

			TextView texttitle;
			NoScrollGridView subgriview;

		}
	}

	/**
	 * One cell per video map holding "name" and "videoId", the latter the int id stored as text.
	 */
	class SubgridviewAdapter extends BaseAdapter {

		private List<Map<String, String>> subNameList;

		public SubgridviewAdapter(List<Map<String, String>> nameList) {
			this.subNameList = nameList;
		}

		@Override
		public int getCount() {
			return subNameList.size();
		}

		@Override
		public Object getItem(int position) {
			return subNameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			SubHolder subHolder = null;

			if (view == null) {
				subHolder = new SubHolder();
				view = getLayoutInflater()
						.inflate(R.layout.item_subject, null);
				subHolder.allitem = (TextView) view.findViewById(R.id.allitem);
				view.setTag(subHolder);
			} else {
				subHolder = (SubHolder) view.getTag();
			}
			// Integer.valueOf on this text lets it match the Integer entries in videoIds.
			String idString = subNameList.get(position).get("videoId");

			// The downloaded list is read once per row rendered. Rows whose video is already
			// downloaded or picked get the selected look. A recycled view is not reset here, so it
			// keeps whatever look it had.
			LinkedList<com.talneren.polyv.DownloadInfo> downInfos = service2
					.getDownloadedFiles(userId);
			if (videoIds.contains(Integer.valueOf(idString))) {
				view.setBackgroundResource(R.drawable.buttonchoose);
				subHolder.allitem.setTextColor(getResources().getColor(R.color.bgWhite));
			}
			if (downInfos != null) {
				for (int i = 0; i < downInfos.size(); i++) {
					// Ids are compared as strings, so the stored int is turned into text first.
					if (idString.equals(downInfos.get(i).getVideId() + "")) {
						Log.i("id", downInfos.get(i).getVideId() + "");
						view.setBackgroundResource(R.drawable.buttonchoose);
						subHolder.allitem.setTextColor(getResources().getColor(
								R.color.bgWhite));

					}
				}
			}
			Log.i("name", subNameList.get(position).toString());
			// The label is set on every call, whether the view is new or recycled.
			subHolder.allitem.setText(subNameList.get(position).get("name"));
			return view;

		}

		class SubHolder {
			TextView allitem;
		}

	}

	/**
	 * The first binder received is stored in Const; later connections reuse that shared binder
	 * instead of the one they receive.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (Const.getBinder() != null) {
				binder = Const.getBinder();

			} else {
				binder = (DownloadServices.DownloadBinder) service;
				Const.setBinder(binder);
			}

		}

		public void onServiceDisconnected(ComponentName name) {
			// Only logs; binder keeps its last value after a disconnect.
			Log.i("service disconnected", name + "");

		}
	};
}
