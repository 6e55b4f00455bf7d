/*
 * Handles taps on a tree list held by TreeViewAdapter. A tapped node with children is collapsed or
 * expanded by editing the adapter's visible list in place, using the full list to find children. A
 * tapped leaf that has a video URL is sent out as a "play" broadcast, and some plays are also
 * reported to the server through addPlayer. userId is read from the "userId" preferences once, in
 * the constructor, with 0 meaning no login. A "isboolean" flag in the "numb" preferences limits
 * playback to Wi-Fi.
 */
package com.talneren.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.TreeViewAdapter;
import com.talneren.entivity.Element;
import com.talneren.niceloo.Activity_Login;
import com.talneren.util.Address;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;

import org.apache.http.Header;

public class TreeViewItemClickListener implements AdapterView.OnItemClickListener
{

	private TreeViewAdapter treeViewAdapter;

	private Context context;

	private AsyncHttpClient client;

	private int userId;

	private int courseId;

	public TreeViewItemClickListener(Context context,
			TreeViewAdapter treeViewAdapter, int courseId)
	{
		super();
		this.context = context;
		this.treeViewAdapter = treeViewAdapter;
		SharedPreferences preferences = context.getSharedPreferences("userId",
				Context.MODE_PRIVATE);
		// Read only once, so a login after this listener is built leaves userId at 0 until a new
		// listener is created.
		userId = preferences.getInt("id", 0);
		client = new AsyncHttpClient();
		this.courseId = courseId;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		Element element = (Element) treeViewAdapter.getItem(position);
		ArrayList<Element> elements = treeViewAdapter.getElements();
		ArrayList<Element> elementsData = treeViewAdapter.getElementsData();
		// 判断元素有没有孩子
		if (element.isHasChildren())
		{
			// 判断元素是否已展开
			if (element.isExpanded())
			{
				element.setExpanded(false);
				// 查找到下一个兄弟元素
				ArrayList<Element> elementsToDel = new ArrayList<Element>();
				// Descendants sit right after their parent and have a deeper level, so the scan
				// stops at the first element whose level is not deeper. For example, tapping
				// position 2 at level 0, with levels 1 and 2 at positions 3 and 4 and level 0 at
				// position 5, removes positions 3 and 4.
				for (int i = position + 1; i < elements.size(); i++)
				{
					if (element.getLevel() < elements.get(i).getLevel())
					{
						elementsToDel.add(elements.get(i));
					}
					else
					{
						break;
					}
				}
				elements.removeAll(elementsToDel);
				treeViewAdapter.notifyDataSetChanged();
			}
			else
			{
				// 注意，在扩展之前，element所包含的所有孩子的isExpanded应设置为false
				// 查找所有该元素的孩子，更新UI即可
				element.setExpanded(true);

				// Only direct children, whose parent id equals the tapped id, are inserted, in the
				// order of the full list, at position+1, position+2 and so on. Marking each one
				// collapsed keeps its own children hidden until it is tapped.
				int i = 1;
				for (Element ele : elementsData)
				{
					if (ele.getParendId() == element.getId())
					{
						ele.setExpanded(false);
						elements.add(position + i, ele);
						++i;
					}
				}
				treeViewAdapter.notifyDataSetChanged();
			}
		}
		else
		{
			if (TextUtils.isEmpty(elements.get(position).getVideoUrl()))
			{
				ShowUtils.showMsg(context, "无视频路径");
			}
			else
			{
				Intent intent = new Intent();
				intent.setAction("play");
				intent.putExtra("URL", elements.get(position).getVideoUrl());
				intent.putExtra("Buy", elements.get(position)
						.getBuyPlayerNum());
				intent.putExtra("videoId", elements.get(position)
						.getKpointId());
				int isfree = elements.get(position).getIsfree();
				intent.putExtra("isfree", isfree);
				boolean isok = elements.get(position).isIsok();
				intent.putExtra("isok", isok);
				// 取出是否可以使用流量
				SharedPreferences preferences = context
						.getSharedPreferences("numb", Context.MODE_PRIVATE);
				boolean isCheck = preferences.getBoolean("isboolean", false);
				// With the Wi-Fi flag on and no Wi-Fi, nothing plays. Otherwise both branches
				// follow the same chain: if isok is set or isfree equals 1, broadcast and report;
				// if userId is 0, show the login dialog; else broadcast without reporting.
				if (isCheck)
				{
					// 如果用户选择--保存页面或wifi下播放
					// 判断当前是否为wify环境
					boolean flag = HttpManager.isWifiActive(context);
					if (flag)
					{
						if (isok)
						{
							context.sendBroadcast(intent);
							addPlayer(userId, courseId, elements.get(position)
									.getKpointId());
						}
						else if (isfree == 1)
						{
							context.sendBroadcast(intent);
							addPlayer(userId, courseId, elements.get(position)
									.getKpointId());
						}
						else if (userId == 0)
						{
							ShowUtils.showDiaLog(context, "登陆", "你还没有登陆，是否去登陆？",
									Activity_Login.class);
						}
						else
						{
							// Reached only when isok is false, the video is not free and a user is
							// logged in, so the broadcast carries isok false and addPlayer is not
							// called.
							intent.putExtra("isok", isok);
							context.sendBroadcast(intent);
						}
					}
					else
					{
						ShowUtils.showMsg(context, "请在WIFI下观看！");
					}

				}
				else
				{
					// 如果用户没有选择--保存页面或wifi下播放

					if (isok)
					{
						context.sendBroadcast(intent);
						addPlayer(userId, courseId, elements.get(position)
								.getKpointId());
					}
					else if (isfree == 1)
					{
						context.sendBroadcast(intent);
						addPlayer(userId, courseId, elements.get(position)
								.getKpointId());
					}
					else if (userId == 0)
					{
						ShowUtils
								.showDiaLog(context, "登陆", "你还没有登陆，是否去登陆？",
										Activity_Login.class);
					}
					else
					{
						intent.putExtra("isok", isok);
						context.sendBroadcast(intent);
					}
				}
			}
		}
	}

	/**
	 * 播放之前添加播放者
	 * 
	 * @param userId
	 * @param courseId
	 * @param kpointId
	 */
	public void addPlayer(int userId, int courseId, int kpointId)
	{

		// The post is asynchronous and the broadcast has already been sent, so a failed report
		// does not stop playback. Either reply is only logged.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("courseId", courseId);
		params.put("kpointId", kpointId);
		client.post(Address.ADDPLAYS_URL, params, new TextHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data)
			{
				Log.i("inff", data);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable)
			{
				// Joining with "" turns a null response body into the text "null".
				Log.i("inff", "" + responseString);
			}
		});
	}
}
