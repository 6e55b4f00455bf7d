/*
 * Loads one practice record's questions with a Volley GET and shows each one as a page. getData
 * fills list from entity.qstMiddleList and only then sets the adapter, because MyAdapter reads
 * list for both the count and each page. When the server answers with success false, the pager
 * gets no adapter and only the message is shown.
 */
package com.talneren.niceloo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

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

import java.util.List;

/**
 * 试卷解析：一条做题记录("id", "subId")的每道题是一页 Exam_Fragment，带正确答案。
 */
public class Activity_LookParser extends FragmentActivity {
	private ViewPager pager;
	/**
	 * This stays null until the response arrives. No adapter exists before then, so nothing reads
	 * it early.
	 */
	private List<QstMiddleEntity> list;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: Exam_Fragment takes its question in the constructor and has no empty one, so the
		// system must not rebuild the pages from a saved state. After a rotation this screen
		// loads them anew, and the pager returns to the page it showed.
		super.onCreate(null);
		setContentView(R.layout.activity_look_parser);
		pager = (ViewPager) findViewById(R.id.look_pager);
		findViewById(R.id.look_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progressDialog = new ProgressDialog(this);
		// subId falls back to 203 when the extra is missing.
		getData(getIntent().getStringExtra("id"), getIntent().getIntExtra("subId", 203));
	}

	private void getData(String id, int subId) {
		Constant.showProgressDialog(progressDialog);
		StringRequest request = new StringRequest(Address.getRecordQuestionUrl(id, subId), new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Constant.exitProgressDialog(progressDialog);
				JSONObject object = JSON.parseObject(response);
				if (object.getBooleanValue("success")) {
					// The response must hold entity.qstMiddleList, and fastjson maps each element
					// onto QstMiddleEntity by field name.
					list = object.getJSONObject("entity").getJSONArray("qstMiddleList").toJavaList(QstMiddleEntity.class);
					pager.setAdapter(new MyAdapter(getSupportFragmentManager()));
				} else {
					ShowUtils.showMsg(getApplicationContext(), object.getString("message"));
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "获取数据失败");
			}
		});
		Volley.newRequestQueue(this).add(request);
	}

	/**
	 * FragmentPagerAdapter keeps the pages it has made, so getItem runs once per position. Each
	 * page gets the whole list and its own index.
	 */
	class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// For example, with three questions, position 2 builds the page for the third
			// question, list.get(2).
			return new Exam_Fragment(list, position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}
}
