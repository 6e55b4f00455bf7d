// Stand-in for the ijkplayer library: the player handed to the prepared callback.
package tv.danmaku.ijk.media.player;

/**
 * Declares playback controls with int times, where ijkplayer's real interface uses long
 * milliseconds.
 */
public interface IMediaPlayer {

	void start();

	void pause();

	boolean isPlaying();

	int getDuration();

	int getCurrentPosition();

	void seekTo(int msec);
}
