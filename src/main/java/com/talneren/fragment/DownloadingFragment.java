/*
 * Lists the current user's downloads that are still in progress. It reads the user id from the
 * "userId" preferences (default 0), loads the rows from DBservice and shows them through
 * ListAdapter, with a text view as the placeholder when the list is empty. A receiver registered
 * on the first resume handles both the "sucess" and "download" actions by calling initData again,
 * which rebuilds the service and adapter from fresh data.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvDownloader;
import com.talneren.niceloo.R;
import com.talneren.polyv.DBservice;
import com.talneren.polyv.DownloadInfo;
import com.talneren.polyv.ListAdapter;

import java.util.ArrayList;
import java.util.LinkedList;

public class DownloadingFragment extends Fragment {

	private boolean isStop=false;
	private LinkedList<DownloadInfo> infos;
	private ListView list;
	private int userId;
	private DBservice service;
	private final static String TAG = "DownloadList";
	private ListAdapter adapter;
	private Button btn_downloadall;
	private TextView emptyView;
	private ArrayList<PolyvDownloader> downloaders;
	private View view;
	private Broad broad;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.activity_downloadlist, null);
		initView();
		return view;
	}
	private void initView() {
		list=(ListView) view.findViewById(R.id.list);
		emptyView=(TextView)view.findViewById(R.id.emptyView);
		// With the empty view set, the ListView shows emptyView instead of a blank area when no
		// downloads remain.
		list.setEmptyView(emptyView);
		userId=getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE).getInt("id", 0);
		initData();
	}
	private void initData() {
		// Each call creates a new DBservice and adapter, and the receiver uses this same method to
		// refresh the list.
		service=new DBservice(getActivity());
		infos = service.getDownloadFiles(userId);
		adapter = new ListAdapter(getActivity(), infos);
		Log.i("infoAAAA", infos.toString());
		list.setAdapter(adapter);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The null check keeps the receiver from being registered a second time on later resumes;
		// onDestroy removes it.
		if(broad==null){
			broad=new Broad();
			IntentFilter filter=new IntentFilter();
			filter.addAction("sucess");
			filter.addAction("download");
			getActivity().registerReceiver(broad, filter);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(broad!=null){
			getActivity().unregisterReceiver(broad);
		}
	}
	class Broad extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both actions take the same path, a full reload through initData.
			if(action.equals("sucess")){
				initData();
			}else if(action.equals("download")){
				initData();
			}
		}

	}
}
