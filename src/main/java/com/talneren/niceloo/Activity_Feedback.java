/*
 * Feedback form. On submit, the code checks the trimmed text and the network before sendFeedback
 * posts the text with AsyncHttpClient. The progress dialog opens before the post and closes in
 * both callbacks. The screen closes only when the server answers success true; otherwise the
 * message stays on screen and the text can be sent again.
 */
package com.talneren.niceloo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 意见反馈：把输入的内容和存的用户id提交给服务器。
 */
public class Activity_Feedback extends Activity implements View.OnClickListener {
	private EditText content;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		content = (EditText) findViewById(R.id.feedback_content);
		progressDialog = new ProgressDialog(this);
		findViewById(R.id.feedback_back).setOnClickListener(this);
		findViewById(R.id.feedback_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_back:
			finish();
			break;
		case R.id.feedback_submit:
			// Because the text is trimmed, input made only of spaces counts as empty and is never
			// sent.
			String text = content.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				ShowUtils.showMsg(this, "请输入反馈内容");
			} else if (!HttpManager.isNetworkAvailable(this)) {
				ShowUtils.showMsg(this, "网络不可用，请检查网络设置！");
			} else {
				sendFeedback(text);
			}
			break;
		}
	}

	private void sendFeedback(String text) {
		RequestParams params = new RequestParams();
		// The stored user id is sent as text. With no one logged in, it is 0 and is still sent.
		params.put("userId", String.valueOf(Constant.getSharedPreferencesUserId(this, "userId", Context.MODE_PRIVATE, "id", 0)));
		params.put("content", text);
		Constant.showProgressDialog(progressDialog);
		new AsyncHttpClient().post(Address.FEEDBACK_URL, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				Constant.exitProgressDialog(progressDialog);
				try {
					JSONObject object = new JSONObject(data);
					// The server message is shown whether success is true or false.
					ShowUtils.showMsg(Activity_Feedback.this, object.getString("message"));
					if (object.getBoolean("success")) {
						finish();
					}
				} catch (Exception e) {
					// A parse error or a missing success or message key ends here and is shown as
					// a failed submit, after the dialog has already closed.
					ShowUtils.showMsg(Activity_Feedback.this, "提交失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(Activity_Feedback.this, "提交失败");
			}
		});
	}
}
