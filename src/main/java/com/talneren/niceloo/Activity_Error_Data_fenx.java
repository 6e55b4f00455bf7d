/*
 * Shows the analysis of one question, loaded by qstId and the stored user id, with one button that
 * collects or uncollects the question depending on flag. The first load and the button both go
 * through request. It shows the progress dialog, sends a Volley GET and closes the dialog on any
 * answer. The boolean argument decides what a success means: put the question into the fragment
 * container, or show the server message and finish when flag is "b".
 */
package com.talneren.niceloo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talneren.entivity.QstMiddleEntity;
import com.talneren.fragment.Exam_Fragment;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 试题解析：一道题的选项和正确答案，由 Exam_Fragment 显示。flag "a"(错题记录)可收藏本题，
 * flag "b"(收藏题库)可取消收藏，取消后关闭，收藏列表在返回时重新加载。
 */
public class Activity_Error_Data_fenx extends FragmentActivity implements OnClickListener {
	private String qstId;
	private String flag;
	private int userId;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: Exam_Fragment takes its question in the constructor and has no empty one, so the
		// system must not rebuild it from a saved state. After a rotation this screen loads its
		// question anew.
		super.onCreate(null);
		setContentView(R.layout.activity_error_data_fenx);
		qstId = getIntent().getStringExtra("qstId");
		flag = getIntent().getStringExtra("flag");
		// The helper returns 0 when no id is stored, and that 0 is passed to the URLs as it is.
		userId = Constant.getSharedPreferencesUserId(this, "userId", Context.MODE_PRIVATE, "id", 0);
		TextView collect = (TextView) findViewById(R.id.fenx_collect);
		// Any flag other than "b", including null, gets the add label here and the add URL in
		// onClick.
		collect.setText("b".equals(flag) ? R.string.name_collect_remove : R.string.name_collect_add);
		collect.setOnClickListener(this);
		findViewById(R.id.fenx_back).setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		request(Address.getQuestionUrl(userId, qstId), true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fenx_back:
			finish();
			break;
		case R.id.fenx_collect:
			request("b".equals(flag) ? Address.getRemoveCollectQstUrl(userId, qstId)
					: Address.getAddCollectQstUrl(userId, qstId), false);
			break;
		}
	}

	/**
	 * question true: loads the question into an Exam_Fragment; false: the collect/uncollect answer.
	 */
	private void request(String url, final boolean question) {
		Constant.showProgressDialog(progressDialog);
		StringRequest request = new StringRequest(url, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Constant.exitProgressDialog(progressDialog);
				// Only transport and HTTP failures reach the error listener. The body itself must
				// be a JSON object carrying success and, for the message cases, message.
				JSONObject object = JSON.parseObject(response);
				if (!object.getBooleanValue("success")) {
					ShowUtils.showMsg(getApplicationContext(), object.getString("message"));
				} else if (question) {
					// Exam_Fragment shows list.get(index), so the one question goes in a list of one.
					List<QstMiddleEntity> list = new ArrayList<QstMiddleEntity>();
					list.add(object.getObject("entity", QstMiddleEntity.class));
					// commitAllowingStateLoss lets the fragment go in even when the answer arrives
					// after the activity has saved its state. onCreate passes null, so nothing is
					// restored from that state anyway.
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fenx_content, new Exam_Fragment(list, 0)).commitAllowingStateLoss();
				} else {
					ShowUtils.showMsg(getApplicationContext(), object.getString("message"));
					if ("b".equals(flag)) {
						finish();
					}
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "获取数据失败");
			}
		});
		// Each call makes a new request queue just for this one request.
		Volley.newRequestQueue(this).add(request);
	}
}
