/*
 * News list fragment with paging. getNews is the only loader. It checks the network, shows the
 * dialog and fetches a page. On success it takes currentPage and totalPage from the answer, clears
 * newsList when the page is 1 and appends the articles. Pull down asks for page 1, and pull up
 * asks for currentPage + 1 unless the last page is already shown. Every path, including the
 * offline and last-page ones, calls onRefreshComplete, so the pull header never stays open.
 */
package com.talneren.niceloo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯页(第2页)：服务器上的文章列表，下拉刷新，上拉下一页；点击打开Activity_Details("id")。
 */
public class Activity_Three extends Fragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private PullToRefreshScrollView scrollView;
	private SimpleAdapter adapter;
	/**
	 * The SimpleAdapter reads this list in place, so every change to it must be followed by
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> newsList = new ArrayList<Map<String, Object>>();
	private ProgressDialog progressDialog;
	/**
	 * Both fields start at 1, so a pull up before the first answer counts as being on the last
	 * page.
	 */
	private int currentPage = 1;
	private int totalPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_three, container, false);
		scrollView = (PullToRefreshScrollView) view.findViewById(R.id.news_scrollView);
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.setOnRefreshListener(this);
		NoScrollListView listView = (NoScrollListView) view.findViewById(R.id.news_listView);
		adapter = new SimpleAdapter(getActivity(), newsList, android.R.layout.simple_list_item_2,
				new String[] { "title", "updateTime" }, new int[] { android.R.id.text1, android.R.id.text2 });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		progressDialog = new ProgressDialog(getActivity());
		getNews(1);
		return view;
	}

	/** Page 1 replaces the list, a later page is appended. */
	private void getNews(int page) {
		if (!HttpManager.isNetworkAvailable(getActivity())) {
			ShowUtils.showMsg(getActivity(), "网络不可用，请检查网络设置！");
			scrollView.onRefreshComplete();
			return;
		}
		Constant.showProgressDialog(progressDialog);
		new AsyncHttpClient().get(Address.getNewsListUrl(page), new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				Constant.exitProgressDialog(progressDialog);
				scrollView.onRefreshComplete();
				try {
					JSONObject object = new JSONObject(data);
					if (!object.getBoolean("success")) {
						ShowUtils.showMsg(getActivity(), object.getString("message"));
						return;
					}
					JSONObject entity = object.getJSONObject("entity");
					// The page numbers come from the server, not from the requested page. For
					// example, asking for page 2 of 5 stores currentPage 2 and totalPage 5, so the
					// next pull up asks for page 3; at 5 of 5 it stops.
					currentPage = entity.getInt("currentPage");
					totalPage = entity.getInt("totalPage");
					// The list is cleared only here, so the old rows stay on screen until the
					// refreshed first page has arrived.
					if (currentPage == 1) {
						newsList.clear();
					}
					JSONArray articles = entity.getJSONArray("articleList");
					for (int i = 0; i < articles.length(); i++) {
						JSONObject article = articles.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						// The id is stored boxed as an Integer so that onItemClick can cast it
						// back.
						map.put("id", article.getInt("id"));
						map.put("title", article.getString("title"));
						map.put("updateTime", article.getString("updateTime"));
						newsList.add(map);
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					ShowUtils.showMsg(getActivity(), "获取数据失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Constant.exitProgressDialog(progressDialog);
				scrollView.onRefreshComplete();
				ShowUtils.showMsg(getActivity(), "获取数据失败");
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		getNews(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// A totalPage of 0 or 1 also counts as having no more pages.
		if (currentPage >= totalPage) {
			ShowUtils.showMsg(getActivity(), "已经是最后一页");
			scrollView.onRefreshComplete();
		} else {
			getNews(currentPage + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), Activity_Details.class);
		intent.putExtra("id", (Integer) newsList.get(position).get("id"));
		startActivity(intent);
	}
}
