/*
 * Shows one of three per-user lists (practice history, collected questions or question notes),
 * chosen by comparing the "name" string extra against string resources. onCreate reads the user
 * and subject ids from shared preferences, binds the views and calls setData, which sets the title
 * and starts a Volley request for the first page. Each response handler parses JSON into
 * XiTiEntity rows, appends them to the shared xiTiList, stores paging data in pageEntity and
 * installs a new Myadapter over that list. Pull-down clears the list and reloads page 1, pull-up
 * asks for the next page, and each list kind keeps its own page counter. An edit toggle sets the
 * flag field, which the adapter reads to show row checkboxes, and tapping a row opens a detail
 * screen chosen by the title and the row's type.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
 * 历史练习记录
 */
public class Activity_LianXi_LiShi extends Activity implements OnClickListener,AdapterView.OnItemClickListener,OnRefreshListener2<ScrollView>{
	/**
	 * onItemClick compares title_name's text to decide which screen a row opens, so the title also
	 * records which list is shown.
	 */
	private TextView title_name,list_null_text;// 标题头
	private ImageView back_ImageView;
	private LinearLayout null_layout;// 数据为空的显示
	private NoScrollListView error_lianXi_listView;// 历史练习题集显示
	private Myadapter adapter;
	private ProgressDialog progressDialog;
	/**
	 * Holds the rows of whichever list is shown. Pages are appended to it, and it is cleared only
	 * by pull-down, onRestart or the collect branch of setData.
	 */
	private List<XiTiEntity> xiTiList;
	private TextView error_bianji_textView;// 编辑
	private Button error_clear_button;// 清空
	private Button error_delete_button;// 删除
	private LinearLayout error_bottom_layout;
	/**
	 * Overwritten with the "page" object of the latest successful response.
	 */
	private PageEntity pageEntity;// 分页
	/**
	 * There is one page counter per list kind, each starting at 1. Pull-up increments the active
	 * list's counter, and a failed history or collect request decrements it.
	 */
	private int lishi_page = 1;
	private int collect_page = 1;
	private int xiti_page = 1;
	private PullToRefreshScrollView pullToRefreshScrollView;// 刷新控件
	/**
	 * This value must match one of three string resources (history, collect or notes). A value
	 * that matches none of them leaves the title unchanged and sends no request.
	 */
	private String extra;// 上一页传递过来的值
	private int userId;
	private int subId;
	/**
	 * Edit mode. It is true after the edit label is tapped, and Myadapter.getView reads it to show
	 * or hide each row's checkbox.
	 */
	private boolean flag = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_lianxi);
		extra = getIntent().getStringExtra("name");
		SharedPreferences sharedPreferences = getSharedPreferences("userId", MODE_PRIVATE);
		userId = sharedPreferences.getInt("id", 0);
		SharedPreferences sharedPreferences2 = getSharedPreferences("subjectId", MODE_PRIVATE);
		// Falls back to subject id 203 when no subject id has been stored.
		subId = sharedPreferences2.getInt("subjectId", 203);
		// initView must run before setData, because setData writes title_name and clears xiTiList,
		// and both are assigned only in initView.
		initView();
		addListener();
		setData();
	}
	// 设置数据
	private void setData() {
		// 根据不同类型的数据设置
		if (extra.equals(getResources().getString(R.string.name_lianxi_lishi))) {
			title_name.setText(getResources().getString(R.string.name_lianxi_lishi));
		}
		else if (extra.equals(getResources().getString(R.string.name_xiti_collect))) {
			title_name.setText(getResources().getString(R.string.name_xiti_collect));
		}
		else if (extra.equals(getResources().getString(R.string.name_xiti_biji))) {
			title_name.setText(getResources().getString(R.string.name_xiti_biji));
		}
		// 判断网络是否可用
		boolean available = HttpManager.isNetworkAvailable(Activity_LianXi_LiShi.this);
		if(available){
			// 提示正在加载
			progressDialog = new ProgressDialog(this);
			Constant.showProgressDialog(progressDialog);
			if (extra.equals(getResources().getString(R.string.name_lianxi_lishi))) {
				getLianXi_lishi_Data(userId, subId, lishi_page);
			}else if (extra.equals(getResources().getString(R.string.name_xiti_collect))) {
				xiTiList.clear();
				getxiTi_Collect_Data(userId, subId, collect_page);
			}else if (extra.equals(getResources().getString(R.string.name_xiti_biji))) {
				getxiTi_biJi_Data(userId, subId, xiti_page);
			}
		}else{
			// With no network, no request is sent and the list stays empty.
			ShowUtils.showMsg(getApplicationContext(), "网络不可用请检查网络");
		}
	}
	/**
	 * Each time the activity returns after being stopped, only the collect list is emptied,
	 * redrawn and reloaded from page 1, so its rows reflect the server's current collection.
	 * History and notes keep what was already loaded.
	 */
	protected void onRestart() {
		super.onRestart();
		// 判断网络是否可用
		boolean available = HttpManager.isNetworkAvailable(Activity_LianXi_LiShi.this);
		if(available && extra.equals(getResources().getString(R.string.name_xiti_collect))){
			Constant.showProgressDialog(progressDialog);
			xiTiList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			collect_page = 1;
			getxiTi_Collect_Data(userId, subId, collect_page);
		}
		
	}
	/**
	 * 初始化组件
	 */
	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		back_ImageView = (ImageView) findViewById(R.id.back_ImageView);
		list_null_text = (TextView) findViewById(R.id.list_null_text);
		xiTiList = new ArrayList<XiTiEntity>();
		error_bianji_textView = (TextView) findViewById(R.id.error_bianji_textView);
		error_clear_button = (Button) findViewById(R.id.error_clear_button);
		error_delete_button = (Button) findViewById(R.id.error_delete_button);
		null_layout = (LinearLayout) findViewById(R.id.null_layout);
		list_null_text.setText(getResources().getString(R.string.name_listnull_zhenti_mokao));
		error_bottom_layout = (LinearLayout) findViewById(R.id.error_bottom_layout);
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView);
		pullToRefreshScrollView.setOnRefreshListener(this);
		error_lianXi_listView = (NoScrollListView) findViewById(R.id.error_lianXi_listView);
		pageEntity = new PageEntity();
	}
	private void addListener() {
		back_ImageView.setOnClickListener(this);
		error_bianji_textView.setOnClickListener(this);
		error_clear_button.setOnClickListener(this);
		error_delete_button.setOnClickListener(this);
		error_lianXi_listView.setOnItemClickListener(this);
	}
	/**
	 * 获取历史练习数据
	 * @param userId
	 * @param subId
	 * @param current
	 */
	private void getLianXi_lishi_Data(int userId,int subId,int current) {
		// The pull handlers also call this method, so every page request shows the dialog. Each
		// response path below dismisses it.
		Constant.showProgressDialog(progressDialog);
		// The page argument is the current value of this list's counter. For example, the first
		// pull-up after the first load passes 2.
		StringRequest stringRequest = new StringRequest(Address.getLianXi_LiShi_Url(userId,subId,current), new Listener<String>() {
			private XiTiEntity xiTiEntity;

			public void onResponse(String response) {
				try {
					// onRefreshComplete is called here and again in the branches, so the pull
					// indicator is ended whatever the outcome, including the JSON error path.
					pullToRefreshScrollView.onRefreshComplete();
					JSONObject jsonObject = new JSONObject(response);
					String message = jsonObject.getString("message");
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						JSONObject entityObject = jsonObject.getJSONObject("entity");
						// The list's presence is tested by searching the serialized entity text
						// for the key name. When the text is absent, the empty-state layout is
						// shown instead of a toast.
						if (entityObject.toString().contains("queryPaperRecordList")) {
							JSONArray jsonArray = entityObject.getJSONArray("queryPaperRecordList");
							// An empty array on a later page means the end was reached.
							// Mode.PULL_FROM_START then turns off pull-up until a pull-down sets
							// Mode.BOTH again.
							if (jsonArray.length() != 0) {
								for (int i = 0;i < jsonArray.length();i++) {
									// Each record stores its id, subject id, paper name, type and
									// time. The type later decides in onItemClick which screen a
									// tap opens.
									xiTiEntity = new XiTiEntity();
									JSONObject jsonObject2 = jsonArray.getJSONObject(i);
									xiTiEntity.setId(jsonObject2.getString("id"));
									xiTiEntity.setSubjectId(jsonObject2.getInt("subjectId"));
									xiTiEntity.setPaperName(jsonObject2.getString("paperName"));
									xiTiEntity.setType(jsonObject2.getInt("type"));
									xiTiEntity.setAddTime(jsonObject2.getString("addTime"));
									// Rows are appended. After two pages of 10 records each the
									// list holds 20, and the adapter built below shows all 20.
									xiTiList.add(xiTiEntity);
								}
								// 设置分页数据
								JSONObject jsonObject2 = entityObject.getJSONObject("page");
								pageEntity.setCurrentPage(jsonObject2.getInt("currentPage"));
								pageEntity.setFirst(jsonObject2.getBoolean("first"));
								pageEntity.setLast(jsonObject2.getBoolean("last"));
								pageEntity.setPageSize(jsonObject2.getInt("pageSize"));
								pageEntity.setStartRow(jsonObject2.getInt("startRow"));
								pageEntity.setTotalPageSize(jsonObject2.getInt("totalPageSize"));
								pageEntity.setTotalResultSize(jsonObject2.getInt("totalResultSize"));
								Constant.exitProgressDialog(progressDialog);
								pullToRefreshScrollView.onRefreshComplete();
								// A new adapter is installed for each page instead of notifying
								// the old one. It reads the same xiTiList, so it shows the whole
								// accumulated list.
								adapter = new Myadapter();
								error_lianXi_listView.setAdapter(adapter);
							}else{
								Constant.exitProgressDialog(progressDialog);
								pullToRefreshScrollView.onRefreshComplete();
								pullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
								ShowUtils.showMsg(getApplicationContext(), "无更多数据...");
							}
						}else{
							Constant.exitProgressDialog(progressDialog);
							pullToRefreshScrollView.onRefreshComplete();
							null_layout.setVisibility(View.VISIBLE);
						}
					}else{
						pullToRefreshScrollView.onRefreshComplete();
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), message);
					}
				} catch (JSONException e) {
					pullToRefreshScrollView.onRefreshComplete();
					Constant.exitProgressDialog(progressDialog);
					ShowUtils.showMsg(getApplicationContext(), "数据加载异常,请稍后再试！");
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				pullToRefreshScrollView.onRefreshComplete();
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "获取数据失败");
				// The page was not loaded, so the next pull-up asks for it again.
				lishi_page--;
			}
		});
		// Each request builds its own request queue, and the response is delivered later on the
		// main thread.
		Volley.newRequestQueue(this).add(stringRequest);
	}
	/**
	 * 历史收藏数据
	 * @param subId
	 * @param current
	 */
	private void getxiTi_Collect_Data(int userId,int subId,int current){
		Constant.showProgressDialog(progressDialog);
		StringRequest stringRequest = new StringRequest(Address.getXiTi_Collect_Url(userId,subId,current), new Listener<String>() {
			private XiTiEntity xiTiEntity;
			public void onResponse(String response) {
				try {
					pullToRefreshScrollView.onRefreshComplete();
					JSONObject jsonObject = new JSONObject(response);
					String message = jsonObject.getString("message");
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						JSONObject entityObject = jsonObject.getJSONObject("entity");
						// 设置分页数据
						JSONObject jsonObject2 = entityObject.getJSONObject("page");
						pageEntity.setCurrentPage(jsonObject2.getInt("currentPage"));
						pageEntity.setFirst(jsonObject2.getBoolean("first"));
						pageEntity.setLast(jsonObject2.getBoolean("last"));
						pageEntity.setPageSize(jsonObject2.getInt("pageSize"));
						pageEntity.setStartRow(jsonObject2.getInt("startRow"));
						pageEntity.setTotalPageSize(jsonObject2.getInt("totalPageSize"));
						pageEntity.setTotalResultSize(jsonObject2.getInt("totalResultSize"));
						if (entityObject.toString().contains("queryQuestionList")) {
							JSONArray jsonArray = entityObject.getJSONArray("queryQuestionList");
							if (jsonArray.length() != 0) {
								for (int i = 0;i < jsonArray.length();i++) {
									xiTiEntity = new XiTiEntity();
									JSONObject jsonObject3 = jsonArray.getJSONObject(i);
									if(jsonObject3 != null ){
										xiTiEntity.setId(jsonObject3.getString("id"));
										// For collected questions, the question content goes into
										// the paperName field and the subject id into qstId. The
										// adapter's title column therefore shows the question
										// text.
										xiTiEntity.setPaperName(jsonObject3.getString("qstContent"));
										xiTiEntity.setAddTime(jsonObject3.getString("addTime"));
										xiTiEntity.setQstId(jsonObject3.getInt("subjectId"));
										xiTiList.add(xiTiEntity);
									}
								}
								pullToRefreshScrollView.onRefreshComplete();
								Constant.exitProgressDialog(progressDialog);
								adapter = new Myadapter();
								error_lianXi_listView.setAdapter(adapter);
							}else{
								Constant.exitProgressDialog(progressDialog);
								pullToRefreshScrollView.onRefreshComplete();
								pullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
								ShowUtils.showMsg(getApplicationContext(), "无更多数据...");
							}
						}else{
							Constant.exitProgressDialog(progressDialog);
							// When no question list comes back, a toast and the empty layout are
							// shown. Notifying the adapter matters after onRestart or a pull-down
							// has emptied xiTiList, because it clears the stale rows from the
							// screen.
							ShowUtils.showMsg(getApplicationContext(), "你还没有收藏习题呢");
							null_layout.setVisibility(View.VISIBLE);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}else{
						pullToRefreshScrollView.onRefreshComplete();
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), message);
					}
				} catch (JSONException e) {
					pullToRefreshScrollView.onRefreshComplete();
					Constant.exitProgressDialog(progressDialog);
					ShowUtils.showMsg(getApplicationContext(), "数据加载异常,请稍后再试！");
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				pullToRefreshScrollView.onRefreshComplete();
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "获取数据失败");
				// The page was not loaded, so the next pull-up asks for it again.
				collect_page--;
			}
		});
		Volley.newRequestQueue(this).add(stringRequest);
	}
	/**
	 * 习题笔记数据
	 * @param subId
	 * @param current
	 */
	private void getxiTi_biJi_Data(int userId,int subId,int current){
		// Unlike the other two loaders, this one neither shows the dialog nor touches the pull
		// control. It relies on the dialog shown in setData, and the pull handlers never call it.
		StringRequest stringRequest = new StringRequest(Address.getXiTi_Biji_Url(userId,subId,current), new Listener<String>() {
			private XiTiEntity xiTiEntity;
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String message = jsonObject.getString("message");
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						JSONObject entityObject = jsonObject.getJSONObject("entity");
						// 设置分页数据
						JSONObject jsonObject2 = entityObject.getJSONObject("page");
						pageEntity.setCurrentPage(jsonObject2.getInt("currentPage"));
						pageEntity.setFirst(jsonObject2.getBoolean("first"));
						pageEntity.setLast(jsonObject2.getBoolean("last"));
						pageEntity.setPageSize(jsonObject2.getInt("pageSize"));
						pageEntity.setStartRow(jsonObject2.getInt("startRow"));
						pageEntity.setTotalPageSize(jsonObject2.getInt("totalPageSize"));
						pageEntity.setTotalResultSize(jsonObject2.getInt("totalResultSize"));
						if (entityObject.toString().contains("queryQuestionList")) {
							JSONArray jsonArray = entityObject.getJSONArray("queryQuestionList");
							// There is no empty-array check here. An empty array still installs an
							// adapter and shows no empty layout, and the pull mode is left
							// unchanged.
							for (int i = 0;i < jsonArray.length();i++) {
								xiTiEntity = new XiTiEntity();
								JSONObject jsonObject3 = jsonArray.getJSONObject(i);
								xiTiEntity.setId(jsonObject3.getString("id"));
								xiTiEntity.setPaperName(jsonObject3.getString("qstContent"));
								xiTiEntity.setAddTime(jsonObject3.getString("addTime"));
								xiTiList.add(xiTiEntity);
							}
							Constant.exitProgressDialog(progressDialog);
							adapter = new Myadapter();
							error_lianXi_listView.setAdapter(adapter);
						}else{
							Constant.exitProgressDialog(progressDialog);
							null_layout.setVisibility(View.VISIBLE);
						}
					}else{
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), message);
					}
				} catch (JSONException e) {
					Constant.exitProgressDialog(progressDialog);
					ShowUtils.showMsg(getApplicationContext(), "数据加载异常,请稍后再试！");
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "获取数据失败");
			}
		});
		Volley.newRequestQueue(this).add(stringRequest);
	}
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_ImageView:
				this.finish();
				break;
			case R.id.error_bianji_textView:
				// Edit mode is tracked through the label text. Each tap switches between the edit
				// and cancel labels, shows or hides the bottom bar holding the clear and delete
				// buttons, and sets flag so the redraw shows or hides the checkboxes.
				if(error_bianji_textView.getText().toString().equals("编辑")){
					error_bottom_layout.setVisibility(View.VISIBLE);
					error_bianji_textView.setText("取消");
					flag = true;
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
				}else{
					error_bottom_layout.setVisibility(View.GONE);
					error_bianji_textView.setText("编辑");
					flag = false;
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
				}
				break;
			// The clear and delete buttons only show a toast naming the button.
			case R.id.error_clear_button:
				ShowUtils.showMsg(getApplicationContext(), "点击清空了");
				break;
			case R.id.error_delete_button:
				ShowUtils.showMsg(getApplicationContext(), "点击删除了");
				break;
		}
	}
	/**
	 * Reads xiTiList directly, so any change to the list must be followed by notifyDataSetChanged
	 * or a new adapter before the next layout.
	 */
	class Myadapter extends BaseAdapter{
		public int getCount() {
			return xiTiList.size();
		}
		/**
		 * getItem and getItemId both return the position itself, not the entity. For this reason
		 * onItemClick indexes xiTiList by position.
		 */
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		/**
		 * A given convertView is reused and its cached ViewHolder is read from the tag, so a
		 * layout is inflated only for new row views. Checkbox visibility is set in both branches
		 * because a recycled view may still carry the previous mode's state.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView==null){
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_lianxi_lishi, null);
				viewHolder.title_Name = (TextView) convertView.findViewById(R.id.title_textView);
				viewHolder.lianxi_lishi_time = (TextView) convertView.findViewById(R.id.lianxi_lishi_time);
				viewHolder.error_lianxi_checkBox = (ImageView) convertView.findViewById(R.id.error_lianxi_checkBox);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if(flag){
				viewHolder.error_lianxi_checkBox.setVisibility(View.VISIBLE);
			}else{
				viewHolder.error_lianxi_checkBox.setVisibility(View.GONE);
			}
			// paperName holds the paper name for history rows and the question content for collect
			// and notes rows.
			viewHolder.title_Name.setText(xiTiList.get(position).getPaperName());
			viewHolder.lianxi_lishi_time.setText(xiTiList.get(position).getAddTime());
			return convertView;
		}
		class ViewHolder{
			private TextView title_Name;
			private TextView lianxi_lishi_time;
			private ImageView error_lianxi_checkBox;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 点击标题
		int type = xiTiList.get(position).getType();
		// 历史练习题
		if (title_name.getText().toString().equals(getResources().getString(R.string.name_lianxi_lishi))) {
			// Type 1 opens CopyOfActivity_ZhuanXiang, and any other type opens
			// Activity_LookParser. Both receive the record's id and subject id.
			if (type == 1) {//专项练习
				Intent intent = new Intent(this,CopyOfActivity_ZhuanXiang.class);
				intent.putExtra("id",xiTiList.get(position).getId());// id
				intent.putExtra("subId", xiTiList.get(position).getSubjectId());// subId
				startActivity(intent);
			}else{// 在线模考
				Intent intent = new Intent(this,Activity_LookParser.class);
				intent.putExtra("id",xiTiList.get(position).getId());// id
				intent.putExtra("subId",xiTiList.get(position).getSubjectId());// subId
				startActivity(intent);
			}
		}else if (title_name.getText().toString().equals(getResources().getString(R.string.name_xiti_collect))) {// 收藏题库
			// Collected questions open Activity_Error_Data_fenx with flag "b" and the row id under
			// "qstId". Notes rows match no branch, so tapping them starts nothing.
			Intent intent = new Intent(this, Activity_Error_Data_fenx.class);
			intent.putExtra("flag", "b");
			intent.putExtra("qstId", xiTiList.get(position).getId());
			startActivity(intent);
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-down restarts from page 1 on an empty list, which the list is told of at once.
		// Mode BOTH re-enables pull-up after an empty page had disabled it. The notes list only
		// ends the pull.
		if (extra.equals(getResources().getString(R.string.name_lianxi_lishi))) {
			xiTiList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			lishi_page = 1;
			getLianXi_lishi_Data(userId, subId, lishi_page);
			// The mode is set after the request is queued. Because the response arrives later on
			// the main thread, an empty-page branch can still switch the mode back to
			// PULL_FROM_START afterwards.
			pullToRefreshScrollView.setMode(Mode.BOTH);
		}else if(extra.equals(getResources().getString(R.string.name_xiti_collect))){
			xiTiList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			collect_page = 1;
			getxiTi_Collect_Data(userId, subId, collect_page);
			pullToRefreshScrollView.setMode(Mode.BOTH);
		}else{
			pullToRefreshScrollView.onRefreshComplete();
		}
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (extra.equals(getResources().getString(R.string.name_lianxi_lishi))) {
			// The page counter is advanced before the request, so it always names the page being
			// requested. The notes view only ends the pull, so pulling does not load more notes.
			lishi_page++;
			getLianXi_lishi_Data(userId, subId, lishi_page);
		}else if(extra.equals(getResources().getString(R.string.name_xiti_collect))){
			// For example, after page 1 a pull-up sets collect_page to 2 and requests page 2. If
			// that request fails, the error listener sets the counter back to 1.
			collect_page++;
			getxiTi_Collect_Data(userId, subId, collect_page);
		}else{
			pullToRefreshScrollView.onRefreshComplete();
		}
	}
}
