/*
 * Shows a found update from the launching intent's "name" and "url" extras, and lets the user
 * either open that url in whatever app handles ACTION_VIEW or close the screen.
 */
package com.talneren.niceloo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 版本更新：显示新版本号("name")，"立即更新"用浏览器打开下载地址("url")。
 */
public class UpdateEditionActivity extends Activity implements View.OnClickListener {
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_edition);
		Intent intent = getIntent();
		// Kept in a field because the click handler reads it after onCreate has returned.
		url = intent.getStringExtra("url");
		((TextView) findViewById(R.id.update_version)).setText("发现新版本：" + intent.getStringExtra("name"));
		((TextView) findViewById(R.id.update_url)).setText(url);
		findViewById(R.id.update_sure).setOnClickListener(this);
		findViewById(R.id.update_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_sure:
			// finish follows so this screen does not stay behind the opened browser when the user
			// comes back.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			finish();
			break;
		case R.id.update_cancel:
			finish();
			break;
		}
	}
}
