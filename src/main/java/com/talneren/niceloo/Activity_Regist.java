/*
 * Runs the registration screen: a register tap checks the network, reads the five form fields into
 * the activity's fields, validates them in a fixed order that stops at the first failure, and only
 * then calls setZhuce to post them. Those fields are shared with the request code, so callbacks
 * and request parameters see whatever the form held at the last register tap. setZhuce and
 * setVolley both send the same five form parameters to Address.ZHUCE_URL and read a JSON reply
 * with "success" and "message". On success, each opens Activity_Login and finishes this activity;
 * on failure it shows a toast.
 */
package com.talneren.niceloo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.entivity.Zhuce;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.ValidateUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//注册界面
public class Activity_Regist extends Activity implements View.OnClickListener{
	private EditText Edit_email,Edit_Phone_number,Edit_passWork,Edit_affirm_passWork,Edit_nickname;
	/**
	 * Filled only inside the register branch of onClick, so they are null until the first register
	 * tap gets past the network check.
	 */
	private String phone_number,passWork,nickname,affirm_passWork,email;
	private Button Button_register;
	private ImageView Image_back;
	private CheckBox imagecheck;
    /**
     * Used by setZhuce for the registration POST; created once in initView and reused on every
     * register tap.
     */
    private  AsyncHttpClient client ;	
	private  StringRequest StringRequest;
	private  ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initView();
	}
	private void initView() {
		// The client and dialog must exist before any click can reach setZhuce or the response
		// callbacks that use them.
		client = new AsyncHttpClient();
		dialog = new ProgressDialog(this);
		Edit_email = (EditText) findViewById(R.id.Edit_email);
		Edit_Phone_number = (EditText) findViewById(R.id.Edit_Phone_number);
		Edit_passWork = (EditText) findViewById(R.id.Edit_passWork);
		Edit_affirm_passWork = (EditText) findViewById(R.id.Edit_affirm_passWork);
		Edit_nickname = (EditText) findViewById(R.id.Edit_nickname);
		Button_register = (Button) findViewById(R.id.Button_register);
		Button_register.setOnClickListener(this);
		imagecheck = (CheckBox)findViewById(R.id.imagecheck);
		
		Image_back = (ImageView) findViewById(R.id.back);
		Image_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.Button_register:
			// With no network nothing is read or validated; only the message from the outer else
			// is shown.
			boolean available = HttpManager.isNetworkAvailable(getApplicationContext());
			if (available) {//判断网络是否可用
				 this.email = Edit_email.getText().toString();
				 this.phone_number = Edit_Phone_number.getText().toString();
				 this.passWork = Edit_passWork.getText().toString();
				 this.affirm_passWork = Edit_affirm_passWork.getText().toString();
				 this.nickname = Edit_nickname.getText().toString();
				boolean isemail = ValidateUtil.isEmail(email);
				boolean isphone = ValidateUtil.isMobile(phone_number);
				// Nickname is not in this emptiness check; an empty nickname passes here and is
				// then rejected by the 2..30 length rule with the format message instead.
				if (!TextUtils.isEmpty(email)&&!TextUtils.isEmpty(phone_number)&&!TextUtils.isEmpty(passWork)&& !TextUtils.isEmpty(affirm_passWork)) {
				 if(isemail&&isphone){
					 // A number that passes isMobile is still rejected unless it has exactly 11
					 // characters, e.g. a 10-digit number shows the wrong-number message.
					 if(phone_number.length() == 11){
						 if(nickname.length()>= 2&& nickname.length()<= 30){
							 // Length limits are inclusive: a 6-character password passes, 5 or 21
							 // characters fail.
							 if (passWork.length()>=6&& passWork.length()<=20) {
								 if (passWork.equals(affirm_passWork)) {
									// The agreement checkbox is checked last, so its message
									// appears only after every other field is valid.
									if(imagecheck.isChecked()){
										setZhuce();
									}else{
										ShowUtils.showMsg(Activity_Regist.this, "不接受服务协议不能注册");
									}

								} else {
									ShowUtils.showMsg(Activity_Regist.this, "输入的密码不对应,请重新输入");
								}
							} else {
								ShowUtils.showMsg(Activity_Regist.this, "输入密码格式不正确");
							}
						}else {
							ShowUtils.showMsg(Activity_Regist.this, "输入用户名格式不正确");
						}
					 }else {
						ShowUtils.showMsg(Activity_Regist.this, "不是正确的手机号"); 						
					  }	
				  }else{
					  // Reached when at least one of email or phone failed; an invalid email takes
					  // priority, so when both are bad only the email message is shown.
					  if (!isemail) {
						  ShowUtils.showMsg(Activity_Regist.this, "输入的email格式不正确");
					  }else {
						  ShowUtils.showMsg(Activity_Regist.this, "不是正确的手机号");
					}
				}
				} else {
					// Reports only the first empty field in this order; nickname is tested here
					// too, so with a blank password and a blank nickname the nickname message
					// wins.
					if (TextUtils.isEmpty(email)) {
						ShowUtils.showMsg(Activity_Regist.this, "输入的email不能为空");
					} else if (TextUtils.isEmpty(phone_number)) {
						ShowUtils.showMsg(Activity_Regist.this, "输入的手机号不能为空");
					}else if (TextUtils.isEmpty(nickname)) {
						ShowUtils.showMsg(Activity_Regist.this, "输入的用户名不能为空");
					} else if (TextUtils.isEmpty(passWork)) {
						ShowUtils.showMsg(Activity_Regist.this, "输入的密码不能为空");
					} else {
						ShowUtils.showMsg(Activity_Regist.this, "确认密码不能为空");
					}
				}}else {
					ShowUtils.showMsg(this, "网络不可用,请检查网络");
				}
			break;
		default:
			break;
		}
		
		
	}
	public void setVolley(){
		
		// Sends the same parameters as setZhuce, but through Volley, with fixed failure texts
		// instead of the server's message.
		StringRequest=new StringRequest(Request.Method.POST,Address.ZHUCE_URL, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
			 try {
				 Log.i("infoRR", response+"");
			     // Missing "success" or "message" keys, or a non-JSON body, throw JSONException
			     // and fall to the catch branch below.
			     boolean success=new JSONObject(response).getBoolean("success");
			     String message=new JSONObject(response).getString("message");
			     if(success) {
			    	 ShowUtils.showMsg(Activity_Regist.this, message);
						// The dialog is exited, shown, then exited again after startActivity, so
						// it is closed again before this activity finishes.
						Constant.exitProgressDialog(dialog);
						Constant.showProgressDialog(dialog);
// 用户注册的信息
						Zhuce zhuce = new Zhuce();
						zhuce.setMobile(phone_number);
						zhuce.setEmail(email);
						zhuce.setNickname(nickname);
						zhuce.setUserPassword(passWork);
						zhuce.setConfirmPwd(affirm_passWork);
					
						// 注册成功界面跳转到登录界面
						Intent intent = new Intent(Activity_Regist.this,
							Activity_Login.class);
						startActivity(intent);
						Constant.exitProgressDialog(dialog);
					    finish();
			       
				}else{
					Constant.exitProgressDialog(dialog);
					ShowUtils.showMsg(Activity_Regist.this, "注册失败,请稍后再试！");
				}
				
			} catch (JSONException e) {
				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(Activity_Regist.this, "注册失败,请稍后再试！！！！");
				e.printStackTrace();
			}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(Activity_Regist.this, "注册失败");
							
			}
		}){
			// Volley calls this for the POST body when the request is sent, so the values come
			// from the fields at that moment, not when the request was built.
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				
				Map<String, String> params=new HashMap<String, String>();
				params.put("mobile", phone_number);
				params.put("email", email);
				params.put("userPassword",passWork);
				params.put("confirmPwd",affirm_passWork);
				params.put("nickname", nickname);
				return params;
			}
		};
		
		// A new queue is created on every call; the request starts as soon as it is added.
		RequestQueue queue=Volley.newRequestQueue(this);
		queue.add(StringRequest);
	}
	
	/**
	 * Called only after every check in onClick passes; it sends the current field values as form
	 * parameters.
	 */
	public void  setZhuce(){
		RequestParams params=new RequestParams();
		params.put("mobile", phone_number);
		params.put("email", email);
		params.put("userPassword", passWork);
		params.put("confirmPwd", affirm_passWork);
		params.put("nickname", nickname);
		Log.i("infoZZZZ", Address.ZHUCE_URL+"");
		client.post(Address.ZHUCE_URL, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// A null body on a successful status ends the callback without any message or
				// dialog change.
				if (responseString!=null) {
					try {
						boolean success=new JSONObject(responseString).getBoolean("success");
					    String message=new JSONObject(responseString).getString("message");
					    if(success){
					    	ShowUtils.showMsg(Activity_Regist.this, message);
							Constant.exitProgressDialog(dialog);
							Constant.showProgressDialog(dialog);
// 用户注册的信息
							Zhuce zhuce = new Zhuce();
							zhuce.setMobile(phone_number);
							zhuce.setEmail(email);
							zhuce.setNickname(nickname);
							zhuce.setUserPassword(passWork);
							zhuce.setConfirmPwd(affirm_passWork);
						
							// 注册成功界面跳转到登录界面
							Intent intent = new Intent(Activity_Regist.this,
									Activity_Login.class);
							startActivity(intent);
							Constant.exitProgressDialog(dialog);
						    finish();	
					    }else{
					    	Constant.exitProgressDialog(dialog);
							// Unlike the Volley path, a rejected registration shows the server's
							// own "message" text.
							ShowUtils.showMsg(Activity_Regist.this, message);
					    }
					} catch (Exception e) {
						ShowUtils.showMsg(Activity_Regist.this, "注册失败,请稍后再试！!");
					}
					  
					
				}
				
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
				ShowUtils.showMsg(Activity_Regist.this, "注册失败,请稍后再试！！！");
				
			}
		});
	}
}
