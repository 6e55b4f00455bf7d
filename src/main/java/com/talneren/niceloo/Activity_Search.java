/*
 * Lets the user search courses and reuse past searches: history strings stored under the key
 * "search" in DataSet fill a grid, and a query comes either from the keyboard's search action or
 * from a tapped history entry. getData fetches the first result page on a worker thread and stores
 * the reply in the shared field data. It then posts code 0 or 1 to the main-thread handler, which
 * parses data in readJsonData or reports a timeout. readJsonData fills EntityList and the list
 * view. A list tap uses that same EntityList to open CopyOfActivity_PlayVideo with the course id.
 */
package com.talneren.niceloo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talneren.adapter.Adapter_Search;
import com.talneren.database.DataSet;
import com.talneren.entivity.Entity_Save;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//搜索界面
public class Activity_Search extends Activity implements View.OnClickListener {
	private List<String> listname = new ArrayList<String>();//文字的列表
	/**
	 * Each map holds one history string under the key "name", matching the SimpleAdapter's
	 * from-array so the text lands in R.id.allitem.
	 */
	private List<Map<String, String>> nameList = new ArrayList<Map<String,String>>();//搜索历史的数据
	private Map<String, String> map;
	private GridView search_histry;
	private TextView delete_Image;
	private SimpleAdapter adapter;
	private ProgressDialog progressDialog;
	private ListView listView;
	/**
	 * Always reset to 1 before a search, so every search fetches page 1.
	 */
	private int currpage;
	private EditText editText;
	private String  name,data;
	/**
	 * Stays null until a search returns courses; row clicks index into it, so it must stay in step
	 * with the adapter on listView.
	 */
	private List<Entity_Save> EntityList;
	private Adapter_Search mAdapater;
	private  StringBuffer buffer;
	private StringBuffer teacbuff;
	private LinearLayout backlinea;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(this);
		setContentView(R.layout.activity_search);
		initview();
	}
	//初始化
	public void initview(){
		delete_Image = (TextView) findViewById(R.id.delete_Image);
		search_histry = (GridView) findViewById(R.id.search_histry);
		listView = (ListView) findViewById(R.id.searchList);
		backlinea = (LinearLayout) findViewById(R.id.backsearch);
		editText = (EditText) findViewById(R.id.searchedittext);
		// Single-line text input plus IME_ACTION_SEARCH makes the keyboard send the search action
		// that the editor listener below waits for.
		editText.setInputType(InputType.TYPE_CLASS_TEXT);//设置输入的类型
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);//设置显示搜索，而不是默认的换行显示
		searchHistry();
		addListener();
		
	}
	//搜索历史
	public void searchHistry(){
		// A null or empty result leaves nameList empty and sets an empty adapter, so the grid
		// shows nothing.
		listname = DataSet.selectName("search");//将数据库里的搜索记录加入到listName集合里
		if (listname==null||listname.size()==0) {
			Log.i("infoSSSS2", nameList+"");
			// Cleared before refilling so that calling this again after a delete or an empty
			// result does not duplicate entries.
			nameList.clear();//清空集合
			adapter = new SimpleAdapter(this, nameList,R.layout.item_subject,new String[] { "name" }, new int[] { R.id.allitem });
			search_histry.setAdapter(adapter);
		}else {
			Log.i("infoSSSS1", listname+"");
			nameList.clear();
			for (int i = 0; i < listname.size(); i++) {
				map = new HashMap<String, String>();
				map.put("name", listname.get(i));
				nameList.add(map);
			}
			adapter = new SimpleAdapter(this, nameList,R.layout.item_subject,new String[] { "name" }, new int[] { R.id.allitem });
			search_histry.setAdapter(adapter);
		}
		
	}
	//添加监听器
	public void addListener(){
		delete_Image.setOnClickListener(this);
		backlinea.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position is valid for EntityList because the adapter on listView is built from
				// that same list in readJsonData.
				int courseId = EntityList.get(position).getId();
				Intent intent = new Intent(Activity_Search.this, CopyOfActivity_PlayVideo.class);
				intent.putExtra("courseId", courseId);
				startActivity(intent);
				finish();
				
			}
		});
		//给edittext控件添加监听事件
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				boolean flag = false;
				// Other editor actions return false, so the default handling still runs for them.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					name = editText.getText().toString();//输入的文字
					if (!TextUtils.isEmpty(name)) {
						// The query is saved before the request, so it appears in the history grid
						// the next time searchHistry rebuilds it.
						DataSet.saveNmae("search", name);
						currpage = 1;
						Constant.showProgressDialog(progressDialog);
						getData(name, currpage);//提交搜索
						// The box is cleared right away; the query text survives only in the
						// history and in the request.
						editText.setText("");
					}else{
						ShowUtils.showMsg(Activity_Search.this, "请输入内容！！");
					}
			
					flag = true;
				}
				return flag;
			}
		});
		//搜索历史，点击得到数据
		search_histry.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Reads from nameList, which holds the same rows as the grid's adapter, so the
				// position maps to the tapped text.
				String name =nameList.get(position).get("name");
				currpage = 1;
				Constant.showProgressDialog(progressDialog);
				getData(name, currpage);//提交搜索

			}
		});

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backsearch:
			finish();
			break;
		//删除搜索记录
		case R.id.delete_Image:
			
			// onClick already runs on the UI thread, so runOnUiThread runs this block immediately:
			// delete the stored history, then rebuild the grid from the now-empty store.
			this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					DataSet.delete("search");
					searchHistry();
					
				}
			});
			
			
			break;

		default:
			break;
		}
		
	}
	//处理数据加载的结果
	  Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Parses the shared field data, written by the worker thread just before it posted
				// this message.
				readJsonData(data);
				break;
			case 1:
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "网络连接超时！");
				break;
			default:
				break;
			}
		}
	};
	//得到数据，加入到data字符串里
	public void getData(final String name, final int page){
		new Thread(new Runnable() {
			// Network I/O runs off the main thread; results come back only through handler
			// messages, never by touching views here.
			@Override
			public void run() {
				// Gives this worker thread its own Looper.
				Looper.prepare();
				String url = Address.getSeach_Course(name, page);
				// A null reply is treated as a failure and posts code 1.
				data = HttpManager.getStringContent(url);
				if (data != null) {
					// The "ERROR" reply goes to the handler's timeout case, like a failed request.
					if (data.equals("ERROR")) {
						handler.obtainMessage(1).sendToTarget();
					}else {
						handler.obtainMessage(0).sendToTarget();
					}
				}else {
					handler.obtainMessage(1).sendToTarget();
				}
			}
		}).start();
	}
	//解析json数据，得到课程信息，显示在listview里面
	public void readJsonData(String datastr){
		try {
			// The dialog is dismissed before parsing, so it closes even when "success" is false
			// and nothing else is shown.
			Constant.exitProgressDialog(progressDialog);
			JSONObject json = new JSONObject(datastr);
			boolean success = json.getBoolean("success");
			if (success) {
				JSONObject jsonEntity = json.getJSONObject("entity");
				if (jsonEntity!=null) {
					int totalPage = jsonEntity.getInt("totalPage");
					// With no pages, the history grid is rebuilt and shown again and the result
					// list is emptied.
					if (totalPage==0) {
						ShowUtils.showMsg(this, "该课程无更多内容！！");
						searchHistry();
						adapter.notifyDataSetChanged();
						search_histry.setVisibility(View.VISIBLE);
						listView.setAdapter(null);
					}else {
						JSONArray courseList = jsonEntity.getJSONArray("courseList");
						if (courseList.length()!=0) {
							EntityList = new ArrayList<Entity_Save>();
							search_histry.setVisibility(View.GONE);
							for (int i = 0; i < courseList.length(); i++) {
								Entity_Save Allentity = new Entity_Save();
								String logo = courseList.getJSONObject(i).getString("logo");
								String name = courseList.getJSONObject(i).getString("name");
								int courseId = courseList.getJSONObject(i).getInt("courseId");
								JSONArray jsonArrayTecherName = courseList.getJSONObject(i).getJSONArray("teacherList");
								// Names are joined with a trailing space each, e.g. ["A","B"]
								// becomes "A B "; subjects below are joined the same way.
								teacbuff = new StringBuffer();
								for(int j = 0;j<jsonArrayTecherName.length();j++){
									List<String> listTeacher = new ArrayList<String>();
									String teacherList_name = jsonArrayTecherName.getString(j);
									teacbuff.append(teacherList_name + " ");
									listTeacher.add(teacherList_name);
								}
								JSONArray Subjecsarray = courseList.getJSONObject(i).getJSONArray("subjectList");
								buffer = new StringBuffer();
								for (int j = 0; j < Subjecsarray.length(); j++) {
									buffer.append(Subjecsarray.getString(j)+" ");
									List<String> listSubjecs = new ArrayList<String>();
									listSubjecs.add(Subjecsarray.getString(j));
								}
								// Empty teacher or subject arrays leave the matching field on the
								// entity unset instead of setting an empty string.
								if (Subjecsarray.length()!=0&&Subjecsarray!=null) {
									Allentity.setFenlei(buffer.toString());
									
								}
								if (jsonArrayTecherName.length()!=0&&jsonArrayTecherName!=null) {
									Allentity.setTeacher(teacbuff.toString());
									
								}
								Allentity.setId(courseId);
								Allentity.setLogopath(logo);
								Allentity.setName(name);
								EntityList.add(Allentity);

							}
							// A new adapter is built for each search's results.
							mAdapater = new Adapter_Search(getApplicationContext(), EntityList, listView);
							listView.setAdapter(mAdapater);
						}else {
							ShowUtils.showMsg(this, "该课程无更多内容！！");
							searchHistry();
							adapter.notifyDataSetChanged();
							search_histry.setVisibility(View.VISIBLE);
							listView.setAdapter(null);
						}
					}
				}
			}
		} catch (Exception e) {
			Constant.exitProgressDialog(progressDialog);
			e.printStackTrace();
		}
		
	}
}
