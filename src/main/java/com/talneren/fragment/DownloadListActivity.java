/*
 * A Fragment, despite its name, that switches between the downloading and downloaded fragments as
 * two tabs. After inflating its layout it finds both child fragments by id in the activity's
 * support fragment manager and shows the downloading one first. The tab buttons swap their
 * backgrounds and text colours and show the chosen fragment, while the back area broadcasts
 * "back". A receiver registered on resume for the "fragment" action looks both fragments up again
 * and returns to the downloading tab.
 */
package com.talneren.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talneren.niceloo.R;

public class DownloadListActivity extends Fragment implements View.OnClickListener{
	
	/**
	 * 正在下载
	 */
	private Button btn_downloading_fragment;
	/**
	 * 已经下载
	 */
	private Button btn_downloaded_fragment;
	private LinearLayout back_fragment;
	/**
	 * Index 0 holds the downloading fragment and index 1 the downloaded one; both are filled in
	 * addListener and again on each "fragment" broadcast.
	 */
	private Fragment[] fragments;
	private BroadCast broadCast;
	private View view;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.download_list,null);
		initView();
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The null check stops the receiver being registered twice when onResume runs again; it
		// stays registered until onDestroy removes it.
		if(broadCast==null){
			broadCast=new BroadCast();
			IntentFilter filter = new IntentFilter("fragment");
			getActivity().registerReceiver(broadCast, filter);
		}
	}
	@Override
	public void onDestroy() {
		if(broadCast!=null){
			getActivity().unregisterReceiver(broadCast);
		}
		super.onDestroy();
	}
	private void initView() {
		back_fragment=(LinearLayout)view.findViewById(R.id.back_fragment);
		btn_downloading_fragment=(Button)view.findViewById(R.id.btn_downloading_fragment);
		btn_downloaded_fragment=(Button)view.findViewById(R.id.btn_downloaded_fragment);
		addListener();
	}
	private void addListener(){
		fragments=new Fragment[2];
		fragments[0]=getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_downloading);
		fragments[1]=getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_downloaded);
		// Hiding both and then showing index 0 leaves only the downloading list visible, whatever
		// was shown before.
		getActivity().getSupportFragmentManager().beginTransaction().hide(fragments[0]).hide(fragments[1]).
		show(fragments[0]).commit();
		back_fragment.setOnClickListener(this);
		btn_downloading_fragment.setOnClickListener(this);
		btn_downloaded_fragment.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_fragment:
			// Activity_Tabs goes back to the home page on "back"
			getActivity().sendBroadcast(new Intent("back"));
			break;
		case R.id.btn_downloading_fragment:
			// The pressed tab gets the highlighted background and the lanse text colour; the other
			// tab gets the plain background and white text.
			btn_downloading_fragment.setBackgroundResource(R.drawable.cho);
			btn_downloaded_fragment.setBackgroundResource(R.drawable.rightbtn);
			btn_downloading_fragment.setTextColor(getResources().getColor(R.color.lanse));
			btn_downloaded_fragment.setTextColor(getResources().getColor(R.color.white));
			getActivity().getSupportFragmentManager().beginTransaction().hide(fragments[0]).hide(fragments[1]).
			show(fragments[0]).commit();
			break;
		case R.id.btn_downloaded_fragment:
			btn_downloading_fragment.setBackgroundResource(R.drawable.leftbtn);
			btn_downloaded_fragment.setBackgroundResource(R.drawable.now);
			btn_downloading_fragment.setTextColor(getResources().getColor(R.color.white));
			btn_downloaded_fragment.setTextColor(getResources().getColor(R.color.lanse));
			getActivity().getSupportFragmentManager().beginTransaction().hide(fragments[0]).hide(fragments[1]).
			show(fragments[1]).commit();
			break;
		}
	}
	class BroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("fragment".equals(action)){
				// Refreshes both fragment references from the fragment manager before switching,
				// so the transaction acts on the fragments the manager holds now.
				fragments[0]=getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_downloading);
				fragments[1]=getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_downloaded);
				getActivity().getSupportFragmentManager().beginTransaction().hide(fragments[0]).hide(fragments[1]).
				show(fragments[0]).commit();
			}
		}

	}
}
