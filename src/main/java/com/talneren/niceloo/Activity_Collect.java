/*
 * Shows the signed-in user's saved courses in a pull-to-refresh list, and lets the user tick rows
 * in an edit mode and remove them from the server. Pages are fetched by loadCollected, which
 * appends rows to entityList and to a parallel BooleanList of tick states. CollectAdapter draws
 * straight from these two lists. Deleting runs on a worker thread and hands the reply to handler
 * on the main thread, and getDataJson then clears both lists and reloads from page 1. The flag and
 * delete fields carry edit mode, and whether a row is ticked, between the click handlers and the
 * adapter.
 */
package com.talneren.niceloo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.apliction.LruCacheImageCache;
import com.talneren.entivity.CollectEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏
 * 
 */
public class Activity_Collect extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

	private LinearLayout backImageView;
	private LinearLayout recordlayout;
	/** 编辑的TextView */
	private TextView bianji;
	/** 是否编辑 */
	private boolean flag;
	/** 有数据的ListView */
	private NoScrollListView listView;
	/** 收藏的实体类集合 */
	private List<CollectEntity> entityList;
	/** 对勾状态的集合 */
	private List<Boolean> BooleanList;
	/** 删除按钮 */
	private Button deleteButton;
	/**
	 * Reply body of the last delete request. It is written on the worker thread in deleteCollected
	 * and read by handler when message 0 arrives.
	 */
	private String data;
	/**
	 * 1-based page number sent to the server. Pull-up raises it, while pull-down and a successful
	 * delete reset it to 1.
	 */
	private int page = 1;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private ListView actualListView;
	/** 删除的状态 */
	private boolean delete;
	private SharedPreferences preferences;
	/**
	 * Read once in initView, and 0 when no id was saved in the "userId" preferences.
	 */
	private int userId;
	/**
	 * 初始自定义进度条
	 */
	private ProgressDialog dialog;
	/**
	 * Replaced by a new instance after every page that brings rows, so the null checks before
	 * notifyDataSetChanged cover the time before the first such page.
	 */
	private CollectAdapter adapter;
	private String message;
	/** 按钮的状态 */
	private boolean ischeck;
	/**
	 * Filled and emptied around each course launch in onItemClick, so it is empty between clicks.
	 */
	private ArrayList<String> feiLeiList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoucang);
		initView();
	}

	/**
	 * Appends the parsed page to entityList and BooleanList rather than replacing them, so a fresh
	 * load needs both lists cleared first, as onPullDownToRefresh and getDataJson do.
	 */
	private void loadCollected(final int userId, int currentPage) {
		// 显示自定义进度条
		Constant.showProgressDialog(dialog);
		AsyncHttpClient client = new AsyncHttpClient();
		String url = Address.getMyCollectUrl(userId, currentPage);
		client.get(url, new TextHttpResponseHandler() {

			// Rows are added only when success is true, totalPageSize is not 0 and courseList has
			// entries. An empty courseList also switches the view to pull-from-start only, which
			// stops further pull-ups until onPullDownToRefresh sets the mode back to BOTH.
			@Override
			public void onSuccess(int statusCode, Header[] headers, String str) {
				Constant.exitProgressDialog(dialog);
				if (!TextUtils.isEmpty(str)) {
					try {
						JSONObject obj = new JSONObject(str);
						message = obj.getString("message");
						boolean success = obj.getBoolean("success");
						if (success) {
							JSONObject entity = obj.getJSONObject("entity");
							int totalPageSize = entity.getInt("totalPageSize");
							if (totalPageSize == 0) {
								pullToRefreshScrollView.onRefreshComplete();
								Constant.exitProgressDialog(dialog);
								return;
							}
							JSONArray array = entity.getJSONArray("courseList");
							if (array.length() == 0) {
								pullToRefreshScrollView.onRefreshComplete();
								Constant.exitProgressDialog(dialog);
								pullToRefreshScrollView
										.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								return;
							}
							// Each row gets a false tick entry at the same index, which keeps
							// BooleanList as long as entityList. getView and onItemClick read both
							// lists by the same position.
							for (int i = 0; i < array.length(); i++) {
								CollectEntity entity2 = new CollectEntity();
								entity2.setPageSize(entity
										.getInt("totalPageSize"));
								JSONObject jsonObject = array.getJSONObject(i);
								entity2.setCourseId(jsonObject.getInt("courseId"));
								entity2.setName(jsonObject.getString("name"));
								entity2.setTitle(jsonObject.getString("title"));
								entity2.setLogo(jsonObject.getString("logo"));
								entity2.setFavouriteId(jsonObject
										.getInt("favouriteId"));
								entityList.add(entity2);
								BooleanList.add(false);
							}
							pullToRefreshScrollView.onRefreshComplete();
							Constant.exitProgressDialog(dialog);
							// A fresh adapter, rather than a notify, redraws the list with every
							// page collected so far.
							adapter = new CollectAdapter(entityList);
							listView.setAdapter(adapter);
						} else {
							pullToRefreshScrollView.onRefreshComplete();
							Constant.exitProgressDialog(dialog);
							ShowUtils.showMsg(getApplicationContext(), message);
						}
					} catch (Exception e) {
						pullToRefreshScrollView.onRefreshComplete();
						ShowUtils.showMsg(Activity_Collect.this, "获取数据失败");
					}
				} else {
					pullToRefreshScrollView.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String errorString, Throwable throwable) {
				Constant.exitProgressDialog(dialog);
				pullToRefreshScrollView.onRefreshComplete();
				// A failed pull-up gives its page back, so the next pull-up asks for it again.
				if (page > 1) {
					page--;
				}
				ShowUtils.showMsg(Activity_Collect.this, "获取数据失败");
			}

		});
	}

	/**
	 * Also keeps the preferences handle in the field as a side effect.
	 */
	private int getSavedUserId() {
		preferences = getSharedPreferences("userId", MODE_PRIVATE);
		return preferences.getInt("id", 0);
	}

	private void initView() {
		backImageView = (LinearLayout) findViewById(R.id.backImageViewcoll);
		recordlayout = (LinearLayout) findViewById(R.id.recordlayout);
		entityList = new ArrayList<CollectEntity>();
		BooleanList = new ArrayList<Boolean>();
		listView = (NoScrollListView) findViewById(R.id.recordlist);
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView);
		listView.setOnItemClickListener(this);
		pullToRefreshScrollView.setOnRefreshListener(this);
		bianji = (TextView) findViewById(R.id.Bianjiedittext);
		deleteButton = (Button) findViewById(R.id.deleteBtn);
		feiLeiList = new ArrayList<String>();
		deleteButton.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		bianji.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		userId = getSavedUserId();
		dialog = new ProgressDialog(this);
		Constant.showProgressDialog(dialog);
		// 请求收藏数据
		loadCollected(userId, page);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deleteBtn:
			// delete turns true when onItemClick ticks a row, and false when the last tick is
			// cleared or after a successful delete. While it is false the button does nothing.
			if (delete) {
				// Joins the favouriteId of every ticked row with a trailing comma. For example,
				// ticks on rows with ids 12 and 15 give "12,15,".
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < BooleanList.size(); i++) {
					if (BooleanList.get(i)) {
						buffer.append(entityList.get(i).getFavouriteId() + ",");
					}
				}
				boolean networkAvailable = HttpManager
						.isNetworkAvailable(getApplicationContext());
				if (networkAvailable) {
					Constant.showProgressDialog(dialog);
					deleteCollected(buffer.toString());
				} else {
					ShowUtils.showMsg(getApplicationContext(), "网络不可用");
				}

			}
			break;
		case R.id.backImageViewcoll:// 返回键
			onBackPressed();
			break;
		case R.id.Bianjiedittext:
			// Edit mode is decided by the label text. "编辑" means not editing, so this branch
			// enters edit mode, and the adapter then shows the tick boxes because flag is true.
			if (bianji.getText().toString().equals("编辑")) {
				recordlayout.setVisibility(View.VISIBLE);
				bianji.setText("取消");
				flag = true;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else {
				// 全部置否
				deleteButton.setBackgroundResource(R.drawable.delete_no);
				recordlayout.setVisibility(View.GONE);
				bianji.setText("编辑");
				flag = false;
				// Leaving edit mode clears every tick, so all rows start unticked the next time
				// edit mode is entered.
				for (int i = 0; i < BooleanList.size(); i++) {
					BooleanList.set(i, false);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 移除课程数据
	 * 
	 * @param ids
	 */
	private void deleteCollected(final String ids) {
		// The request runs off the main thread, and its result goes back through handler so that
		// views are only touched on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				String url = Address.delete_collte_course(ids);
				data = HttpManager.getStringContent(url);
				if (data != null) {
					// A null reply or the literal "ERROR" sends message 1, which only closes the
					// dialog. Any other reply is parsed by getDataJson.
					if (data.equals("ERROR")) {
						handler.obtainMessage(1).sendToTarget();
					} else {
						handler.obtainMessage(0).sendToTarget();
					}
				} else {
					handler.obtainMessage(1).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * update views. Message 0 parses data, and message 1 only closes the progress dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getDataJson(data);
				break;
			case 1:
				Constant.exitProgressDialog(dialog);
				break;
			}

		};
	};

	/**
	 * One holder field is shared by all rows. getView reassigns it for each row before use, so it
	 * only holds the row being drawn.
	 */
	private CollectAdapter.ViewHolder viewHolder = null;

	/**
	 * Reads entityList, BooleanList and flag from the activity instead of from its constructor
	 * argument, so what it shows always follows the activity's lists.
	 */
	class CollectAdapter extends BaseAdapter {
		// 创建一个ImageLoader
		private ImageLoader imageLoader = new ImageLoader(
				Volley.newRequestQueue(Activity_Collect.this),
				LruCacheImageCache.getInstance());;

		/**
		 * The passed list is not stored, because getCount and getView use entityList.
		 */
		public CollectAdapter(List<CollectEntity> mList) {
			super();
		}

		@Override
		public int getCount() {
			return entityList.size();
		}

		/**
		 * Returns the position itself, not the CollectEntity at that position.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Tick boxes show only in edit mode (flag true), and their image is picked from
		 * BooleanList at the same position. Outside edit mode they are hidden. The logo URL is
		 * Address.IMAGE_NET followed by the row's logo path.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i("inff", BooleanList.toString());
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_shoucang, null);
				viewHolder.imageView = (NetworkImageView) convertView
						.findViewById(R.id.image_item);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.textitem1);
				viewHolder.teacherName = (TextView) convertView
						.findViewById(R.id.textName);
				viewHolder.imagecheck = (ImageView) convertView
						.findViewById(R.id.imagecheck);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (flag) {
				viewHolder.imagecheck.setVisibility(View.VISIBLE);
				if (BooleanList.get(position)) {
					viewHolder.imagecheck.setBackgroundResource(R.drawable.check);
				} else {
					viewHolder.imagecheck
							.setBackgroundResource(R.drawable.checkno);
				}
			} else {
				viewHolder.imagecheck.setVisibility(View.GONE);
			}
			viewHolder.teacherName.setText(entityList.get(position).getTitle());
			viewHolder.title.setText(entityList.get(position).getName());
			viewHolder.imageView.setImageUrl(Address.IMAGE_NET
					+ entityList.get(position).getLogo(), imageLoader);
			return convertView;
		}

		/**
		 * Kept in each row's tag, so recycled rows skip findViewById.
		 */
		class ViewHolder {
			private NetworkImageView imageView;
			private TextView title;
			private TextView teacherName;
			private ImageView imagecheck;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 根据布局获取课程id
		int courseId = -1;
		// Every "+ 1" below undoes this decrement, so the code works on the clicked position
		// itself. For example, position 2 reads entityList index 2.
		position = position - 1;
		// Outside edit mode a click opens the course player with the row's courseId. In edit mode
		// it toggles the row's tick instead.
		if (bianji.getText().toString().equals("编辑")) {
			courseId = entityList.get(position + 1).getCourseId();
			feiLeiList.add(entityList.get(position + 1).getName());
			// 跳转到课程视频
			Intent intent = new Intent(this, CopyOfActivity_PlayVideo.class);
			intent.putExtra("courseId", courseId);
			startActivity(intent);
			feiLeiList.clear();
		} else {
			ImageView imageView = (ImageView) view
					.findViewById(R.id.imagecheck);
			if (BooleanList.get(position + 1)) {
				imageView.setBackgroundResource(R.drawable.checkno);
				BooleanList.set(position + 1, false);
			} else {
				imageView.setBackgroundResource(R.drawable.check);
				BooleanList.set(position + 1, true);
				deleteButton.setBackgroundResource(R.drawable.delete);
				delete = true;
			}
			// Stops at the first ticked row and leaves delete true. Only when every entry is false
			// does the button go back to its disabled look and delete become false. For ticks
			// [false, true] the loop returns at index 1.
			for (int i = 0; i < BooleanList.size(); i++) {
				ischeck = BooleanList.get(i);
				if (ischeck) {
					return;
				}
			}
			if (!ischeck) {
				deleteButton.setBackgroundResource(R.drawable.delete_no);
				delete = false;
			}
		}
	}

	/**
	 * 解析数据
	 */
	public void getDataJson(String data) {
		// Called from handler with the delete request's reply. Success starts a reload, while a
		// false success or an unparsable reply shows a message.
		try {
			Constant.exitProgressDialog(dialog);
			JSONObject object = new JSONObject(data);
			boolean success = object.getBoolean("success");
			if (success) {
				// Clears both lists together before reloading, keeping them the same length. The
				// reload starts again from the first page.
				BooleanList.clear();
				entityList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				page = 1;
				loadCollected(userId, page);
				deleteButton.setBackgroundResource(R.drawable.delete_no);
				delete = false;
			} else {
				ShowUtils.showMsg(getApplicationContext(), "网络不可用");
			}
		} catch (Exception e) {
			Constant.exitProgressDialog(dialog);
			ShowUtils.showMsg(getApplicationContext(), "网络不可用");
			e.printStackTrace();
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		// Clearing is needed because loadCollected appends, and notifying the adapter empties the
		// shown list until the first page returns.
		entityList.clear();
		// 勾选状态与列表一同重置
		BooleanList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		page = 1;
		loadCollected(userId, page);
		// Restores pull-up, which loadCollected turns off when a page comes back empty.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Asks for the next page. If the request fails, onFailure lowers page again.
		page++;
		loadCollected(userId, page);
	}
}
