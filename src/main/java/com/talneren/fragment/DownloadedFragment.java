/*
 * Lists the current user's finished downloads. The user id comes from the "userId" shared
 * preferences (default 0); the rows are loaded from DBservice2 and shown through ListAdapter2.
 * While the fragment lives, a receiver for the "sucess" action reloads the rows from the database
 * and sets a new adapter.
 */
package com.talneren.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talneren.niceloo.R;
import com.talneren.polyv.DBservice2;
import com.talneren.polyv.DownloadInfo;
import com.talneren.polyv.ListAdapter2;

import java.util.LinkedList;

public class DownloadedFragment extends Fragment {

	
	
	private LinkedList<DownloadInfo> infos;
	private ListView list;
	private int userId;
	private DBservice2 service;
	private  ListAdapter2 adapter;
	private View view;
	private BroadCast broadCast;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.activity_downloadedlist, null);
		initView();
		return view;
	}
	
	
	private void initView() {
		
		list=(ListView) view.findViewById(R.id.list);
		// If the preference is missing the id falls back to 0, and the query then runs for user 0.
		userId=getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE).getInt("id", 0);
		initData();
	}
	private void initData() {
		service=new DBservice2(getActivity());
		infos = service.getDownloadedFiles(userId);
		Log.i("info", infos.toString());
		adapter = new ListAdapter2(getActivity(), infos);
		list.setAdapter(adapter);
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Registered only on the first resume; the receiver keeps listening while the fragment is
		// paused and is removed only in onDestroy.
		if(broadCast==null){
			broadCast=new BroadCast();
			IntentFilter filter=new IntentFilter();
			filter.addAction("sucess");
			getActivity().registerReceiver(broadCast, filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(broadCast!=null){
			getActivity().unregisterReceiver(broadCast);
		}
	}
	class BroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("sucess")){
				// Reloads the whole list and replaces the adapter instead of changing the old list
				// in place, so the view matches what the database holds now.
				infos=service.getDownloadedFiles(userId);
				adapter=new ListAdapter2(getActivity(), infos);
				adapter.notifyDataSetChanged();
				list.setAdapter(adapter);
			} 
		}
		
	}
}
