/*
 * Fetches the courses for the courseId and userId passed in the Intent and lists them, each with
 * its logo, lesson count and teachers. getData downloads the reply on a worker thread, and handler
 * passes it to getString on the main thread. getString turns each entry of boundCourseList into a
 * XiangKeEntivity and binds a CoursAdapter. Tapping a row opens the course player for that row and
 * closes this screen.
 */
package com.talneren.niceloo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talneren.adapter.CoursAdapter;
import com.talneren.entivity.TeacherEntity;
import com.talneren.entivity.XiangKeEntivity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程列表
 */
public class Activity_CourKe extends Activity implements
		AdapterView.OnItemClickListener {
	private String dataString;
	private String backMessage;
	private String logo;
	private ListView curriclist;
	
	private String courseName;
	private int lessionnum;
	private JSONObject jsonObject;
	private JSONObject jsonObjectEntity;
	private XiangKeEntivity keEntivity;
	private List<XiangKeEntivity> list = new ArrayList<XiangKeEntivity>();
	private CoursAdapter adapter;
	private JSONArray boundCourseList;
	private JSONArray teahcerList;
	/** 用户ID */
	private int userId;
	/** 课程ID */
	private int courseId;
	/** 老师的实体类集合 */
	private List<TeacherEntity> lisEntities;
	/** 老师实体类 */
	private TeacherEntity teacherEntity;
	/** 自定义进度条 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取用户ID和课程ID
		Intent intent = getIntent();
		userId = intent.getIntExtra("userId", 0);
		courseId = intent.getIntExtra("courseId", 0);
		dialog = new ProgressDialog(this);
		setContentView(R.layout.activity_curriculum);
		// With no network, initView is never called, so nothing is fetched and the list stays
		// empty with no message.
		boolean networkAvailable = HttpManager.isNetworkAvailable(this);
		if (networkAvailable) {
			initView();
		}
	}

	public void getData() {
		// 显示进度对话框
		Constant.showProgressDialog(dialog);
		// 得到对应课程
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				String url = Address.getCourse(courseId, userId);
				dataString = HttpManager.getStringContent(url);
				// The dialog is closed whether or not a reply arrives. On a null reply, message 1
				// shows a toast.
				Constant.exitProgressDialog(dialog);
				if (dataString != null) {
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(1).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * Built on the main thread along with the activity. Message 0 parses dataString, and message 1
	 * shows a load failure toast.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getString();
				break;
			case 1:
				ShowUtils.showMsg(Activity_CourKe.this, "获取数据失败...");
				break;
			}
		}
	};

	public void initView() {
		curriclist = (ListView) findViewById(R.id.curriclist);
		curriclist.setOnItemClickListener(this);
		nameList = new ArrayList<String>();
		getData();
	}

	private ArrayList<String> nameList;

	/**
	 * Only a true success with a non-empty boundCourseList fills the list. A false success shows
	 * nothing, and a JSON shape error shows the failure toast.
	 */
	public void getString() {
		try {

			jsonObject = new JSONObject(dataString);
			boolean sueccess = jsonObject.getBoolean("success");
			backMessage = jsonObject.getString("message");
			if (sueccess) {
				jsonObjectEntity = jsonObject.getJSONObject("entity");
				boundCourseList = jsonObjectEntity
						.getJSONArray("boundCourseList");
				if (boundCourseList.length() != 0 && boundCourseList != null) {
					for (int i = 0; i < boundCourseList.length(); i++) {
						// Each course gets its own new teacher list, so no two courses share
						// teacher entries.
						lisEntities = new ArrayList<TeacherEntity>();
						keEntivity = new XiangKeEntivity();
						logo = boundCourseList.getJSONObject(i).getString(
								"logo");
						courseName = boundCourseList.getJSONObject(i)
								.getString("courseName");
						int courseID = boundCourseList.getJSONObject(i)
								.getInt("courseId");
						lessionnum = boundCourseList.getJSONObject(i).getInt(
								"lessionnum");
						teahcerList = boundCourseList.getJSONObject(i)
								.getJSONArray("teahcerList");
						// 得到老师数据
						for (int j = 0; j < teahcerList.length(); j++) {
							teacherEntity = new TeacherEntity();
							// 得到老师的名称
							String name = teahcerList.getJSONObject(j)
									.getString("name");
							// 得到老师的id
							int id = teahcerList.getJSONObject(j).getInt("id");
							teacherEntity.setId(id);
							teacherEntity.setName(name);
							lisEntities.add(teacherEntity);
						}
						keEntivity.setCourseName(courseName);
						keEntivity.setPicterUrl(logo);
						keEntivity.setLessionnum(lessionnum);
						keEntivity.setTeacherList(lisEntities);
						keEntivity.setCourseId(courseID);
						list.add(keEntivity);

					}
					// list is only ever appended to, in boundCourseList order, so row positions in
					// the adapter match its indexes.
					adapter = new CoursAdapter(this, list, curriclist);
					curriclist.setAdapter(adapter);;
					
				} else {
					ShowUtils.showMsg(Activity_CourKe.this, "暂无相关课程...");
				}
				// The value is not used, but getBoolean throws when isok is missing. The catch
				// below then shows the failure toast after the list is already bound.
				jsonObjectEntity.getBoolean("isok");

			}

		} catch (JSONException e) {
			e.printStackTrace();
			ShowUtils.showMsg(Activity_CourKe.this, "获取数据失败...");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// position indexes list directly, in the same order CoursAdapter was given.
			int id_Course = list.get(position).getCourseId();
			String name = list.get(position).getCourseName();
			nameList.add(name);
			Intent intent = new Intent(getApplicationContext(),
					CopyOfActivity_PlayVideo.class);
			intent.putExtra("courseId", id_Course);
			startActivity(intent);
			nameList.clear();
			// finish closes this screen, so going back from the player skips the course list.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
