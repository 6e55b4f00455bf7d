// Stand-in for the Polyv player SDK: called once a video set on IjkVideoView is ready.
package com.easefun.polyvsdk.ijk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface OnPreparedListener {

	void onPrepared(IMediaPlayer mp);
}
