/*
 * Shows the signed-in user's play history as a paged list with pull-to-refresh, and lets the user
 * check entries and delete them. initView reads the user id from preferences and loads page 1.
 * loadPlayRecords fetches a page, appends each parsed StudyEntity to studyEntities with a matching
 * false entry in BooleanList, then rebuilds the adapter. In edit mode (flag) item clicks toggle
 * BooleanList entries; deletePlayed sends the checked ids from a worker thread, passes the reply
 * through the data field and handler, and getDataJson reloads page 1 on success. Both lists must
 * keep the same length, because the adapter and click handlers index them by the same position.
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
import com.talneren.entivity.PlayRecordEntity;
import com.talneren.entivity.StudyEntity;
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
 * 播放记录
 * 
 */
public class Activity_PlayRecord extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private LinearLayout backImageView;
	private Button deleteButton;
	private TextView bianji;
	private TextView Title;
	private LinearLayout recordlayout;
	private PlayRecordAdapter adapter;
	private NoScrollListView listView;
	private PullToRefreshScrollView pullToRefreshScrollView;
	/**
	 * Current page number: pull-down sets it to 1, pull-up adds one before requesting, and a
	 * failed request takes one back off.
	 */
	private int page = 1;
	private ProgressDialog dialog;
	/**
	 * Shared by every getView call, which overwrites it with the holder of the row being bound.
	 */
	private PlayRecordAdapter.ViewHolder holder = null;
	private int userId;
	/**
	 * Runs parallel to BooleanList: index i in one matches index i in the other, with both
	 * appended and cleared together.
	 */
	private List<StudyEntity> studyEntities;
	/**
	 * Holds the last value read while onItemClick scans BooleanList for any checked entry.
	 */
	boolean ischeck;
	/**
	 * Whether the delete button acts on a click; it is set when an entry is checked and cleared
	 * when none remain or a delete succeeds.
	 */
	boolean delete;
	private List<Boolean> BooleanList;
	/**
	 * True while in edit mode; the adapter shows the check images only when it is set.
	 */
	private boolean flag;
	/**
	 * Written by the delete worker thread and read on the main thread once handler receives
	 * message 1.
	 */
	private String data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_palyrecord);
		initView();

	}

	// 网络请求数据
	private void loadPlayRecords(int userid, int page) {
		Constant.showProgressDialog(dialog);
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.get(Address.getPlayRecordUrl(userid, page),
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String data) {
						Constant.exitProgressDialog(dialog);
						// An empty body ends the refresh without touching the lists or the page
						// number.
						if (TextUtils.isEmpty(data)) {
							pullToRefreshScrollView.onRefreshComplete();
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(data);
							String message = jsonObject.getString("message");
							boolean sucess = jsonObject.getBoolean("success");
							if (sucess) {

								JSONObject jsonObject_entity = jsonObject
										.getJSONObject("entity");
								int totalpage = jsonObject_entity
										.getInt("totalPageSize");
								// Zero total pages shows a notice and leaves the list as it is.
								if (totalpage == 0) {
									pullToRefreshScrollView
											.onRefreshComplete();
									Constant.exitProgressDialog(dialog);
									ShowUtils.showMsg(
											getApplicationContext(),
											"没有播放记录");
								} else {
									PlayRecordEntity playRecordEntity = new PlayRecordEntity();
									playRecordEntity
											.setTotalPageSize(jsonObject_entity
													.getInt("totalPageSize"));
									JSONArray jsonArray = jsonObject_entity
											.getJSONArray("studylist");
									// Records are appended, so page 2 lands after page 1's rows;
									// the adapter is replaced after every non-empty page.
									if (jsonArray.length() != 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											StudyEntity studyEntity = new StudyEntity();
											JSONObject record = jsonArray
													.getJSONObject(i);
											// Each key is read only when the record's JSON text
											// contains the key name; otherwise its setter is never
											// called and the entity keeps its default.
											if (record.toString().contains(
													"courseId"))
												studyEntity.setCourseId(record.getInt("courseId"));
											if (record.toString().contains(
													"id"))
												studyEntity.setId(record
														.getInt("id"));
											if (record.toString().contains(
													"kpointId"))
												studyEntity
														.setKpointId(record
																.getInt("kpointId"));
											if (record.toString().contains(
													"userId"))
												studyEntity.setUserId(record
														.getInt("userId"));
											if (record.toString().contains(
													"playercount"))
												studyEntity.setPlayercount(record
														.getInt("playercount"));
											if (record.toString().contains(
													"courseName"))
												studyEntity
														.setCourseName(record
																.getString("courseName"));
											if (record.toString().contains(
													"databak"))
												studyEntity.setDatabak(record
														.getString("databak"));
											if (record.toString().contains(
													"kpointName"))
												studyEntity
														.setKpointName(record
																.getString("kpointName"));
											if (record.toString().contains(
													"logo"))
												studyEntity.setLogo(record
														.getString("logo"));
											if (record.toString().contains(
													"teacherName"))
												studyEntity
														.setTeacherName(record
																.getString("teacherName"));
											if (record.toString().contains(
													"videourl"))
												studyEntity
														.setVideourl(record
																.getString("videourl"));
											if (record.toString().contains(
													"videoType"))
												studyEntity
														.setVideoType(record
																.getString("videoType"));
											// Like the fields above, updateTime is read only when
											// present.
											if (record.toString().contains(
													"updateTime"))
												studyEntity
														.setUpdateTime(record
																.getString("updateTime"));
											// Every new record gets an unchecked flag, keeping the
											// two lists the same length.
											studyEntities.add(studyEntity);
											BooleanList.add(false);
										}

										pullToRefreshScrollView
												.onRefreshComplete();
										Constant.exitProgressDialog(dialog);

										adapter = new PlayRecordAdapter();
										listView.setAdapter(adapter);
									} else {
										pullToRefreshScrollView
												.onRefreshComplete();
										Constant.exitProgressDialog(dialog);
										// An empty page turns off pulling up until
										// onPullDownToRefresh restores both directions.
										pullToRefreshScrollView
												.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									}

								}
							} else {
								pullToRefreshScrollView.onRefreshComplete();
								ShowUtils.showMsg(Activity_PlayRecord.this,
										message);
							}
						} catch (Exception e) {
							// Any parse error, such as a missing success, message or entity key,
							// lands here; unlike onFailure, this path does not take the page
							// number back.
							pullToRefreshScrollView.onRefreshComplete();
							ShowUtils.showMsg(Activity_PlayRecord.this, "获取数据失败");
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						Constant.exitProgressDialog(dialog);
						pullToRefreshScrollView.onRefreshComplete();
						// A failed pull-up gives its page back, so the next pull-up asks for it again.
						if (page > 1) {
							// The check reads the method parameter, while the decrement changes
							// the field; for example, a failed request for page 3 leaves page at
							// 2.
							Activity_PlayRecord.this.page--;
						}
						ShowUtils.showMsg(Activity_PlayRecord.this, "获取数据失败");
					}
				});

	}

	/**
	 * 点击事件
	 */
	private void addOnClick() {
		backImageView.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		bianji.setOnClickListener(this);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		recordlayout = (LinearLayout) findViewById(R.id.recordlayout);
		bianji = (TextView) findViewById(R.id.Bianjiedittext);
		deleteButton = (Button) findViewById(R.id.deleteBtn);
		backImageView = (LinearLayout) findViewById(R.id.backImageViewcoll);
		Title = (TextView) findViewById(R.id.lookrecord);
		Title.setText("播放记录");
		listView = (NoScrollListView) findViewById(R.id.recordlist);
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView);
		pullToRefreshScrollView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		dialog = new ProgressDialog(this);
		BooleanList = new ArrayList<Boolean>();
		studyEntities = new ArrayList<StudyEntity>();
		addOnClick();
		// 网络请求数据
		Constant.showProgressDialog(dialog);
		// With no stored id, userId is 0 and the request is still made with it.
		SharedPreferences prefs = getSharedPreferences("userId", MODE_PRIVATE);
		userId = prefs.getInt("id", 0);
		loadPlayRecords(userId, page);
	}

	/**
	 * OnClick
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 编辑 / 取消编辑
		case R.id.Bianjiedittext:
			// The mode comes from the button text. Entering edit mode shows the bottom bar and
			// redraws the rows with check images; leaving it clears every check and redraws the
			// rows without them.
			if (bianji.getText().toString().equals("编辑")) {
				recordlayout.setVisibility(View.VISIBLE);
				bianji.setText("取消");
				flag = true;
				if (adapter != null)
					adapter.notifyDataSetChanged();
			} else {
				deleteButton.setBackgroundResource(R.drawable.delete_no);
				recordlayout.setVisibility(View.GONE);
				bianji.setText("编辑");
				flag = false;
				for (int i = 0; i < BooleanList.size(); i++) {
					BooleanList.set(i, false);
				}
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
			break;
		case R.id.deleteBtn:
			if (delete) {
				// Builds a comma-joined id list with a trailing comma; for example, checked
				// records with ids 5 and 9 give "5,9,".
				StringBuffer ids = new StringBuffer();
				for (int i = 0; i < BooleanList.size(); i++) {
					if (BooleanList.get(i)) {
						ids.append(studyEntities.get(i).getId() + ",");
					}
				}
				// Network availability is checked first, so the progress dialog only appears when
				// the request is actually sent.
				if (HttpManager
						.isNetworkAvailable(Activity_PlayRecord.this.getApplicationContext())) {
					Constant.showProgressDialog(dialog);
					deletePlayed(ids.toString());
				} else {
					ShowUtils.showMsg(getApplicationContext(), "网络不可用");
				}
			}
			break;
		case R.id.backImageViewcoll:
			finish();
			break;
		}

	}

	/**
	 * OnItemClickListener
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View rootView, int position,
			long id) {
		// The position is shifted down and then back up by one, so every lookup below uses the
		// clicked position unchanged.
		position = position - 1;
		studyEntities.get(position + 1).getVideoType();
		// Outside edit mode a click opens the player with the record's course id; inside edit mode
		// it toggles the row's check instead.
		if (bianji.getText().toString().equals("编辑")) {
			int courseId = studyEntities.get(position + 1).getCourseId();
			Intent intent = new Intent(Activity_PlayRecord.this,
					CopyOfActivity_PlayVideo.class);
			intent.putExtra("courseId", courseId);
			startActivity(intent);

		} else {
			ImageView imageView = (ImageView) rootView
					.findViewById(R.id.imagecheck);
			// The row's image is updated directly here, and the flag is stored so later getView
			// calls draw the same state.
			if (BooleanList.get(position + 1)) {
				imageView.setBackgroundResource(R.drawable.checkno);
				BooleanList.set(position + 1, false);
			} else {
				imageView.setBackgroundResource(R.drawable.check);
				BooleanList.set(position + 1, true);
				deleteButton.setBackgroundResource(R.drawable.delete);
				delete = true;
			}
			// The scan returns at the first checked entry, which leaves delete enabled; only when
			// no entry is checked does it fall through and disable delete.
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
	 * 删除播放记录
	 */
	public void deletePlayed(final String ids) {
		// The blocking HttpManager call runs off the main thread; the result comes back through
		// handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Prepares a looper for this worker thread, which has none by default.
				Looper.prepare();
				String path = Address.delete_played(ids);
				Log.i("inff", path);
				data = HttpManager.getStringContent(path);
				// A null reply or the text "ERROR" sends message 0, which only closes the progress
				// dialog and shows no message.
				if (data != null) {
					if (data.equals("ERROR")) {
						handler.obtainMessage(0).sendToTarget();
					} else {
						handler.obtainMessage(1).sendToTarget();
					}
				} else {
					handler.obtainMessage(0).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that builds
	 * the activity, and handleMessage runs there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// 退出进度条
				Constant.exitProgressDialog(dialog);
				break;
			case 1:
				// Reads the data field set by the worker before it sent this message.
				getDataJson(data);
				break;
			}

		}
	};

	/**
	 * 解析JSON
	 */
	public void getDataJson(String data) {
		try {
			boolean sucess;
			// 退出进度条
			Constant.exitProgressDialog(dialog);
			// The reply must be a JSON object with a boolean success key; anything else goes to
			// the catch, which shows a network message.
			JSONObject jsonObject = new JSONObject(data);
			sucess = jsonObject.getBoolean("success");
			// After a successful delete both lists are emptied together and reloaded from the
			// first page. Delete is disabled until something is checked again.
			if (sucess) {
				// Both lists are cleared before the reload so that indexes stay aligned as the new
				// pages are appended.
				BooleanList.clear();
				studyEntities.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
				page = 1;
				loadPlayRecords(userId, page);
				deleteButton.setBackgroundResource(R.drawable.delete_no);
				delete = false;
			} else {
				ShowUtils.showMsg(
						Activity_PlayRecord.this.getApplicationContext(),
						"网络不可用");
			}
		} catch (Exception e) {
			// 退出进度条
			Constant.exitProgressDialog(dialog);
			ShowUtils.showMsg(
					Activity_PlayRecord.this.getApplicationContext(), "网络不可用");
			e.printStackTrace();
		}
	}

	/**
	 * 加载数据的Adapter
	 */
	class PlayRecordAdapter extends BaseAdapter {
		private ImageLoader imageLoader;

		public PlayRecordAdapter() {
			// Each adapter builds its own Volley request queue, sharing the LruCacheImageCache
			// singleton for bitmaps.
			imageLoader = new ImageLoader(
					Volley.newRequestQueue(Activity_PlayRecord.this),
					LruCacheImageCache.getInstance());
		}

		@Override
		public int getCount() {
			return studyEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return studyEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i("inff", BooleanList.toString());
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.activity_playrecord_item, null);
				holder.imageView = (NetworkImageView) convertView
						.findViewById(R.id.PlayRecordimage_item);
				holder.TitleName = (TextView) convertView
						.findViewById(R.id.PlayRecord_Title);
				holder.upTime = (TextView) convertView
						.findViewById(R.id.PlayRecord_time);
				holder.TeacherName = (TextView) convertView
						.findViewById(R.id.PlayTheacher_Name);
				holder.imagecheck = (ImageView) convertView
						.findViewById(R.id.imagecheck);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// When edit mode is on, each row's check image mirrors its BooleanList entry;
			// otherwise the image is hidden.
			if (flag) {
				holder.imagecheck.setVisibility(View.VISIBLE);
				if (BooleanList.get(position)) {
					holder.imagecheck.setBackgroundResource(R.drawable.check);
				} else {
					holder.imagecheck.setBackgroundResource(R.drawable.checkno);
				}
			} else {
				holder.imagecheck.setVisibility(View.GONE);
			}
			// The title joins the course name and the point name with a dash; a missing value
			// appears as "null".
			holder.TitleName.setText(studyEntities.get(position)
					.getCourseName()
					+ "-"
					+ studyEntities.get(position).getKpointName());
			holder.TeacherName
					.setText(studyEntities.get(position).getTeacherName());
			holder.upTime
					.setText(studyEntities.get(position).getUpdateTime());
			// A record without a logo shows the placeholder; otherwise the image loads from
			// Address.IMAGE_NET with the logo path appended.
			if (studyEntities.get(position).getLogo() != null) {
				holder.imageView.setTag(studyEntities.get(position).getLogo());
				holder.imageView.setImageUrl(Address.IMAGE_NET
						+ studyEntities.get(position).getLogo(), imageLoader);
			} else {
				holder.imageView.setImageResource(R.drawable.weijiazai);
			}
			return convertView;
		}

		class ViewHolder {
			private NetworkImageView imageView;
			private ImageView imagecheck;
			private TextView TitleName;
			private TextView upTime;
			private TextView TeacherName;
		}
	}

	/**
	 * 刷新数据的调用的方法 PullToRefreshBase
	 */
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		// Clearing both lists and notifying before the request empties the list on screen until
		// page 1 arrives.
		studyEntities.clear();
		BooleanList.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		page = 1;
		loadPlayRecords(userId, page);
		// Restores both pull directions, which an empty page had limited to pull-down.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	/**
	 * 刷新数据的调用的方法 PullToRefreshBase
	 */
	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		// The page is advanced before the request; onFailure takes it back if the request fails.
		page++;
		loadPlayRecords(userId, page);

	}

}
