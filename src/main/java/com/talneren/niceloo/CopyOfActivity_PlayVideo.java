/*
 * Shows one course's video page. A background request loads the course details, and the parsed
 * reply decides which video plays, whether the user has bought the course and which of two players
 * is used. Videos of type "BAOLI" play in the IjkVideoView with its MediaController; all others go
 * through a DWMediaPlayer drawn on the SurfaceView, prepared asynchronously and started in
 * onPrepared. Before a paid video starts, the code checks the login, the purchase flag, an
 * optional Wi-Fi-only setting and a per-section play count kept through CountDBHepler, and each
 * IjkVideoView start is reported to the server by addPlayes. A broadcast receiver lets other
 * screens pick another section or report a finished purchase, and the main thread, a TimerTask and
 * worker threads all share the state held in fields.
 */
package com.talneren.niceloo;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.PolyvOnPreparedListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.database.SyqDao;
import com.talneren.entivity.PlayDBCursor;
import com.talneren.entivity.Zhuce;
import com.talneren.polyv.MediaController;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.CountDBHepler;
import com.talneren.util.HttpManager;
import com.talneren.util.ScreenUtil;
import com.talneren.util.ShowUtils;
import com.talneren.util.VerticalSeekBar;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Extends ActivityGroup so the TabHost can host whole activities as tab content through
 * getLocalActivityManager; the class is also its own click, tab, media player and surface
 * listener.
 */
public class CopyOfActivity_PlayVideo extends ActivityGroup implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, SurfaceHolder.Callback {
	private LinearLayout back_layout, downloads_layout, share_layout,feels_layout, only_layout;
	private RadioGroup radioGroup;
	private TabHost tabhost;
	private String dataString, message, backMessage, name, email, mobile;
	private JSONObject jsonObject, jsonObjectEntity, courseObject;
	private JSONArray array_catalogList;
	/**
	 * Set from the entity's "isok" flag in getString; while false, paid playback and downloading
	 * open the purchase dialog instead.
	 */
	boolean isok;
	private int userId, courseId;
	private String detail;
	private ProgressDialog progressDialog;
	private RelativeLayout playrelat, playerSurfaceViewRL;
	private TextView texttitleplay;
	private ImageView playback;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private ProgressBar bufferProgressBar;
	private int adjusted_h;
	private float ratio;
	private MyRecive myRecive;
	private String nickname, voideoUrl;
	private DWMediaPlayer mediaPlayer;
	int kpointId;// 小节ID
	/**
	 * 0 means no play limit; otherwise it is the number of plays allowed for the section, compared
	 * with the count kept through CountDBHepler.
	 */
	private int buyPlayerNum;// 购买次数
	/**
	 * Only the value 1 lets a section play without the login and purchase checks.
	 */
	private int isfree;
	private boolean flag;// 判断的布尔值
	int screenOrientation;// 屏幕方向
	/**
	 * Plays counted so far for the current section; after each start it is written back one ahead,
	 * so a stored count greater than buyPlayerNum means the allowance is used up.
	 */
	private int buyPlayerCount = 1;
	/**
	 * Stays 1 in this class and is only passed on to addPlayes.
	 */
	private int playfalg = 1;// 记录视频来源
	private boolean isCheck;// 是否仅在WIFI下播放
	private SharedPreferences preferences;
	private AudioManager audioManager;
	private int currentVolume;// 系统音量
	private Zhuce zhuce;
	private Timer visible_gone;
	private ImageView playsd;
	private PlayDBCursor DBcursor;
	private CountDBHepler countDBHepler;
	private SyqDao dao;
	private int screenWidth;
	/**
	 * Single Timer thread shared by the tap countdown in onClick and the status task from
	 * initPlayInfo; each task handed to it must be a new instance.
	 */
	private final Timer timer = new Timer();
	private boolean isStart = true;// 计时器是否尚未启动
	private String confirmPwd;
	private boolean isplay = true, isthread = false;
	private String path, vid, userPassword;
	private RelativeLayout rl; // 屏幕区域
	private ProgressBar progressBar;
	/**
	 * Display size read once in initalIjkVideo; changeToLandscape passes them swapped to size the
	 * landscape container.
	 */
	private int h, w;
	private boolean isLandscape; // 横竖屏
	private int stopPosition;// 断点
	String result_pay;
	private WindowManager wm;
	private RelativeLayout botlayout;
	private IjkVideoView videoview;
	private Handler playerHandler;// 用户更新播放器的状态
	private TimerTask timerTask;
	/**
	 * Playback position saved in onPause and sought back to in onRestart.
	 */
	private int position;
	int audition;
	private MediaController mediaController;
	/**
	 * Countdown reset to 10 on each surface tap and lowered by one per second through handler
	 * message 3.
	 */
	private int vcodenum;
	int ifContain;
	int price;
	/**
	 * True only between DWMediaPlayer's onPrepared and the next initPlayInfo or surface
	 * destruction; it gates the status task, touch toggling, the volume-key display and btnPlay.
	 */
	private boolean isPrepared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoplay);
		// 注册广播
		myRecive = new MyRecive();
		IntentFilter intentFilter = new IntentFilter();
		// 播放
		intentFilter.addAction("play");
		// 购买成功后执行
		intentFilter.addAction("purchase_ok");
		// Registered here and unregistered in onDestroy; the receiver can fire while the details
		// request is still pending, so it uses whatever isok holds at that moment.
		registerReceiver(myRecive, intentFilter);
		mediaPlayer = new DWMediaPlayer();
		mediaPlayer.setScreenOnWhilePlaying(true);
		progressDialog = new ProgressDialog(this);
		// With no stored login, userId stays 0, which the click handlers treat as logged out and
		// answer with the login dialog.
		SharedPreferences proferences = getSharedPreferences("userId", MODE_PRIVATE);
		userId = proferences.getInt("id", 0);
		courseId = getIntent().getIntExtra("courseId", 0);
		// initView must run before the details request because getString writes to texttitleplay
		// and surfaceView. The reply is handled on the main thread, so it can only arrive after
		// onCreate returns.
		initView();
		getCourse_details(userId, courseId);
		// 获得TabHost组件
		tabhost = (TabHost) findViewById(android.R.id.tabhost);
		// Setup with the local activity manager is needed before addTab can take Intents as tab
		// content.
		tabhost.setup(this.getLocalActivityManager());
		// 获得视图中的RadioGroup组件
		radioGroup = (RadioGroup) findViewById(R.id.menu_radiogroup);
		// 注册RadioGroup的监听器，用于tab标签切换
		radioGroup.setOnCheckedChangeListener(this);
		// 获得课程信息界面
		Intent intentCourse = new Intent(this, Activity_Course.class);
		intentCourse.putExtra("userId", userId);
		intentCourse.putExtra("courseId", courseId);
		intentCourse.putExtra("courseShow", "noback");
		// These tag strings are what onCheckedChanged switches on, so they must match it exactly,
		// including "Course_Shwo".
		tabhost.addTab(tabhost.newTabSpec("Course_Shwo").setIndicator("Course").setContent(intentCourse));
		// 获得同类课程信息界面
		Intent intentKeCheng = new Intent(this, Activity_CourKe.class);
		intentKeCheng.putExtra("userId", userId);
		intentKeCheng.putExtra("courseId", courseId);
		intentKeCheng.putExtra("backKeCheng", "noback");
		tabhost.addTab(tabhost.newTabSpec("Course_Related").setIndicator("KeCheng").setContent(intentKeCheng));
		// Runs after initView, so the container size set here replaces the one setPlayViewSize(0)
		// gave playerSurfaceViewRL.
		initalIjkVideo();
	}

	/**
	 * 设置播放信息
	 */
	private void initPlayInfo() {
		// timerTask must come from a fresh initPlayHander call, because java.util.Timer throws
		// IllegalStateException for a task that was already scheduled; every play path calls
		// initPlayHander first.
		timer.schedule(timerTask, 0, 1000);
		// Cleared before the reset so the status task and touch handlers leave the player alone
		// until onPrepared sets it again.
		isPrepared = false;
		mediaPlayer.reset();
		mediaPlayer.setOnErrorListener(this);
		try {
			// Preparation is asynchronous: onPrepared starts playback and hides the buffer bar,
			// and later failures go to onError. Exceptions thrown here are only printed and leave
			// the buffer bar showing.
			mediaPlayer.setVideoPlayInfo(voideoUrl, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY",
					this);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化播放器状态更新Handler
	 */
	private void initPlayHander() {
		// Created on the main thread, so messages sent from the Timer thread are handled there,
		// where the player is queried.
		playerHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (mediaPlayer == null)
					return;
				mediaPlayer.getCurrentPosition();
				mediaPlayer.getDuration();
			}
		};

		// 发送消息，更新播放器状态
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Nothing is posted until onPrepared has set isPrepared.
				if (isPrepared)
					playerHandler.sendEmptyMessage(0);
			}
		};
	}

	/**
	 * activity图标上SurfaceView播放控件大小设置
	 **/
	private void setPlayViewSize(int sceenOrientation) {
		ViewGroup.LayoutParams layoutParams = playerSurfaceViewRL.getLayoutParams();
		// The screen width is fetched once and cached; later calls reuse it, even after rotation.
		if (screenWidth == 0) {
			screenWidth = ScreenUtil.getInstance(this).getScreenWidth();
			ScreenUtil.getInstance(this).getScreenHeight();
		}
		// 0 is portrait: the area is as wide as the screen and two thirds as tall, so a width of
		// 1080 gives 1080 * 2 / 3 = 720.
		if (sceenOrientation == 0) {
			full(false);
			layoutParams.width = screenWidth;
			layoutParams.height = layoutParams.width * 2 / 3;
		}
		// 1 is landscape: the container fills its parent and the window goes fullscreen.
		if (sceenOrientation == 1) {
			full(true);
			layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
		}
		// Assigning the params again makes the view lay out with the new size.
		playerSurfaceViewRL.setLayoutParams(layoutParams);
	}

	/**
	 * 设置全屏，非全屏
	 **/
	private void full(boolean enable) {
		if (enable) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Adds the fullscreen flag to the current attributes and lets layout extend past the
			// system bars; the else branch removes both flags again.
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * 触摸屏幕是否显示播放控件
	 **/
	private void setLayoutVisibility(int visibility, boolean isDisplay) {
		// Nothing happens until the player reports a positive duration, so the control bar cannot
		// toggle before a video has loaded, and isDisplay stays unchanged too.
		if (mediaPlayer == null || mediaPlayer.getDuration() <= 0) {
			return;
		}
		// Recorded so that the next ACTION_DOWN in touchListener does the opposite.
		this.isDisplay = isDisplay;
		playrelat.setVisibility(visibility);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) || (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)) {
			// The volume is read before the event reaches super, which still handles the key, so
			// the system volume change is not blocked.
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (currentVolume != volume) {
				currentVolume = volume;
			}
			// Once a video is prepared, the volume keys also bring up the controls.
			if (isPrepared)
				setLayoutVisibility(View.VISIBLE, true);
		}
		return super.dispatchKeyEvent(event);
	}

	public void initView() {
		countDBHepler = new CountDBHepler(CopyOfActivity_PlayVideo.this);
		playrelat = (RelativeLayout) findViewById(R.id.playrelat);
		playback = (ImageView) findViewById(R.id.playback);
		playback.setOnClickListener(this);
		texttitleplay = (TextView) findViewById(R.id.texttitleplay);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE); // 获取系统音量大小
		// Starting value for currentVolume, kept in step by dispatchKeyEvent and the vertical seek
		// bar.
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		playsd = (ImageView) findViewById(R.id.playsd);
		playerSurfaceViewRL = (RelativeLayout) findViewById(R.id.playerSurfaceViewRL);
		// Portrait size first; initalIjkVideo later sets new params on the same container.
		setPlayViewSize(0);
		surfaceView = (SurfaceView) findViewById(R.id.playerSurfaceView);
		surfaceView.setOnClickListener(this);
		bufferProgressBar = (ProgressBar) findViewById(R.id.bufferProgressBar);

		playsd.setOnClickListener(this);
		surfaceHolder = surfaceView.getHolder();
		// The holder callback attaches the DWMediaPlayer to the surface and registers its prepared
		// and buffering listeners in surfaceCreated.
		surfaceHolder.addCallback(this);
		// The touch listener returns false, so taps still reach the surface's OnClickListener
		// after the controls toggle.
		surfaceView.setOnTouchListener(touchListener);
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		only_layout = (LinearLayout) findViewById(R.id.only_layout);
		downloads_layout = (LinearLayout) findViewById(R.id.downloads_layout);
		feels_layout = (LinearLayout) findViewById(R.id.feels_layout);
		share_layout = (LinearLayout) findViewById(R.id.share_layout);
		back_layout.setOnClickListener(this);
		only_layout.setOnClickListener(this);
		downloads_layout.setOnClickListener(this);
		feels_layout.setOnClickListener(this);
		share_layout.setOnClickListener(this);
	}
	/**
	 * 切换横竖屏并调整播放区域大小
	 */
	private void setScreenOrientation(int Orientation) {
		// Stored first so the playback button in onClick knows which way to toggle next.
		screenOrientation = Orientation;
		if (Orientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
			setPlayViewSize(0);
		} else if (Orientation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
			setPlayViewSize(1);
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.playerSurfaceView:
			if (visible_gone == null) {
				visible_gone = new Timer();
			}
			// Each surface tap restarts the countdown at 10. Only the first tap schedules the
			// one-second task that sends message 3, because isStart is cleared before scheduling.
			vcodenum = 10;
			if (isStart) {
				isStart = false;
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.obtainMessage(3).sendToTarget();
					}
				}, 0, 1000);
			}

			break;
		case R.id.playback:
			// Toggles between portrait 0 and landscape 1 through setScreenOrientation.
			if (screenOrientation == 0) {
				setScreenOrientation(1);
			} else if (screenOrientation == 1) {
				setScreenOrientation(0);
			}
			break;
		case R.id.playsd:
			// 判断网络
			isNetWork();
			// 发送播放广播
			Intent intentMyAppMulu = new Intent("intentMyAppMulu");
			// This broadcast goes out before any check, so its listeners get it even when playback
			// is then refused.
			sendBroadcast(intentMyAppMulu);
			// 点击播放按钮，隐藏；可播放的标志
			if (voideoUrl == null) {
				ShowUtils.showMsg(CopyOfActivity_PlayVideo.this, "该视频无法播放！");
				return;
			}
			// 判断是否免费
			if (isfree == 1) {
				// Free sections skip the login, purchase, Wi-Fi and count checks. isBL, set by
				// getString from the video type, picks the player: false prepares the
				// DWMediaPlayer on the surface, and true plays through the IjkVideoView and
				// reports the play with addPlayes.
				if (!isBL) {
					playsd.setVisibility(View.GONE);
					videoview.setVisibility(View.GONE);
					bufferProgressBar.setVisibility(View.VISIBLE);
					initPlayHander();
					initPlayInfo();
				} else {
					playsd.setVisibility(View.GONE);
					videoview.setVisibility(View.VISIBLE);
					videoview.setVid(voideoUrl, 1);
					addPlayes(userId, courseId, kpointId, playfalg);
					if (!isthread) {
						isplay = true;
					} else {
						isplay = true;
					}
				}

			} else {
				// Paid sections need a login first.
				if (userId == 0) {
					// 当检测到未登陆时，提示用户
					ShowUtils.showDiaLog(CopyOfActivity_PlayVideo.this, "登陆", "你还没有登陆，是否去登陆？", Activity_Login.class);
				} else {
					// isok comes from the course details reply, so until that reply arrives it is
					// false and the purchase dialog is shown.
					if (isok) {
						// 购买，判断次数
						preferences = getSharedPreferences("numb", MODE_PRIVATE);
						// The Wi-Fi-only preference is read on every press, so a change made
						// elsewhere takes effect at the next play.
						isCheck = preferences.getBoolean("isboolean", false);
						// A nonzero allowance means plays are counted per user and section through
						// CountDBHepler.
						if (buyPlayerNum != 0) {
							DBcursor = countDBHepler.playSelectDB(userId, kpointId);
							// No row yet means this is the first play: a row is inserted with
							// count 1 and, once playback starts, rewritten as 2.
							if (DBcursor == null) {
								// 判断是否是手机是否在WIFI环境下访问的
								if (isCheck && !HttpManager.isWifiActive(this)) {
									Toast.makeText(this, "请在WIFI下观看！", Toast.LENGTH_SHORT).show();
									return;
								}
								buyPlayerCount = 1;
								countDBHepler.playInsertDB(buyPlayerNum, buyPlayerCount, userId, kpointId);
								if (voideoUrl != null) {
									playsd.setVisibility(View.GONE);
									bufferProgressBar.setVisibility(View.VISIBLE);
									if (!isBL) {
										videoview.setVisibility(View.GONE);
										initPlayHander();
										initPlayInfo();
									} else {
										videoview.setVisibility(View.VISIBLE);
										videoview.setVid(voideoUrl, 1);
										addPlayes(userId, courseId, kpointId, playfalg);
										if (!isthread) {
											isplay = true;
										} else {
											isplay = true;
										}
									}
									// Worked example with buyPlayerNum 3: this first play stores
									// 2. Each later play that writes back adds one (3, then 4),
									// and once the stored count is 4 the check 4 > 3 below refuses
									// further plays.
									buyPlayerCount = buyPlayerCount + 1;
									countDBHepler.playUpdateDB(buyPlayerCount, userId, kpointId);
									Log.i("hqyl", "null" + buyPlayerCount + "," + userId + "," + kpointId);
								}
							} else {
								// The stored row overrides the value parsed from the server, so
								// the allowance recorded at the first play is the one used.
								buyPlayerNum = DBcursor.getBuyPlayerNum();
								buyPlayerCount = DBcursor.getBuyPlayerCount();
								Log.i("hqyl", "!null" + buyPlayerNum + "," + buyPlayerCount + "," + userId + "," + kpointId);
								// Refuses once the stored count exceeds the allowance, before any
								// Wi-Fi check.
								if (buyPlayerCount > buyPlayerNum) {
									ShowUtils.showMsg(CopyOfActivity_PlayVideo.this, "本节课的播放次数已用完！");
									return;
								}
								if (isCheck) {
									// 判断是否是手机是否在WIFI环境下访问的
									flag = HttpManager.isWifiActive(this);
									if (flag) {
										if (!isBL) {
											playsd.setVisibility(View.GONE);
											videoview.setVisibility(View.GONE);
											bufferProgressBar.setVisibility(View.VISIBLE);
											initPlayHander();
											initPlayInfo();
										} else {
											playsd.setVisibility(View.GONE);
											videoview.setVisibility(View.VISIBLE);
											videoview.setVid(voideoUrl, 1);
											addPlayes(userId, courseId, kpointId, playfalg);
											if (!isthread) {
												isplay = true;
											} else {
												isplay = true;
											}
											buyPlayerCount = buyPlayerCount + 1;
											countDBHepler.playUpdateDB(buyPlayerCount, userId, kpointId);
										}

									} else {
										Toast.makeText(this, "请在WIFI下观看！", Toast.LENGTH_SHORT).show();
										return;
									}
								} else {
									if (!isBL) {
										playsd.setVisibility(View.GONE);
										videoview.setVisibility(View.GONE);
										bufferProgressBar.setVisibility(View.VISIBLE);
										initPlayHander();
										initPlayInfo();
									} else {
										playsd.setVisibility(View.GONE);
										videoview.setVisibility(View.VISIBLE);
										videoview.setVid(voideoUrl, 1);
										addPlayes(userId, courseId, kpointId, playfalg);
										if (!isthread) {
											isplay = true;
										} else {
											isplay = true;
										}
										buyPlayerCount = buyPlayerCount + 1;
										countDBHepler.playUpdateDB(buyPlayerCount, userId, kpointId);
									}
								}
							}

						} else {
							// An allowance of 0 means unlimited plays: only the Wi-Fi-only
							// preference is checked, and nothing is written through CountDBHepler.
							if (buyPlayerNum == 0) {
								if (isCheck) {
									// 判断是否是手机是否在WIFI环境下访问的
									flag = HttpManager.isWifiActive(this);
									if (flag) {
										if (!isBL) {
											playsd.setVisibility(View.GONE);
											videoview.setVisibility(View.GONE);
											bufferProgressBar.setVisibility(View.VISIBLE);
											initPlayHander();
											initPlayInfo();
										} else {
											playsd.setVisibility(View.GONE);
											videoview.setVisibility(View.VISIBLE);
											videoview.setVid(voideoUrl, 1);
											addPlayes(userId, courseId, kpointId, playfalg);
											if (!isthread) {
												isplay = true;
											} else {
												isplay = true;
											}
										}

									} else {
										Toast.makeText(this, "请在WIFI下观看！", Toast.LENGTH_SHORT).show();
										return;
									}
								} else {
									if (!isBL) {
										playsd.setVisibility(View.GONE);
										videoview.setVisibility(View.GONE);
										bufferProgressBar.setVisibility(View.VISIBLE);
										initPlayHander();
										initPlayInfo();
									} else {
										playsd.setVisibility(View.GONE);
										videoview.setVisibility(View.VISIBLE);
										videoview.setVid(voideoUrl, 1);
										addPlayes(userId, courseId, kpointId, playfalg);
										if (!isthread) {
											isplay = true;
										} else {
											isplay = true;
										}
									}
								}
							}
						}
					} else {
						// Not purchased, so the user is offered the payment screen.
						getAlerDialog();
					}
				}
			}
			break;

		case R.id.back_layout:
			CopyOfActivity_PlayVideo.this.finish();
			break;
		// 添加
		case R.id.only_layout:
			// Collecting needs a login; the progress dialog shown here is closed by
			// collectCourse's success or failure callback.
			if (userId == 0) {
				ShowUtils.showDiaLog(CopyOfActivity_PlayVideo.this, "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);
			} else {
				Constant.showProgressDialog(progressDialog);
				collectCourse(userId, courseId);
			}
			break;
		// 点击下载按钮
		case R.id.downloads_layout:
			if (userId == 0) {
				ShowUtils.showDiaLog(CopyOfActivity_PlayVideo.this, "温馨提示", "你还没有登陆，请前去登录!",
						Activity_Login.class);
			} else {
				// Downloading needs both a login and a purchase.
				if (isok) {
					Intent intent = new Intent();
					intent.putExtra("userId", userId);
					intent.putExtra("courseId", courseId);
					intent.setClass(CopyOfActivity_PlayVideo.this, Activity_DownLoad_Course.class);
					startActivity(intent);
				} else {
					getAlerDialog();
				}
			}

			break;
		// 感想
		case R.id.feels_layout:
			if (userId == 0) {
				ShowUtils.showDiaLog(CopyOfActivity_PlayVideo.this, "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);
			} else {
				startActivity(new Intent(this, Activity_Feedback.class));
			}
			break;
		// Sharing checks the network first, but isNetWork only shows a toast, so the login check
		// and share sheet follow either way.
		case R.id.share_layout:
			// 判断网络
			isNetWork();
			// 点击分享按钮，分享课程url
			if (userId == 0) {
				ShowUtils.showDiaLog(CopyOfActivity_PlayVideo.this, "温馨提示", "你还没有登陆，请前去登录!",
						Activity_Login.class);
			} else {
				// 分享
				showShare();
			}

			break;
		case R.id.btnPlay:
			// Pauses or resumes the DWMediaPlayer, and only after it has been prepared.
			if (isPrepared) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				} else {
					mediaPlayer.start();
				}
			}
			break;
		}
	}

	/**
	 * Whether the control bar is currently shown; changed only through setLayoutVisibility.
	 */
	private boolean isDisplay = false;
	private final View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the press itself, not moves or release, toggles the bar, and only after the
			// DWMediaPlayer is prepared.
			if (isPrepared && event.getAction() == MotionEvent.ACTION_DOWN) {
				if (isDisplay)
					setLayoutVisibility(View.GONE, false);
				else
					setLayoutVisibility(View.VISIBLE, true);
			}
			return false;
		}
	};

	/**
	 * Built during field initialization on the main thread, so work posted from getCourse_details
	 * and the Timer runs on the UI thread: 0 parses the details in dataString, 1 reports a failed
	 * request and 3 lowers the tap countdown.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 解析
				getString();
				break;
			case 1:
				ShowUtils.showMsg(CopyOfActivity_PlayVideo.this, "获取数据失败");
				break;

			case 3:
				vcodenum--;

			}
		}
	};

	/**
	 * 未购买课程时提示购买
	 */
	public void getAlerDialog() {
		// The payment screen receives the user and course ids plus the course name and description
		// parsed in getString; both are null if the details have not loaded yet.
		AlertDialog dialog = new AlertDialog.Builder(CopyOfActivity_PlayVideo.this).setTitle("温馨提示！")
				.setMessage("您未购买该课程,是否购买该课程!").setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent pay_intent = new Intent(CopyOfActivity_PlayVideo.this, Activity_QuickPayment.class);
							// 用户id
							pay_intent.putExtra("user_Id", userId);
							pay_intent.putExtra("common_Id", courseId);
							pay_intent.putExtra("sellName", name);
							pay_intent.putExtra("detail", detail);
							startActivity(pay_intent);
						} catch (Exception e) {
							// A failure to start the payment screen is printed and reported with a
							// toast instead of ending the activity.
							e.printStackTrace();// 打印log
							Toast.makeText(CopyOfActivity_PlayVideo.this, R.string.remote_call_failed, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); // 关闭alertDialog
					}
				}).create();
		dialog.show();
	}

	private void collectCourse(int userId, int courseId) {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// Sends the user and course ids to the collect URL; both callbacks close the progress
		// dialog opened by the only_layout click.
		asyncHttpClient.get(Address.getCollectUrl(userId, courseId), new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				Constant.exitProgressDialog(progressDialog);
				try {
					// An empty body only closes the dialog. Otherwise the server's message is
					// shown whether success is true or false, and JSON errors are dropped
					// silently.
					if (!TextUtils.isEmpty(data)) {
						Constant.exitProgressDialog(progressDialog);
						JSONObject jsonObject = new JSONObject(data);
						message = jsonObject.getString("message");
						boolean success = jsonObject.getBoolean("success");
						if (success) {
							ShowUtils.showMsg(CopyOfActivity_PlayVideo.this, message);
						} else {
							ShowUtils.showMsg(getApplicationContext(), message);
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(CopyOfActivity_PlayVideo.this, "获取数据失败");
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.bottom_menu_show:
			tabhost.setCurrentTabByTag("Course_Shwo");
			break;
		case R.id.bottom_menu_log:
			// The catalogue tab is built when its button is picked, with the same course and user
			// ids as the other tabs, and is then selected by its tag.
			Intent intentFolder = new Intent(this, Activity_MuLu.class);
			intentFolder.putExtra("courseId", courseId);
			intentFolder.putExtra("userId", userId);
			intentFolder.putExtra("catalogueData", "noback");
			tabhost.addTab(tabhost.newTabSpec("Course_Folder").setIndicator("FangTan").setContent(intentFolder));
			tabhost.setCurrentTabByTag("Course_Folder");
			break;
		// As with sharing, the network check here only warns and does not stop the tab switch.
		case R.id.bottom_menu_about:
			// 判断联网
			isNetWork();
			tabhost.setCurrentTabByTag("Course_Related");
			break;
		}

	}

	private void showShare() {
		// The share SDK is initialised on every share, before the one-key share sheet is built.
		ShareSDK.initSDK(this);
		// Every link field gets Address.SHARD followed by the course id, and the title and text
		// use the course name from getString.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题，在印象笔记、邮箱、信息、微信（包括好友和朋友圈）、人人网和QQ空间使用，否则可以不提供
		oks.setTitle(name);
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用，否则可以不提供
		oks.setTitleUrl(Address.SHARD + "" + courseId);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(name + "" + "\n" + Address.SHARD + courseId);
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath("/sdcard/test.jpg");// 确保SDcard下面存在此张图片
		// url在微信、微博，人人网，QQ空间，印象笔记使用，否则可以不提供
		oks.setUrl(Address.SHARD + "" + courseId);
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用，否则可以不提供
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称，仅在QQ空间使用，否则可以不提供
		oks.setSite(Address.SHARD + "" + courseId);
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用，否则可以不提供
		oks.setSiteUrl(Address.SHARD + "" + courseId);
		// 启动分享GUI
		oks.show(this);
	}

	public void isNetWork() {
		// 判断网络是否可用
		boolean flag = HttpManager.isNetworkAvailable(this);
		// Only warns with a toast: the method returns nothing, so callers cannot tell whether the
		// network is up and carry on.
		if (!flag) {
			Toast.makeText(this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT).show();
			return;
		}

	}

	// 网络访问接口
	public void getCourse_details(final int userIds, final int courseIds) {
		// Runs the blocking HTTP request off the main thread and hands the reply over through the
		// dataString field. The handler message sent afterwards makes getString read that field on
		// the main thread, so the field must be set before the message goes out.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				// The argument order is course id first, then user id.
				String url = Address.getCourse(courseIds, userIds);
				Log.i("lala", url + ";;;;;");
				dataString = HttpManager.getStringContent(url);
				// A null reply, not an empty one, selects failure message 1.
				if (dataString != null) {
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(1).sendToTarget();
				}
			}
		}).start();
	}

	// 解析
	public void getString() {
		try {
			// Closes any progress dialog first, whether or not the reply parses.
			Constant.exitProgressDialog(progressDialog);
			jsonObject = new JSONObject(dataString);
			boolean sueccess = jsonObject.getBoolean("success");
			backMessage = jsonObject.getString("message");
			// On failure the server's message is shown and the playback fields keep their previous
			// values.
			if (sueccess) {
				jsonObjectEntity = jsonObject.getJSONObject("entity");
				array_catalogList = jsonObjectEntity.getJSONArray("catalogList");
				// isok decides whether paid sections play and whether the download screen opens.
				isok = jsonObjectEntity.getBoolean("isok");
				courseObject = jsonObjectEntity.getJSONObject("course");
				name = courseObject.getString("name");
				detail = courseObject.getString("context");
				texttitleplay.setText(name);
				// The default section comes from catalogList[0], which is itself an array whose
				// element 1 holds childList; its first child supplies the URL, id, allowance, free
				// flag and type. A missing key ends parsing with a JSONException, and fields
				// already assigned in this block keep their new values.
				voideoUrl = array_catalogList.getJSONArray(0).getJSONObject(1).getJSONArray("childList").getJSONObject(0)
						.getString("videoUrl");
				kpointId = array_catalogList.getJSONArray(0).getJSONObject(1).getJSONArray("childList")
						.getJSONObject(0).getInt("videoId");
				buyPlayerNum = array_catalogList.getJSONArray(0).getJSONObject(1).getJSONArray("childList")
						.getJSONObject(0).getInt("buyPlayerNum");
				isfree = array_catalogList.getJSONArray(0).getJSONObject(1).getJSONArray("childList").getJSONObject(0)
						.getInt("isfree");
				String videoType = array_catalogList.getJSONArray(0).getJSONObject(1).getJSONArray("childList")
						.getJSONObject(0).getString("videoType");
				// Only the exact string "BAOLI" selects the IjkVideoView path and hides the
				// SurfaceView; any other type uses the DWMediaPlayer.
				if (videoType.equals("BAOLI")) {
					isBL = true;
					surfaceView.setVisibility(View.GONE);
				} else {
					isBL = false;
				}

			} else {
				ShowUtils.showMsg(CopyOfActivity_PlayVideo.this, backMessage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Pins the surface buffer to the new size and reattaches the player, so a resize keeps
		// drawing on the current holder.
		holder.setFixedSize(width, height);
		mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The prepared and buffering listeners are registered only once the surface exists, so
			// onPrepared cannot start playback before this callback; any exception here is
			// ignored.
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mediaPlayer != null) {
			// Stopping and resetting ends the video together with its surface, and clearing
			// isPrepared keeps the status task, touch toggling and btnPlay away from the reset
			// player.
			mediaPlayer.stop();
			mediaPlayer.reset();
			isPrepared = false;
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The error code travels to alertHandler as msg.what so the dialog is built on the main
		// thread; returning false reports the error as not handled here.
		Message msg = new Message();
		msg.what = what;
		alertHandler.sendMessage(msg);
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Set before start so the status task and touch controls work as soon as playback begins.
		isPrepared = true;
		mediaPlayer.start();
		bufferProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	private final Handler alertHandler = new Handler() {
		AlertDialog.Builder builder;
		// Closing the error dialog finishes the whole activity.
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		};

		public void handleMessage(Message msg) {
			String message = "";
			boolean ISSystemError = false;
			// Only the three known ErrorCode values get a dialog; any other code counts as a
			// system error and goes on to super without showing anything.
			if (ErrorCode.INVALID_REQUEST.Value() == msg.what) {
				message = "无法播放此视频，请检查视频状态";
			} else if (ErrorCode.NETWORK_ERROR.Value() == msg.what) {
				message = "无法播放此视频，请检查网络状态";
			} else if (ErrorCode.PROCESS_FAIL.Value() == msg.what) {
				message = "无法播放此视频，请检查帐户信息";
			} else {
				ISSystemError = true;
			}
			if (!ISSystemError) {
				builder = new AlertDialog.Builder(CopyOfActivity_PlayVideo.this);
				// Not cancelable, so the only way out is OK, which finishes the activity.
				builder.setTitle("提示").setMessage(message)
						.setPositiveButton("OK", onClickListener).setCancelable(false).show();
			}
			super.handleMessage(msg);
		}
	};

	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		// Target position in milliseconds; it is updated while dragging and applied only when the
		// touch ends.
		int progress = 0;

		@Override
		public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
			mediaPlayer.seekTo(progress);
		}

		@Override
		public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(android.widget.SeekBar seekBar, int barProgress, boolean fromUser) {
			// Scales bar progress to the media duration, multiplying before dividing so integer
			// division does not collapse the ratio to zero: a 600000 ms duration with progress 50
			// of max 100 gives 600000 * 50 / 100 = 300000 ms.
			progress = (mediaPlayer.getDuration() * barProgress) / seekBar.getMax();
		}
	};

	/**
	 * Receives "play" to switch to another section and "purchase_ok" after a payment; onCreate
	 * registers it and onDestroy unregisters it.
	 */
	class MyRecive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("play")) {
				// The new section's URL, id, allowance and free flag replace the current ones. A
				// missing videoId becomes -1, while a missing Buy or isfree becomes 0, meaning
				// unlimited and not free.
				voideoUrl = intent.getStringExtra("URL");
				kpointId = intent.getIntExtra("videoId", -1);
				buyPlayerNum = intent.getIntExtra("Buy", 0);
				isfree = intent.getIntExtra("isfree", 0);
				// Same allowance rules as the playsd click, except that playback here always goes
				// through the IjkVideoView and the Wi-Fi-only preference is not read.
				if (buyPlayerNum != 0) {
					DBcursor = countDBHepler.playSelectDB(userId, kpointId);
					// The first play of this section inserts a row with count 1, which becomes 2
					// once playback starts.
					if (DBcursor == null) {
						buyPlayerCount = 1;
						countDBHepler.playInsertDB(buyPlayerNum, buyPlayerCount, userId, kpointId);
						if (voideoUrl != null) {
							if (!voideoUrl.equals("")) {
								// Paid sections still need isok; free ones play straight away but
								// are counted the same way.
								if (isfree != 1) {
									if (isok) {
										playsd.setVisibility(View.GONE);
										bufferProgressBar.setVisibility(View.VISIBLE);
										videoview.setVisibility(View.VISIBLE);
										videoview.setVid(voideoUrl, 1);
										addPlayes(userId, courseId, kpointId, playfalg);
										if (!isthread) {
											isplay = true;
										} else {
											isplay = true;
										}
										buyPlayerCount = buyPlayerCount + 1;
										countDBHepler.playUpdateDB(buyPlayerCount, userId, kpointId);
									} else {
										getAlerDialog();
									}
								} else {
									playsd.setVisibility(View.GONE);
									bufferProgressBar.setVisibility(View.VISIBLE);
									videoview.setVisibility(View.VISIBLE);
									videoview.setVid(voideoUrl, 1);
									addPlayes(userId, courseId, kpointId, playfalg);
									if (!isthread) {
										isplay = true;
									} else {
										isplay = true;
									}
									buyPlayerCount = buyPlayerCount + 1;
									countDBHepler.playUpdateDB(buyPlayerCount, userId, kpointId);
									Log.i("hqyl", "null" + buyPlayerCount + "," + userId + "," + kpointId);
								}
							} else {
								ShowUtils.showMsg(CopyOfActivity_PlayVideo.this, "无视频路径");
							}
						} else {
							ShowUtils.showMsg(CopyOfActivity_PlayVideo.this, "无视频路径");
						}
					} else {
						// With a row present, the broadcast's allowance goes to playUpdateDBZ for
						// this row first, and the count is then taken from the cursor loaded
						// before that call.
						countDBHepler.playUpdateDBZ(buyPlayerNum, userId, kpointId);
						buyPlayerCount = DBcursor.getBuyPlayerCount();
						Log.i("hqyl", "!null" + buyPlayerNum + "," + buyPlayerCount + "," + userId + "," + kpointId);
						// For example, an allowance of 2 and a stored count of 3 gives 3 > 2, so
						// the section is refused.
						if (buyPlayerCount > buyPlayerNum) {
							ShowUtils.showMsg(CopyOfActivity_PlayVideo.this, "本节课的播放次数已用完！");
						} else {
							if (voideoUrl != null) {
								if (!voideoUrl.equals("")) {
									if (isfree != 1) {
										if (isok) {
											playsd.setVisibility(View.GONE);
											bufferProgressBar.setVisibility(View.VISIBLE);
											videoview.setVisibility(View.VISIBLE);
											videoview.setVid(voideoUrl, 1);
											addPlayes(userId, courseId, kpointId, playfalg);
											if (!isthread) {
												isplay = true;
											} else {
												isplay = true;
											}
											buyPlayerCount = buyPlayerCount + 1;
											countDBHepler.playUpdateDB(buyPlayerCount, userId, kpointId);
										} else {
											getAlerDialog();
										}

									} else {
										playsd.setVisibility(View.GONE);
										bufferProgressBar.setVisibility(View.VISIBLE);
										videoview.setVisibility(View.VISIBLE);
										videoview.setVid(voideoUrl, 1);
										addPlayes(userId, courseId, kpointId, playfalg);
										if (!isthread) {
											isplay = true;
										} else {
											isplay = true;
										}
										buyPlayerCount = buyPlayerCount + 1;
										countDBHepler.playUpdateDB(buyPlayerCount, userId, kpointId);
										Log.i("hqyl", buyPlayerNum + "...." + buyPlayerCount);
									}
								} else {
									ShowUtils.showMsg(CopyOfActivity_PlayVideo.this, "无视频路径");
								}

							} else {
								ShowUtils.showMsg(CopyOfActivity_PlayVideo.this, "此视频无法播放");
							}
						}
					}
				} else {
					// An allowance of 0 means unlimited plays: nothing is stored, and only the
					// null URL and the purchase flag are checked.
					if (voideoUrl != null) {
						if (isfree != 1) {
							if (isok) {
								playsd.setVisibility(View.GONE);
								bufferProgressBar.setVisibility(View.VISIBLE);
								videoview.setVisibility(View.VISIBLE);
								videoview.setVid(voideoUrl, 1);
								addPlayes(userId, courseId, kpointId, playfalg);
								if (!isthread) {
									isplay = true;
								} else {
									isplay = true;
								}

							} else {
								getAlerDialog();
							}
						} else {
							playsd.setVisibility(View.GONE);
							bufferProgressBar.setVisibility(View.VISIBLE);
							videoview.setVisibility(View.VISIBLE);
							videoview.setVid(voideoUrl, 1);
							addPlayes(userId, courseId, kpointId, playfalg);
							if (!isthread) {
								isplay = true;
							} else {
								isplay = true;
							}
						}
					} else {
						ShowUtils.showMsg(CopyOfActivity_PlayVideo.this, "此视频无法播放");
					}
				}
			} else if (action.equals("purchase_ok")) {
				// After a payment the details are fetched again, so isok and the section fields
				// reflect the purchase.
				Log.e("info", "这个是从Activity_QuickPayment传来的");
				getCourse_details(userId, courseId);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(myRecive);
		isBL = true;
	}

	VerticalSeekBar.OnSeekBarChangeListener seekBarChangeListener = new VerticalSeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(VerticalSeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(VerticalSeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
			// The bar's progress is used directly as the music stream's volume index, and flag 0
			// changes the volume without showing the system panel.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			currentVolume = progress;
		}
	};

	/**
	 * 点击播放视频，记录视频播放次数
	 */
	public void addPlayes(final int userId, final int courseId, final int kpointId, final int playfalg) {
		// Form parameters for the play record; each value is sent as a string.
		RequestParams params = new RequestParams();
		params.add("courseId", courseId + "");
		params.add("kpointId", kpointId + "");
		params.add("userId", userId + "");
		params.add("playfalg", playfalg + "");

		AsyncHttpClient client = new AsyncHttpClient();
		// Logs the URL with the encoded parameters.
		Log.i("infoAdddd", Address.ADDPLAYS_URL + "?" + params);
		// The server's message is only logged, and parse errors and failures are ignored, so
		// playback never waits on this request.
		client.post(Address.ADDPLAYS_URL, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				try {
					JSONObject json = new JSONObject(data);
					Log.i("infoADDD", json.getString("message"));
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}

	// 初始化界面
	void initalIjkVideo() {
		wm = getWindowManager();
		// Display size at creation time, reused later for both orientations.
		w = wm.getDefaultDisplay().getWidth();
		h = wm.getDefaultDisplay().getHeight();
		ratio = 4f / 3f; // 屏幕比例（纵横比）
		// Container height for a 4:3 area, rounded up: a 1080-wide screen gives ceil(1080 / 1.333)
		// = 810, and a 720-wide one gives 540.
		adjusted_h = (int) Math.ceil(w / ratio); // 容器高度
		botlayout = (RelativeLayout) findViewById(R.id.botlayout);// 底部容器
		rl = (RelativeLayout) findViewById(R.id.playerSurfaceViewRL); // 全屏幕容器
		LinearLayout.LayoutParams params_rl = new LinearLayout.LayoutParams(w, adjusted_h);
		// rl is the same playerSurfaceViewRL that setPlayViewSize sized, so this replaces its
		// earlier 3:2 size.
		rl.setLayoutParams(params_rl);
		videoview = (IjkVideoView) findViewById(R.id.videoview); // 播放窗口
		progressBar = (ProgressBar) findViewById(R.id.bufferProgressBar);
		// The IjkVideoView shows and hides the same buffer bar that the DWMediaPlayer path uses.
		videoview.setMediaBufferingIndicator(progressBar);
		mediaController = new MediaController(this, false);
		mediaController.setAnchorView(videoview);
		videoview.setMediaController(mediaController);
		videoview.setOnPreparedListener(new MyListener(path, vid));
		videoview.setOnVideoStatusListener(new IjkVideoView.OnVideoStatusListener() {

			@Override
			public void onStatus(int nowStatus) {
			}
		});

		// onPortrait switches to landscape and onLandscape to portrait, so each callback moves
		// away from the orientation it is named after.
		mediaController.setOnBoardChangeListener(new MediaController.OnBoardChangeListener() {

			@Override
			public void onPortrait() {
				changeToLandscape();
			}

			@Override
			public void onLandscape() {
				changeToPortrait();
			}

		});

		mediaController.setOnVideoChangeListener(new MediaController.OnVideoChangeListener() {

			@Override
			public void onVideoChange(int layout) {

				// The layout mode chosen in the controller is passed straight to the video view.
				videoview.setVideoLayout(layout);
				switch (layout) {
				}
			}
		});
		mediaController.setOnPreNextListener(new MediaController.OnPreNextListener() {

			@Override
			public void onPreviou() {

			}

			@Override
			public void onNext() {

			}
		});
	}

	// 改变视频宽高
	public void changeToLandscape() {
		// w and h were read at creation, so passing them swapped makes the container as wide as
		// the display was tall: 1080 by 1920 becomes 1920 wide and 1080 high.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(h, w);
		rl.setLayoutParams(p);
		full(true);
		// The position is saved before the orientation request is made.
		stopPosition = videoview.getCurrentPosition(); // 停止位置即为当前位置
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 设置横屏
		// The bottom bar is shown only in landscape; changeToPortrait hides it again.
		botlayout.setVisibility(View.VISIBLE);
		isLandscape = true;
		videoview.setVideoLayout(2);

	}

	// 还原原来的高度
	public void changeToPortrait() {

		// Restores the 4:3 size computed in initalIjkVideo.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(w, adjusted_h);
		rl.setLayoutParams(p);
		full(false);
		stopPosition = videoview.getCurrentPosition(); // 停止位置即为当前位置
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置竖屏
		botlayout.setVisibility(View.GONE);
		videoview.setVideoLayout(2);
		isLandscape = false;

	}

	/**
	 * 横竖屏切换时调整控件显示
	 **/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// On the surface path the playback button appears only in landscape; on the IjkVideoView
		// path the controller is hidden after every change.
		if (!isBL) {
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				playback.setVisibility(View.GONE);

			}
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				playback.setVisibility(View.VISIBLE);
			}
		} else {
			mediaController.hide();
		}
	}

	public void OneJiLu() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Marks the watcher as started; the play paths read isthread when they set isplay
				// again.
				isthread = true;
				while (isplay) {
					try {
						// Polls once a second and ends the loop once the video passes 60000 ms,
						// one minute of playback. Exceptions, including an interrupted sleep, are
						// ignored and the loop goes on.
						if (videoview.getCurrentPosition() > 60000) {
							isplay = false;
						}
						Thread.sleep(1000);
					} catch (Exception e) {
					}
				}
			}
		});
		thread.start();
	}

	class MyListener extends PolyvOnPreparedListener {
		public MyListener(String path, String videoId) {
			// Hands the path and video id to PolyvOnPreparedListener, which does all the prepared
			// handling.
			super(path, videoId);
		}

		public void onPrepared(IMediaPlayer mp) {
			super.onPrepared(mp);

		}

	}

	/**
	 * 按屏幕宽度以3:2计算播放区域大小
	 */
	void setScreen() {
		// 获取当前控件的布局对象
		ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
		// Uses the same cached screen width as setPlayViewSize.
		if (screenWidth == 0) {
			screenWidth = ScreenUtil.getInstance(this).getScreenWidth();
			ScreenUtil.getInstance(this).getScreenHeight();
		}
		// 3:2 sizing: a 1080-wide screen gives 1080 * 2 / 3 = 720.
		layoutParams.width = screenWidth;
		layoutParams.height = layoutParams.width * 2 / 3;
	}

	/**
	 * Starts true, so the IjkVideoView path is chosen until getString reads a video type other
	 * than "BAOLI".
	 */
	private boolean isBL = true;

	@Override
	protected void onPause() {
		super.onPause();
		// Remembers the IjkVideoView position so onRestart can return to it.
		position = videoview.getCurrentPosition();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart only follows onStop, so a pause that never stops the activity does not seek.
		videoview.seekTo(position);

	}

}
