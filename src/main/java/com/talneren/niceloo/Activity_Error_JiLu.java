/*
 * Shows one user's recorded wrong questions for one subject as a paged list, fetched with Volley
 * and appended as the user pulls up. Pulling down, clearing everything or deleting a selection
 * empties the local data and reloads from page 1. xiTiList holds the loaded questions, and
 * BooleanList holds each row's checked state at the same index. An edit toggle switches row taps
 * from opening a question's detail screen to checking rows. The delete button sends the checked
 * rows' error-question ids to the server in one request.
 */
package com.talneren.niceloo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talneren.entivity.PageEntity;
import com.talneren.entivity.XiTiEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is both the click handler for the title bar and bottom buttons and the
 * pull-to-refresh listener for the scroll view around the list.
 */
public class Activity_Error_JiLu extends Activity implements OnClickListener,
		OnRefreshListener2<ScrollView> {
	private TextView title_name;
	private ImageView back_ImageView;
	private TextView list_null_text;
	private TextView error_bianji_textView;
	private Button error_clear_button;
	private Button error_delete_button;

	private LinearLayout null_layout;
	private LinearLayout error_bottom_layout;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private NoScrollListView error_lianXi_listView;
	private Myadapter adapter;
	/**
	 * Grows page by page in response order and is read by Myadapter; it is cleared together with
	 * BooleanList.
	 */
	private List<XiTiEntity> xiTiList;
	private PageEntity pageEntity;
	private String extra;
	/**
	 * Edit-mode switch read by Myadapter.getView: while true, each row shows its checkbox image.
	 */
	private boolean flag = false;
	/**
	 * One-based page number passed to the list URL; onPullUpToRefresh increments it before
	 * fetching and the error listener decrements it again.
	 */
	private int page = 1;
	/**
	 * Shared by every getView call and reassigned for each row bound; it holds no per-row state
	 * between calls.
	 */
	Myadapter.ViewHolder holder = null;
	private int userId;
	private int subId;
	private ProgressDialog progressDialog;
	// 控制删除按钮状态
	private boolean delete = false;
	/**
	 * Parallel to xiTiList: one false is appended for every question parsed, so index i is the
	 * checked state of row i.
	 */
	private List<Boolean> BooleanList = new ArrayList<Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_lianxi);
		Intent intent = getIntent();
		// The title is taken from this extra only when it matches the error-record string
		// resource.
		extra = intent.getStringExtra("name");
		initView();
		addListener();

		if (extra.equals(getResources().getString(R.string.name_error_jilu))) {
			title_name.setText(getResources().getString(
					R.string.name_error_jilu));
		}
		// The dialog is created only on this branch, and the first page is requested only when a
		// network is available.
		boolean available = HttpManager.isNetworkAvailable(this);
		if (available) {
			progressDialog = new ProgressDialog(this);
			Constant.showProgressDialog(progressDialog);
			getVolleyData(userId, subId, page);
		} else {
			ShowUtils.showMsg(getApplicationContext(), "网络不可用");
		}

		error_lianXi_listView
				.setOnItemClickListener(new OnItemClickListener() {
					// Lives on the listener, so it keeps the result of the previous tap until the
					// scan below overwrites it.
					private Boolean anySelected = false;

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The label reads "编辑" outside edit mode, so any other label means edit
						// mode, where a tap toggles the row's check mark and returns instead of
						// opening the detail screen.
						if (xiTiList == null || xiTiList.size() == 0
								|| !error_bianji_textView.getText().toString()
										.equals("编辑")) {
							ImageView image = (ImageView) view
									.findViewById(R.id.error_lianxi_checkBox);
							// Flips this row's stored state and its image; checking any row also
							// enables the delete button.
							if (BooleanList.get(position)) {
								image.setBackgroundResource(R.drawable.checkno);
								BooleanList.set(position, false);

							} else {
								image.setBackgroundResource(R.drawable.check);
								BooleanList.set(position, true);
								error_delete_button
										.setBackgroundResource(R.drawable.delete);
								delete = true;
							}
							// Stops at the first checked row, so anySelected ends false only when
							// every entry is false; in that case the delete button returns to its
							// disabled look.
							for (int i = 0; i < BooleanList.size(); i++) {
								anySelected = BooleanList.get(i);
								if (anySelected) {
									break;
								}
							}

							if (!anySelected) {
								error_delete_button
										.setBackgroundResource(R.drawable.delete_no);
								delete = false;
							}
							
							return;
						}
						// Outside edit mode, the tapped row's question id goes to the detail
						// screen together with the extra flag "a".
						String qstId = xiTiList.get(position).getId();
						Intent intent = new Intent();
						intent.putExtra("qstId", qstId);
						intent.putExtra("flag", "a");
						intent.setClass(Activity_Error_JiLu.this,
								Activity_Error_Data_fenx.class);
						startActivity(intent);
					}
				});
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		back_ImageView = (ImageView) findViewById(R.id.back_ImageView);
		list_null_text = (TextView) findViewById(R.id.list_null_text);
		error_bianji_textView = (TextView) findViewById(R.id.error_bianji_textView);
		error_bianji_textView.setVisibility(View.VISIBLE);
		error_clear_button = (Button) findViewById(R.id.error_clear_button);
		error_delete_button = (Button) findViewById(R.id.error_delete_button);

		null_layout = (LinearLayout) findViewById(R.id.null_layout);
		list_null_text.setText(getResources().getString(
				R.string.name_listnull_zhenti_mokao));
		error_bottom_layout = (LinearLayout) findViewById(R.id.error_bottom_layout);
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView);
		pullToRefreshScrollView.setOnRefreshListener(this);
		error_lianXi_listView = (NoScrollListView) findViewById(R.id.error_lianXi_listView);

		// userId falls back to 0 and subId to 203 when nothing is stored under these keys; every
		// request in this screen uses both.
		SharedPreferences spf = getSharedPreferences("userId", MODE_PRIVATE);
		userId = spf.getInt("id", 0);
		SharedPreferences spf_sub = getSharedPreferences("subjectId", MODE_PRIVATE);
		subId = spf_sub.getInt("subjectId", 203);
		xiTiList = new ArrayList<XiTiEntity>();
		pageEntity = new PageEntity();

	}

	private void addListener() {
		back_ImageView.setOnClickListener(this);
		error_bianji_textView.setOnClickListener(this);
		error_clear_button.setOnClickListener(this);
		error_delete_button.setOnClickListener(this);
	}

	/**
	 * Fetches one page of wrong questions. On success with rows, it appends them to both lists and
	 * rebinds the list. On success with no rows, it either shows the empty layout or turns off
	 * pull-up. Every outcome dismisses the progress dialog and ends the refresh animation.
	 */
	private void getVolleyData(int userId, int subId, int page) {
		// 显示进度条
		Constant.showProgressDialog(progressDialog);
		StringRequest request = new StringRequest(Address.getError_jiLu_Url(
				userId, subId, page), new Listener<String>() {
			private XiTiEntity xiTiEntity;

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String message = jsonObject.getString("message");
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						pullToRefreshScrollView.onRefreshComplete();
						JSONObject entityObject = jsonObject
								.getJSONObject("entity");
						JSONObject pageObject = entityObject
								.getJSONObject("page");
						// Copies the server's paging fields into pageEntity; a missing field
						// throws JSONException and lands in the catch below.
						pageEntity.setCurrentPage(pageObject
								.getInt("currentPage"));
						pageEntity.setFirst(pageObject.getBoolean("first"));
						pageEntity.setLast(pageObject.getBoolean("last"));
						pageEntity.setPageSize(pageObject.getInt("pageSize"));
						pageEntity.setStartRow(pageObject.getInt("startRow"));
						pageEntity.setTotalPageSize(pageObject
								.getInt("totalPageSize"));
						pageEntity.setTotalResultSize(pageObject
								.getInt("totalResultSize"));

						// A missing queryQuestionList key anywhere in the serialized entity is
						// treated as the user having no records at all, not as the end of paging.
						if (!entityObject.toString().contains(
								"queryQuestionList")) {
							// 取消进度条
							Constant.exitProgressDialog(progressDialog);
							ShowUtils.showMsg(getApplicationContext(),
									"没有错题记录");
							null_layout.setVisibility(View.VISIBLE);
							// When nothing is loaded and an adapter exists, edit mode's label and
							// bottom bar are reset and the list redraws as empty.
							if (xiTiList.size() == 0 && xiTiList.isEmpty()) {
								if (adapter != null) {
									error_bottom_layout.setVisibility(View.GONE);
									error_bianji_textView.setText("编辑");
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							JSONArray jsonArray = entityObject
									.getJSONArray("queryQuestionList");
							// An empty array means paging has run past the last page.
							if (jsonArray.length() == 0) {
								// 取消进度条
								Constant.exitProgressDialog(progressDialog);
								// Only pull-down remains enabled until onPullDownToRefresh sets
								// Mode.BOTH again.
								pullToRefreshScrollView
										.setMode(Mode.PULL_FROM_START);
								ShowUtils.showMsg(getApplicationContext(),
										"无更多数据...");
								pullToRefreshScrollView.onRefreshComplete();
							} else {
								if (jsonArray.length() != 0
										&& jsonArray != null) {
									// Each object supplies id twice, as the string id used to open
									// details and as the int qstId. errorQuestionId is the value
									// later sent for deletion.
									for (int i = 0; i < jsonArray.length(); i++) {
										xiTiEntity = new XiTiEntity();
										JSONObject object = jsonArray
												.getJSONObject(i);
										xiTiEntity
												.setId(object.getString("id"));
										xiTiEntity.setPaperName(object
												.getString("qstContent"));
										xiTiEntity.setAddTime(object
												.getString("addTime"));
										xiTiEntity.setQstId(object.getInt("id"));
										xiTiEntity.setErrorQuestionId(object
												.getInt("errorQuestionId"));

										// Appending the false before the entity keeps the two
										// lists the same length, which getView and the click
										// handlers index in step.
										BooleanList.add(false);
										xiTiList.add(xiTiEntity);
									}
									// 取消进度条
									Constant.exitProgressDialog(progressDialog);
									pullToRefreshScrollView.onRefreshComplete();
									// A new adapter is set after every successful page, so the
									// list rebinds all accumulated rows, not just the new ones.
									adapter = new Myadapter();
									error_lianXi_listView.setAdapter(adapter);
								}
							}
						}
					} else {
						// 取消进度条
						Constant.exitProgressDialog(progressDialog);
						pullToRefreshScrollView.onRefreshComplete();
						ShowUtils.showMsg(getApplicationContext(), message);
					}
				} catch (JSONException e) {
					pullToRefreshScrollView.onRefreshComplete();
					Constant.exitProgressDialog(progressDialog);
					ShowUtils.showMsg(getApplicationContext(),
							"数据加载异常,请稍后再试！");
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// 取消进度条
				Constant.exitProgressDialog(progressDialog);
				pullToRefreshScrollView.onRefreshComplete();
				ShowUtils.showMsg(getApplicationContext(), "获取数据失败");
				// The page was not loaded, so the next pull-up asks for it again.
				Activity_Error_JiLu.this.page--;
			}
		});
		// Each call builds its own request queue for this single request.
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		// 将请求添加到队列中
		requestQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ImageView:
			finish();
			break;
		case R.id.error_bianji_textView:
			// With nothing loaded there is nothing to edit, so the toggle only shows a message.
			if (xiTiList.size() == 0 && xiTiList.isEmpty()) {
				ShowUtils.showMsg(getApplicationContext(), "没有错题记录");
			} else {
				// Entering edit mode shows the bottom bar and checkboxes; the label becomes "取消",
				// which the row-click handler reads as edit mode.
				if (error_bianji_textView.getText().toString().equals("编辑")) {
					error_bottom_layout.setVisibility(View.VISIBLE);
					error_bianji_textView.setText("取消");
					flag = true;
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					// Leaving edit mode discards every check and disables delete, so re-entering
					// starts with nothing selected.
					error_delete_button.setBackgroundResource(R.drawable.delete_no);
					error_bottom_layout.setVisibility(View.GONE);
					error_bianji_textView.setText("编辑");
					flag = false;
					delete = false;
					for (int i = 0; i < BooleanList.size(); i++) {
						BooleanList.set(i, false);
					}

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case R.id.error_clear_button:
			if (HttpManager.isNetworkAvailable(getApplicationContext())) {
				Constant.showProgressDialog(progressDialog);
				clearError(userId, subId);
			} else {
				ShowUtils.showMsg(getApplicationContext(), "网络不可用");
			}
			break;
		case R.id.error_delete_button:
			// The button does nothing until at least one row is checked, which sets delete to
			// true.
			if(delete){
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < BooleanList.size(); i++) {
					if(BooleanList.get(i)){
						// Builds the id list with a trailing comma; for example, checking rows
						// whose errorQuestionIds are 12 and 30 sends "12,30,".
						buffer.append(xiTiList.get(i).getErrorQuestionId()+",");
					}
				}
				if(HttpManager.isNetworkAvailable(getApplicationContext())){
					Constant.showProgressDialog(progressDialog);					
					removeError(buffer.toString());					
				}else{
					ShowUtils.showMsg(getApplicationContext(), "网络不可用");
				}
				
			}
			break;
		}
	}

	/**
	 * Asks the server to remove every wrong question for this user and subject. On success it
	 * drops the local rows and selections and reloads from page 1.
	 */
	private void clearError(int userId, int subjectId) {
		// 清空错题方法
		StringRequest request = new StringRequest(Address.getCalearError(
				userId, subjectId), new Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					boolean success = object.getBoolean("success");
					if (success) {
						// 取消进度条
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "数据已清空");
						// Both parallel lists are cleared together so the reload rebuilds them at
						// the same length.
						BooleanList.clear();
						xiTiList.clear();
						page = 1;
						getVolleyData(userId, subjectId, page);
					} else {
						// 取消进度条
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "清空数据失败");
					}
				} catch (JSONException e) {
					Constant.exitProgressDialog(progressDialog);
					ShowUtils.showMsg(getApplicationContext(), "清空数据失败");
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// 取消进度条
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "清空数据失败");
			}
		});
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(request);
	}
	
	/**
	 * Deletes the given comma-separated error-question ids on the server. On success it reloads
	 * from page 1 exactly like clearError, then disables the delete button.
	 */
	private void removeError(String errorQuestionIds) {
		StringRequest request = new StringRequest(Address.getRemoveError(errorQuestionIds),
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							boolean success = object.getBoolean("success");
							if (success) {
								Constant.exitProgressDialog(progressDialog);
								ShowUtils.showMsg(getApplicationContext(), "删除数据成功!");
								//清空数据，重新加载
								BooleanList.clear();
								xiTiList.clear();
								page = 1;
								// The reload starts before the button state is reset below; the
								// response arrives later on the main thread, so the order has no
								// visible effect.
								getVolleyData(userId, subId, page);
								//清空完数据，将删除按钮背景设置为不可删除状态，标志变为不可删除
								error_delete_button.setBackgroundResource(R.drawable.delete_no);
								delete = false;
							} else {
								Constant.exitProgressDialog(progressDialog);
								ShowUtils.showMsg(getApplicationContext(), "删除数据失败!");
							}
						} catch (JSONException e) {
							Constant.exitProgressDialog(progressDialog);
							ShowUtils.showMsg(getApplicationContext(), "删除数据失败!");
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 取消进度条
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "删除数据失败!");
					}
				});
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(request);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Discards loaded rows and selections before refetching page 1, and tells the list at
		// once. Mode.BOTH turns pull-up back on after a "no more data" result.
		BooleanList.clear();
		// Clearing and notifying before the request keeps the adapter from reading positions that
		// no longer exist while page 1 is loading.
		xiTiList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		page = 1;
		getVolleyData(userId, subId, page);
		pullToRefreshScrollView.setMode(Mode.BOTH);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Incrementing before the request lets the response append the next page; on a network
		// error the error listener undoes this step.
		page++;
		// 触发上拉刷新时 显示进度条
		Constant.showProgressDialog(progressDialog);
		getVolleyData(userId, subId, page);
	}

	/**
	 * Reads the activity's xiTiList, BooleanList and flag directly, so callers must call
	 * notifyDataSetChanged after changing any of them.
	 */
	class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			return xiTiList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself instead of the entity; the click handler reads xiTiList
			// by position and never calls getItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			// Recycled rows reuse the holder stored in their tag, so each field below must be set
			// on every bind, both check states included.
			if (converView == null) {
				holder = new ViewHolder();
				converView = getLayoutInflater().inflate(
						R.layout.item_lianxi_lishi, null);
				holder.title_Name = (TextView) converView
						.findViewById(R.id.title_textView);
				holder.lianxi_lishi_time = (TextView) converView
						.findViewById(R.id.lianxi_lishi_time);
				holder.error_lianxi_checkBox = (ImageView) converView
						.findViewById(R.id.error_lianxi_checkBox);
				converView.setTag(holder);
			} else {
				holder = (ViewHolder) converView.getTag();
			}

			// The checkbox image follows BooleanList only in edit mode; otherwise it is hidden.
			if (flag) {
				holder.error_lianxi_checkBox.setVisibility(View.VISIBLE);
				if (BooleanList.get(position)) {
					holder.error_lianxi_checkBox
							.setBackgroundResource(R.drawable.check);
				} else {
					holder.error_lianxi_checkBox
							.setBackgroundResource(R.drawable.checkno);
				}
			} else {
				holder.error_lianxi_checkBox.setVisibility(View.GONE);
			}
			holder.title_Name.setText(xiTiList.get(position).getPaperName());
			holder.lianxi_lishi_time.setText(xiTiList.get(position).getAddTime());
			return converView;
		}

		/**
		 * Caches the three child views of one row layout so findViewById runs once per inflated
		 * row.
		 */
		class ViewHolder {
			private TextView title_Name;
			private TextView lianxi_lishi_time;
			private ImageView error_lianxi_checkBox;
		}
	}

}
