/*
 * Fragment with four entries. The error record opens Activity_Error_JiLu, and the practice
 * history, collected questions and notes all open Activity_LianXi_LiShi. Each target gets its
 * title in the "name" extra, which is the only thing that tells the three uses of
 * Activity_LianXi_LiShi apart.
 */
package com.talneren.niceloo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 考试页(第4页)：错题记录、练习历史、习题收藏、习题笔记。登录检查由Activity_Tabs做。
 */
public class Activity_Exam extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_exam, container, false);
		view.findViewById(R.id.exam_error_jilu).setOnClickListener(this);
		view.findViewById(R.id.exam_lianxi_lishi).setOnClickListener(this);
		view.findViewById(R.id.exam_xiti_collect).setOnClickListener(this);
		view.findViewById(R.id.exam_xiti_biji).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The intent is built once, and the matching case gives it its class and title.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.exam_error_jilu:
			intent.setClass(getActivity(), Activity_Error_JiLu.class);
			intent.putExtra("name", getString(R.string.name_error_jilu));
			break;
		case R.id.exam_lianxi_lishi:
			intent.setClass(getActivity(), Activity_LianXi_LiShi.class);
			intent.putExtra("name", getString(R.string.name_lianxi_lishi));
			break;
		case R.id.exam_xiti_collect:
			intent.setClass(getActivity(), Activity_LianXi_LiShi.class);
			intent.putExtra("name", getString(R.string.name_xiti_collect));
			break;
		case R.id.exam_xiti_biji:
			intent.setClass(getActivity(), Activity_LianXi_LiShi.class);
			intent.putExtra("name", getString(R.string.name_xiti_biji));
			break;
		// Any other id returns before startActivity, so an intent with no class is never started.
		default:
			return;
		}
		startActivity(intent);
	}
}
