// Stand-in for the Polyv player SDK: the video view. It decodes nothing: setVid looks the video
// up through Video.loadVideo and then starts it; the first start() of a loaded video marks it
// prepared (calling the prepared listener with itself). The position runs with the clock while
// playing.
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;

import com.easefun.polyvsdk.Video;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends View implements IMediaPlayer, MediaController.MediaPlayerControl {

	public interface OnVideoStatusListener {
		void onStatus(int status);
	}

	private static final int STATUS_PREPARING = 1;
	private static final int STATUS_PLAYING = 2;
	private static final int STATUS_PAUSED = 3;

	private String vid;
	private int duration;
	private int position;
	private long startedAt;
	private boolean prepared;
	private boolean playing;
	private int videoLayout;
	private View bufferingIndicator;
	private OnPreparedListener onPreparedListener;
	private OnVideoStatusListener onVideoStatusListener;

	public IjkVideoView(Context context) {
		this(context, null);
	}

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
	}

	public void setVid(final String vid, int bitrate) {
		this.vid = vid;
		prepared = false;
		playing = false;
		position = 0;
		duration = 0;
		if (bufferingIndicator != null) {
			bufferingIndicator.setVisibility(VISIBLE);
		}
		status(STATUS_PREPARING);
		Video.loadVideo(vid, new Video.OnVideoLoaded() {
			@Override
			public void onloaded(Video video) {
				if (video != null && vid.equals(IjkVideoView.this.vid)) {
					String[] hms = video.getDuration().split(":");
					duration = (Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60
							+ Integer.parseInt(hms[2])) * 1000;
					start();
				}
			}
		});
	}

	/**
	 * Only stored; nothing on screen changes, whereas the SDK view scales the video to the chosen
	 * layout.
	 */
	public void setVideoLayout(int layout) {
		videoLayout = layout;
	}

	public void setMediaController(MediaController controller) {
		controller.setMediaPlayer(this);
	}

	public void setMediaBufferingIndicator(View indicator) {
		bufferingIndicator = indicator;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnVideoStatusListener(OnVideoStatusListener listener) {
		onVideoStatusListener = listener;
	}

	private void status(int status) {
		if (onVideoStatusListener != null) {
			onVideoStatusListener.onStatus(status);
		}
	}

	@Override
	public void start() {
		if (duration == 0) {
			return;
		}
		if (!prepared) {
			prepared = true;
			if (bufferingIndicator != null) {
				bufferingIndicator.setVisibility(GONE);
			}
			if (onPreparedListener != null) {
				onPreparedListener.onPrepared(this);
			}
		}
		if (!playing) {
			playing = true;
			startedAt = SystemClock.uptimeMillis();
			status(STATUS_PLAYING);
		}
	}

	@Override
	public void pause() {
		position = getCurrentPosition();
		playing = false;
		status(STATUS_PAUSED);
	}

	@Override
	public boolean isPlaying() {
		return playing;
	}

	@Override
	public int getDuration() {
		return duration;
	}

	@Override
	public int getCurrentPosition() {
		if (!playing) {
			return position;
		}
		return (int) Math.min(position + SystemClock.uptimeMillis() - startedAt, duration);
	}

	@Override
	public void seekTo(int msec) {
		position = Math.max(0, Math.min(msec, duration));
		startedAt = SystemClock.uptimeMillis();
	}

	/**
	 * Fixed at 100 once prepared, where the SDK view reports how much the player has actually
	 * buffered.
	 */
	@Override
	public int getBufferPercentage() {
		return prepared ? 100 : 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}
}
