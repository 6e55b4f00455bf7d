// Stand-in for the Polyv player SDK: a prepared callback for the video of a vid (and its local
// path) that starts playback.
package com.easefun.polyvsdk.ijk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PolyvOnPreparedListener implements OnPreparedListener {

	protected final String path;
	protected final String vid;

	public PolyvOnPreparedListener(String path, String vid) {
		this.path = path;
		this.vid = vid;
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		mp.start();
	}
}
