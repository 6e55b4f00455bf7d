// Stand-in for the Polyv video cloud SDK: the facts of a cloud video. With no cloud to ask, a
// video's length (1 to 10 minutes) follows from its vid and its file holds 256 bytes a second
// per bitrate level.
package com.easefun.polyvsdk;

import android.os.Handler;
import android.os.Looper;

public class Video {

	public interface OnVideoLoaded {
		void onloaded(Video video);
	}

	private final int seconds;

	Video(String vid) {
		seconds = 60 + Math.abs(vid.hashCode() % 540);
	}

	/** Calls back on the main thread; with an empty vid the video is null. */
	public static void loadVideo(final String vid, final OnVideoLoaded onVideoLoaded) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onVideoLoaded.onloaded(vid == null || vid.length() == 0 ? null : new Video(vid));
			}
		});
	}

	/** The length as hh:mm:ss. */
	public String getDuration() {
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	public long getFilesize(int bitrate) {
		return 256L * seconds * bitrate;
	}
}
