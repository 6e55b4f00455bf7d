/*
 * Shows one article, fetched by the "id" extra, and lets the user step to neighbouring articles.
 * onCreate checks the network, reads the id, sets the layout, and calls initView to bind views and
 * create the AsyncHttpClient; only then does it show the progress dialog and call getArticle.
 * getArticle's response handler closes the dialog, parses the reply, and on success keeps the
 * "entity" object in MyEntity and fills title, time, source, author, description and HTML content.
 * onClick reads a neighbour's id from MyEntity and calls getArticle again, reusing the same views.
 * MyEntity is thus the state shared between each reply and the later clicks.
 */
package com.talneren.niceloo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Details extends Activity implements View.OnClickListener {

	private WebView zixun_content;
	private TextView description_textView;
	private TextView title;
	private TextView Laiyuan_textView;
	private TextView laiyuan;
	private TextView Time_textview;
	private LinearLayout uponelinea;
	private LinearLayout backlineasub;
	private LinearLayout downonelinea;
	private AsyncHttpClient httpClient;
	private int articleId;
	private ProgressDialog progressDialog;
	private RelativeLayout load;
	private JSONObject MyEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If this first check fails, only a toast is shown and no layout is set.
		boolean flag=HttpManager.isNetworkAvailable(Activity_Details.this);
		if(!flag){
			Toast.makeText(Activity_Details.this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = getIntent();
			// With no "id" extra the request is made for id 0.
			articleId = intent.getIntExtra("id", 0);
			setContentView(R.layout.activity_showbusiness);
			// 添加点击事件
			initView();
			// 判断网络是否连接
			boolean network = HttpManager
					.isNetworkAvailable(getApplicationContext());
			// 如果连接网络，获取数据
			if (network) {
				// The dialog exists only on this path; getArticle and onClick expect it to be set.
				progressDialog = new ProgressDialog(this);
				Constant.showProgressDialog(progressDialog);
				getArticle(articleId);
			} else {
				// 如果没有网络，提示没有网络
				ShowUtils.showMsg(getApplicationContext(), "网络不可用");
			}
		}
	}

	private void getArticle(int id) {
		// Get请求返回一个字符串，
		httpClient.get(Address.getHangQingUrl(id), new TextHttpResponseHandler() {
			// Holds the entity.article object of the reply being handled, for the setters below.
			private JSONObject jsonObject;
			// 返回数据成功，获取服务器文件返回数据
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				String message;
				Constant.exitProgressDialog(progressDialog);
				// An empty body shows nothing, and the dialog has already been closed above.
				if (!TextUtils.isEmpty(data)) {
					try {
						// 再次将获取的数据转换jsonobject
						JSONObject object = new JSONObject(data);
						//获取转变的json数据的数据
						 message = object.getString("message");
						 //请求是否成功的标示
						boolean success = object.getBoolean("success");
						// 如果后台返回正常，显示文章内容
						if (success) {
							Constant.exitProgressDialog(progressDialog);
							load.setVisibility(View.VISIBLE);
							
							// Replaced on every successful reply, so the buttons always step from
							// the article now shown.
							MyEntity = object.getJSONObject("entity");
							
							// Any missing key among article, title, updateTime, author,
							// description or content throws inside the try, and the catch shows
							// "获取数据失败".
							jsonObject = object.getJSONObject("entity")
									.getJSONObject("article");
							title.setText(jsonObject.getString("title"));
							Time_textview.setText(jsonObject
									.getString("updateTime"));
							laiyuan.setText(getResources().getString(
									R.string.name_Source));
							Laiyuan_textView.setText(jsonObject
									.getString("author"));
							description_textView.setText(jsonObject.getString("description"));
							// The article's "content" is HTML and is loaded with no base URL.
							zixun_content.loadDataWithBaseURL(null,
									jsonObject.getString("content"), "text/html",
									"utf-8", null);
						} else {
							Constant.exitProgressDialog(progressDialog);
							ShowUtils.showMsg(getApplicationContext(), message);
						}
					} catch (Exception e) {
						// 将字符串转换json对象 错误提示
						ShowUtils.showMsg(getApplicationContext(), "获取数据失败");
					}
				}
			}
			//返回数据失败时
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Network or HTTP failures close the dialog and show the same failure text as a
				// parse error.
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(Activity_Details.this, "获取数据失败");
			}

		});
	}

	/**
	 * 绑定内部组件
	 * 
	 */
	public void initView() {
		// The client is created here because getArticle uses it right after initView returns.
		httpClient = new AsyncHttpClient();
		uponelinea = (LinearLayout) findViewById(R.id.uponelinea);
		backlineasub = (LinearLayout) findViewById(R.id.backlineasub);
		downonelinea = (LinearLayout) findViewById(R.id.downonelinea);
		title = (TextView) findViewById(R.id.title);
		Time_textview = (TextView) findViewById(R.id.Time_textView);
		Laiyuan_textView = (TextView) findViewById(R.id.Laiyuan_textView);
		laiyuan = (TextView) findViewById(R.id.laiyuan);
		description_textView = (TextView) findViewById(R.id.WebView_zixun);
		zixun_content = (WebView) findViewById(R.id.zixun_content);
		load = (RelativeLayout) findViewById(R.id.load);
		// All three buttons report to onClick, which tells them apart by view id.
		downonelinea.setOnClickListener(this);
		uponelinea.setOnClickListener(this);
		backlineasub.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int ID;
		switch (v.getId()) {
		// backlineasub closes the screen; the other two buttons load a neighbouring article, and do
		// nothing until an article has arrived.
		case R.id.backlineasub:
			finish();
			break;
		case R.id.uponelinea:
			if (MyEntity == null) break;
			try {
				// The up button follows the entity's downArticle link. When that key is missing,
				// the toast appears and no request or dialog is started, since the dialog is shown
				// only after the id is read.
				ID=MyEntity.getJSONObject("downArticle").getInt("id");
				Constant.showProgressDialog(progressDialog);
				getArticle(ID);
			} catch (JSONException e) {
				ShowUtils.showMsg(this, "无更多资讯");
				e.printStackTrace();
			}
			
			break;
		case R.id.downonelinea:
			if (MyEntity == null) break;
			try {
				// The down button follows the upArticle link; when that key is missing, it reports
				// that this is the last article.
				ID=MyEntity.getJSONObject("upArticle").getInt("id");
				Constant.showProgressDialog(progressDialog);
				getArticle(ID);
			} catch (JSONException e) {
				ShowUtils.showMsg(this, "这已经是最后一篇了");
				e.printStackTrace();
			}
			break;
		}
	}
}
