/*
 * Shows one course's details, fetched from the server for the courseId and userId passed in the
 * starting Intent. onCreate checks the network first, and only when it is up does it set the
 * layout and call initView. initView binds the views and then calls getData. getData runs the
 * request on a worker thread, stores the raw reply in dataString and posts message 0 (reply
 * received) or 1 (no reply) to handler. handler parses the JSON entity.course object and hands
 * name, HTML context, teacher names and price to setValue, which fills the views and renders the
 * HTML in the WebView.
 */
package com.talneren.niceloo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Course extends Activity {
	private ArrayList<String> teacherList = new ArrayList<String>();
	private int courseId;//课程id
	private WebView vWebView;
	private TextView courseTitle;
	private TextView courseTeacher;
	private TextView coursePrice;
	private JSONObject jsonObject;// 第一层大括号
	private JSONObject jsonObjectEntity;// 第二层大括号
	private JSONObject jsonObjectCourse;// 第三层大括号
	private String backMessage;
	private int currentprice;
	private String context;
	private String name;
	private JSONArray array_teacher;
	private String dataString;
	private int userId;
	private ProgressDialog progressDialog;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs there and may touch the views. The worker in getData sends what 0 after
	 * it has written dataString, and what 1 when the fetch returned null.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Constant.exitProgressDialog(progressDialog);
				// 请求成功
				try {
					jsonObject = new JSONObject(dataString);
					boolean sueccess = jsonObject.getBoolean("success");
					backMessage = jsonObject.getString("message");
					if (sueccess) {// 成功
						jsonObjectEntity = jsonObject.getJSONObject("entity");
						jsonObjectCourse = jsonObjectEntity
								.getJSONObject("course");
						// The key is looked for by a text search of the serialized course. When it
						// is absent, teacherList stays as it was and setValue prints only the
						// label.
						if (jsonObjectCourse.toString().contains("teacherList")) {
							array_teacher = jsonObjectCourse
										.getJSONArray("teacherList");
							for (int i = 0; i < array_teacher.length(); i++) {
								// Names are appended to the field and never cleared, so a second
								// successful reply would add its teachers after the first set.
								teacherList.add(array_teacher.getJSONObject(i)
											.getString("name"));
							}
						}
						// getString and getInt throw JSONException when a key is missing. The
						// catch below then logs the error and leaves the views unfilled.
						name = jsonObjectCourse.getString("name");
						context = jsonObjectCourse.getString("context");
						currentprice = jsonObjectCourse
								.getInt("currentprice");
						setValue(name, context, teacherList, currentprice);
						Log.i("value", "00000" + name + "," + context + ","
								+ teacherList.toString());
					} else {
						ShowUtils.showMsg(Activity_Course.this, backMessage);
					}
				} catch (JSONException e) {
					Constant.exitProgressDialog(progressDialog);
					e.printStackTrace();
				}
				break;
			case 1:
				Constant.exitProgressDialog(progressDialog);
				break;
			default:
				break;
			}
		};
	};

	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog=new ProgressDialog(this);
		Intent intent = getIntent();
		// A missing extra yields 0 for either id, and that 0 is still sent in the request URL.
		courseId = intent.getIntExtra("courseId", 0);
		userId = intent.getIntExtra("userId", 0);
		boolean flag = HttpManager.isNetworkAvailable(Activity_Course.this);
		// Without a network the screen shows only the toast: no layout is set and getData is never
		// called.
		if (!flag) {
			Toast.makeText(this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT).show();
		} else {
			setContentView(R.layout.activity_course);
			initView();
		}
	}

	public void getData() {
		Constant.showProgressDialog(progressDialog);
		//进行网络请求
		new Thread() {
			public void run() {
				Looper.prepare();
				String url = Address.getCourse(courseId, userId);
				Log.i("jie", url);
				// dataString is a field shared with handler; it is read there only after the
				// message posted below arrives.
				dataString = HttpManager.getStringContent(url);
				if (dataString != null) {
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(1).sendToTarget();
				}
			};
		}.start();
	}

	public void initView() {
		courseTitle = (TextView) findViewById(R.id.courseTitle);
		courseTeacher = (TextView) findViewById(R.id.courseTeacher);
		vWebView = (WebView) this.findViewById(R.id.vWebView);
		coursePrice = (TextView) findViewById(R.id.coursePrice);
		// getData comes last because setValue writes to the views bound just above.
		getData();
	}

	public void setValue(String name, String context,
			ArrayList<String> teacherName, int currentprice) {
		StringBuilder builder = new StringBuilder();
		courseTitle.setText(name);
		for (int i = 0; i < teacherName.size(); i++) {
			// Each name gets a trailing space; for ["A", "B"] the label reads "讲师：A B ".
			builder.append(teacherName.get(i) + " ");
		}
		courseTeacher.setText("讲师：" + builder);
		coursePrice.setText("价格：" + currentprice);
		WebSettings webSettings = vWebView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setBuiltInZoomControls(true);
		// The course's "context" value is loaded as HTML with no base URL.
		vWebView.loadDataWithBaseURL(null, context, "text/html", "utf-8", null);
		Log.i("value", "11111" + name + "," + context + "," + builder);
	}
}
