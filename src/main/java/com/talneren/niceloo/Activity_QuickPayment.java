/*
 * Purchase screen for one course; the user and course ids come in the "user_Id" and "common_Id"
 * extras. Pressing pay checks the network and calls Billing.pay, and only when that returns true
 * does buyCourse post the purchase to the server. On a success answer, the "purchase_ok" broadcast
 * goes out before finish, so receivers can refresh what the user owns.
 */
package com.talneren.niceloo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.stub.Billing;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 购买课程：显示订单，支付成功后在服务器记下购买并发出"purchase_ok"广播。
 */
public class Activity_QuickPayment extends Activity implements View.OnClickListener {
	private int userId, courseId;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_payment);
		Intent intent = getIntent();
		// When the extras are missing, both ids are 0, and those zeros are passed on to
		// Billing.pay and to the server.
		userId = intent.getIntExtra("user_Id", 0);
		courseId = intent.getIntExtra("common_Id", 0);
		((TextView) findViewById(R.id.payment_name)).setText(intent.getStringExtra("sellName"));
		String detail = intent.getStringExtra("detail");
		// 课程介绍是HTML
		((TextView) findViewById(R.id.payment_detail)).setText(Html.fromHtml(detail == null ? "" : detail));
		progressDialog = new ProgressDialog(this);
		findViewById(R.id.payment_back).setOnClickListener(this);
		findViewById(R.id.payment_pay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.payment_back:
			finish();
			break;
		case R.id.payment_pay:
			if (!HttpManager.isNetworkAvailable(this)) {
				ShowUtils.showMsg(this, "网络不可用，请检查网络设置！");
			} else if (Billing.pay(String.valueOf(userId), String.valueOf(courseId))) {
				buyCourse();
			} else {
				ShowUtils.showMsg(this, "支付未完成");
			}
			break;
		}
	}

	// 支付完成后在服务器上记下购买
	private void buyCourse() {
		RequestParams params = new RequestParams();
		params.put("userId", String.valueOf(userId));
		params.put("courseId", String.valueOf(courseId));
		Constant.showProgressDialog(progressDialog);
		new AsyncHttpClient().post(Address.BUY_COURSE_URL, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				Constant.exitProgressDialog(progressDialog);
				try {
					JSONObject object = new JSONObject(data);
					ShowUtils.showMsg(Activity_QuickPayment.this, object.getString("message"));
					if (object.getBoolean("success")) {
						// The broadcast goes out before finish, while this activity is still
						// running.
						sendBroadcast(new Intent("purchase_ok"));
						finish();
					}
				} catch (Exception e) {
					// A body that fails to parse, or that lacks message or success, is shown as a
					// failed purchase.
					ShowUtils.showMsg(Activity_QuickPayment.this, "购买失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(Activity_QuickPayment.this, "购买失败");
			}
		});
	}
}
