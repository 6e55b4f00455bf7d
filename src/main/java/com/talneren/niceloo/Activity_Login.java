/*
 * Checks the typed user name and password locally, then posts them to the login address on a
 * worker thread. The reply is handled on the main thread through handler. The worker stores the
 * raw reply in the shared field data and sends message 0, or message 1 if the reply is null, and
 * the handler then parses data. On success the user id, display name, account name and avatar go
 * into separate private preference files, then the tab screen opens and this one closes.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class Activity_Login extends Activity implements View.OnClickListener {

	private EditText etuser, etpassword;
	private Button btn_login, btn_reg;
	private ProgressDialog dialog;
	private ImageView backImageView;
	private String nameString;
	private String paswString;
	/**
	 * Raw reply text, written by the worker thread and read by the handler only after the message
	 * the worker sends once it is set.
	 */
	String data;
	private SharedPreferences preferences;
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Warns early when there is no network; the screen still opens, and the login click checks
		// again.
		checkNetwork();
		initview();
		addListener();
	}

	private void initview() {
		// 两个输入框
		etuser = (EditText) findViewById(R.id.etuser);
		etpassword = (EditText) findViewById(R.id.etpassword);
		// 两个按钮
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_reg = (Button) findViewById(R.id.btn_reg);
		// 返回
		backImageView = (ImageView) findViewById(R.id.back);
		dialog = new ProgressDialog(this);

	}

	private void addListener() {
		btn_login.setOnClickListener(this);
		btn_reg.setOnClickListener(this);
		backImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// 判断网络是否可用
			checkNetwork();
			// 获取输入框的值
			nameString = etuser.getText().toString();
			paswString = etpassword.getText().toString();
			if (TextUtils.isEmpty(nameString)) {
				ShowUtils.showMsg(this, "用户名不能为空..");
			} else if (TextUtils.isEmpty(paswString)) {
				ShowUtils.showMsg(this, "密码不能为空..");
			} else if (2 > paswString.length() || paswString.length() > 20) {
				ShowUtils.showMsg(this, "密码只能长度只能为：2--20之间..");
			} else {
				// This check, not the earlier checkNetwork warning, decides whether the request is
				// sent.
				boolean network = HttpManager.isNetworkAvailable(this);
				if (network) {
					Constant.showProgressDialog(dialog);
					try {
						getLoginDta(nameString, paswString);
					} catch (Exception e) {
					}
				} else {
					Constant.exitProgressDialog(dialog);
					ShowUtils.showMsg(getApplicationContext(), "网络不可用,请检查网络");
				}
			}
			break;
		case R.id.btn_reg:
			startActivity(new Intent(this, Activity_Regist.class));
			// Finishing here takes login off the back stack, so leaving registration does not
			// return to this screen.
			finish();

			break;
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Created as a field with no Looper argument, so it binds to the main thread's looper and runs
	 * its cases on the UI thread, where dialogs and views may be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject obj = new JSONObject(data);
					boolean flag = obj.getBoolean("success");
					String mess = obj.getString("message");
					if (flag) {
						Constant.exitProgressDialog(dialog);
						userId = obj.getJSONObject("entity").getInt("id");
						String name = obj.getJSONObject("entity").getString(
								"nickname");
						SharedPreferences photoPreferences = getSharedPreferences(
								"UserPhoto", MODE_PRIVATE);
						// Tests the entity's JSON text for the substring avatar before reading the
						// key, so a reply without it stores a null avatar instead of throwing.
						if (obj.getJSONObject("entity").toString()
								.contains("avatar")) {
							String avatar = obj.getJSONObject("entity")
									.getString("avatar");
							if (avatar != null) {
								photoPreferences.edit()
										.putString("avatar", avatar).commit();
							} else {
								photoPreferences.edit().putString("avatar", null)
										.commit();
							}
						} else {
							photoPreferences.edit().putString("avatar", null)
									.commit();
						}

						ShowUtils.showMsg(Activity_Login.this, mess);
						preferences = getSharedPreferences("userId",
								MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt("id", userId);
						editor.commit();
						SharedPreferences sps = getSharedPreferences(
								"userName", MODE_PRIVATE);
						// An empty or missing nickname falls back to the name typed in the login
						// box.
						if (name == null || name.equals("")) {
							sps.edit()
									.putString("userName",
											etuser.getText().toString())
									.commit();
						} else {
							sps.edit().putString("userName", name).commit();
						}
						SharedPreferences accountsp = getSharedPreferences(
								"account", MODE_PRIVATE);
						accountsp
								.edit()
								.putString("account_name",
										etuser.getText().toString()).commit();
						Intent intent = new Intent(Activity_Login.this,
								Activity_Tabs.class);

						startActivity(intent);
						finish();
					} else {
						Constant.exitProgressDialog(dialog);

						ShowUtils.showMsg(Activity_Login.this, mess);
					}
				} catch (Exception e) {
					Constant.exitProgressDialog(dialog);
					ShowUtils.showMsg(Activity_Login.this, "网络不可用");
					e.printStackTrace();
				}

				break;
			case 1:
				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(Activity_Login.this, "获取数据失败...");
				break;
			}
		};
	};

	public void getLoginDta(final String name, final String pas) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each login starts a fresh thread, so Looper.prepare runs once per thread.
				Looper.myLooper();
				Looper.prepare();
				String url = Address.GETLOGIN_URL;
				// Blocking network call kept off the main thread; a null result is treated as a
				// failed request.
				data = HttpManager.postStringContent(url, Address.loginForm(name, pas));
				if (data != null) {
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(1).sendToTarget();
				}
			}
		}) {
		}.start();
	}

	/**
	 * Only informs the user; it returns nothing and never stops a request.
	 */
	public void checkNetwork() {
		boolean netWorkState = HttpManager.isNetworkAvailable(this);
		if (!netWorkState) {
			ShowUtils.showMsg(this, "网络不可用，请检查网络设置..");
		}
	}

	/**
	 * 获取到屏幕尺寸
	 * 
	 */
	public String getPhoneSize() {
		// Returns the default display size as width*height, for example 1080*1920 on a 1080 by
		// 1920 pixel screen.
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		return width + "*" + height;

	}
}
