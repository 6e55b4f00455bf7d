// Stand-in for the CC video player SDK: a MediaPlayer for a video named by its id. It decodes
// nothing: prepareAsync checks the play info and the network and then reports prepared (the
// length, 1 to 10 minutes, follows from the id) or an ErrorCode through the error listener on the
// main thread. The position runs with the clock while playing.
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bokecc.sdk.mobile.exception.ErrorCode;

public class DWMediaPlayer extends MediaPlayer {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String videoId;
	private String userId;
	private String apiKey;
	private Context context;
	private OnPreparedListener onPreparedListener;
	private OnErrorListener onErrorListener;
	private int duration;
	private int position;
	private long startedAt;
	private boolean playing;

	public void setVideoPlayInfo(String videoId, String userId, String apiKey, Context context) {
		this.videoId = videoId;
		this.userId = userId;
		this.apiKey = apiKey;
		this.context = context;
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		onErrorListener = listener;
	}

	@Override
	public void prepareAsync() {
		final String id = videoId;
		final ErrorCode error;
		if (id == null || id.length() == 0) {
			error = ErrorCode.INVALID_REQUEST;
		} else if (userId == null || userId.length() == 0 || apiKey == null || apiKey.length() == 0) {
			error = ErrorCode.PROCESS_FAIL;
		} else {
			NetworkInfo info = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			error = info == null || !info.isConnected() ? ErrorCode.NETWORK_ERROR : null;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (id == null || !id.equals(videoId)) {
					return;
				}
				if (error != null) {
					if (onErrorListener != null) {
						onErrorListener.onError(DWMediaPlayer.this, error.Value(), 0);
					}
					return;
				}
				duration = (60 + Math.abs(id.hashCode() % 540)) * 1000;
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(DWMediaPlayer.this);
				}
			}
		});
	}

	@Override
	public void start() {
		if (duration > 0 && !playing) {
			playing = true;
			startedAt = SystemClock.uptimeMillis();
		}
	}

	@Override
	public void pause() {
		position = getCurrentPosition();
		playing = false;
	}

	/**
	 * Only pauses, so start() resumes at once; an Android MediaPlayer must be prepared again after
	 * stop() before it can start.
	 */
	@Override
	public void stop() {
		pause();
	}

	@Override
	public void reset() {
		videoId = null;
		duration = 0;
		position = 0;
		playing = false;
	}

	@Override
	public boolean isPlaying() {
		return playing;
	}

	@Override
	public int getDuration() {
		return duration;
	}

	/**
	 * At the end the position stops at the duration but playing stays true and no completion
	 * callback comes, where MediaPlayer would report completion.
	 */
	@Override
	public int getCurrentPosition() {
		if (!playing) {
			return position;
		}
		return (int) Math.min(position + SystemClock.uptimeMillis() - startedAt, duration);
	}

	/**
	 * Takes effect at once with no OnSeekCompleteListener call, unlike MediaPlayer, whose seekTo
	 * is asynchronous.
	 */
	@Override
	public void seekTo(int msec) {
		position = Math.max(0, Math.min(msec, duration));
		startedAt = SystemClock.uptimeMillis();
	}
}
