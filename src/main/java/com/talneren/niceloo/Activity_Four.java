/*
 * Fragment for the user's own page. onResume rereads the stored user id every time the page comes
 * back, so a login done in Activity_Login shows on return. onClick uses that id to decide whether
 * the name opens the login screen and whether the course, collect and play record screens open or
 * show a login prompt. The wifi check box reads and writes the "isboolean" flag in the "numb" file
 * directly, so any other reader of that file sees the same value.
 */
package com.talneren.niceloo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talneren.util.ShowUtils;

/**
 * "我的"页(第5页)：登录或用户名，我的课程、收藏、播放记录、同时下载个数，仅WIFI开关("numb"里的"isboolean")。
 */
public class Activity_Four extends Fragment implements View.OnClickListener {
	private TextView userName;
	private CheckBox wifi;
	/**
	 * 0 means not logged in. The field is set only in onResume, so it stays 0 until the first
	 * resume.
	 */
	private int userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_four, container, false);
		userName = (TextView) view.findViewById(R.id.four_user_name);
		wifi = (CheckBox) view.findViewById(R.id.four_wifi);
		userName.setOnClickListener(this);
		view.findViewById(R.id.four_mycourse).setOnClickListener(this);
		view.findViewById(R.id.four_collect).setOnClickListener(this);
		view.findViewById(R.id.four_playrecord).setOnClickListener(this);
		view.findViewById(R.id.four_loadnumber).setOnClickListener(this);
		// true: 只在WIFI下播放和下载
		wifi.setChecked(getActivity().getSharedPreferences("numb", Context.MODE_PRIVATE)
				.getBoolean("isboolean", false));
		wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit writes synchronously, so the flag is stored before the listener returns.
				getActivity().getSharedPreferences("numb", Context.MODE_PRIVATE).edit()
						.putBoolean("isboolean", isChecked).commit();
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		userId = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0);
		if (userId == 0) {
			userName.setText(R.string.name_login_regist);
		} else {
			// The name is read from a separate "userName" file, and an empty string is shown if
			// none was saved.
			userName.setText(getActivity().getSharedPreferences("userName", Context.MODE_PRIVATE)
					.getString("userName", ""));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.four_user_name:
			// Once the user is logged in, tapping the name does nothing.
			if (userId == 0) {
				startActivity(new Intent(getActivity(), Activity_Login.class));
			}
			break;
		case R.id.four_mycourse:
			openLoggedIn(Activity_MyCourse.class);
			break;
		case R.id.four_collect:
			openLoggedIn(Activity_Collect.class);
			break;
		case R.id.four_playrecord:
			openLoggedIn(Activity_PlayRecord.class);
			break;
		case R.id.four_loadnumber:
			// The download count screen opens with or without a login.
			startActivity(new Intent(getActivity(), Activity_Loadnumber.class));
			break;
		}
	}

	// 我的课程、收藏、播放记录都按存的用户id取数据，未登录时先去登录
	private void openLoggedIn(Class<?> cls) {
		if (userId == 0) {
			ShowUtils.showDiaLog(getActivity(), "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);
		} else {
			startActivity(new Intent(getActivity(), cls));
		}
	}
}
