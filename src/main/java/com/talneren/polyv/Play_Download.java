/*
 * Plays one downloaded video full screen in landscape, using the vid, path, buyPlayerNum and
 * videoId passed in the launching intent. onCreate sizes the play area to the screen width at a
 * fixed 4:3 ratio and hides the bottom layout. It then attaches a MediaController and starts
 * playback through IjkVideoView by vid at bitrate 1. A loading spinner stays visible until the
 * player reports it is prepared. Layout changes chosen in the controller are applied to the view,
 * and a toast names modes 0 to 3.
 */
package com.talneren.polyv;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.easefun.polyvsdk.ijk.PolyvOnPreparedListener;
import com.talneren.entivity.PlayDBCursor;
import com.talneren.niceloo.R;
import com.talneren.util.CountDBHepler;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class Play_Download extends Activity {

	MediaController mediaController;
	IjkVideoView videoview;
	private WindowManager wm;
	RelativeLayout rl;
	RelativeLayout botlayout;
	int w;
	int h;
	int adjusted_h;
	float ratio;
	private boolean isLandscape = false;
	private String vid; // 视频的唯一id
	private String path; // 视频的存储路径
	private ProgressBar loadingprogress;
	private static final String TAG = "IjkVideoActicity";
	private int stopPosition = 0;
	private int userId;
	private int videoId;
	private CountDBHepler countDBHepler;
	private PlayDBCursor DBcursor;
	private int buyPlayerCount = 1;
	private int buyPlayerNum;
	
	ProgressBar progressBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_small2);

		loadingprogress = (ProgressBar) findViewById(R.id.loadingprogress);

		Intent intent = getIntent();

		vid = intent.getStringExtra("vid");
		path = intent.getStringExtra("path");
		// Both int extras default to 0 when the intent lacks them.
		buyPlayerNum = intent.getIntExtra("buyPlayerNum", 0);
		videoId = intent.getIntExtra("videoId", 0);
		countDBHepler = new CountDBHepler(this);

		// 获取屏幕宽高
		wm = this.getWindowManager();
		// The width and height are read before the landscape request below, so they reflect the
		// display as it stood when onCreate ran.
		w = wm.getDefaultDisplay().getWidth();
		h = wm.getDefaultDisplay().getHeight();

		// 保持纵横比

		ratio = 4.0f / 3.0f;// 视频的宽高比
		// The height is rounded up; a width of 1080 gives 1080 / (4/3) = 810.
		adjusted_h = (int) Math.ceil(w / ratio);

		// 播放区域布局
		rl = (RelativeLayout) findViewById(R.id.rl);

		// These swapped height-by-width params are replaced a few lines below by width by
		// adjusted_h, so only that later size takes effect.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(h,
				w);
		rl.setLayoutParams(params);
		botlayout = (RelativeLayout) this.findViewById(R.id.botlayout);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		botlayout.setVisibility(View.GONE);
		// 默认播放界面高度
		rl.setLayoutParams(new RelativeLayout.LayoutParams(w, adjusted_h));
		
		
		videoview = (IjkVideoView) findViewById(R.id.videoview);
		
		
		// Layout 1 is the mode the controller's switch reports as VIDEO_LAYOUT_SCALE.
		videoview.setVideoLayout(1);
		mediaController = new MediaController(this, false);
		mediaController.setAnchorView(videoview);
		videoview.setMediaController(mediaController);

		
		SharedPreferences sp = this.getSharedPreferences("userId", MODE_PRIVATE);
		userId = sp.getInt("id", 0);
		Log.i("lala",buyPlayerNum+"++++++"+videoId+"...."+vid );
		// Playback is requested by vid at bitrate 1, the same bitrate ListAdapter2 uses when
		// building the local file name.
		videoview.setVid(vid,1);

		videoview.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				// Hiding the spinner here keeps it visible for the whole time the player is
				// preparing.
				loadingprogress.setVisibility(View.GONE);
			}
		});

		videoview
				.setOnVideoStatusListener(new IjkVideoView.OnVideoStatusListener() {

					@Override
					public void onStatus(int status) {
					}
				});

		mediaController
				.setOnVideoChangeListener(new MediaController.OnVideoChangeListener() {
					@Override
					public void onVideoChange(int layout) {
						// Every layout value is applied. Only 0 to 3 show a toast naming the
						// mode.
						videoview.setVideoLayout(layout);
						switch (layout) {
						case 0:
							Toast.makeText(Play_Download.this,
									"VIDEO_LAYOUT_ORIGIN", Toast.LENGTH_LONG)
									.show();
							break;
						case 1:
							Toast.makeText(Play_Download.this,
									"VIDEO_LAYOUT_SCALE", Toast.LENGTH_LONG)
									.show();
							break;
						case 2:
							Toast.makeText(Play_Download.this,
									"VIDEO_LAYOUT_STRETCH", Toast.LENGTH_LONG)
									.show();
							break;
						case 3:
							Toast.makeText(Play_Download.this,
									"VIDEO_LAYOUT_ZOOM", Toast.LENGTH_LONG)
									.show();
							break;
						}
					}
				});

	}

	// 准备完成后设置视频布局
	class MyListener extends PolyvOnPreparedListener {

		/**
		 * Passes the path and id on to the SDK listener; on prepare, it resets the view to layout
		 * 1.
		 */
		public MyListener(String path, String videoId) {
			super(path, videoId);
		}

		@Override
		public void onPrepared(IMediaPlayer mp) {
			videoview.setVideoLayout(1);
		}
	}

}
