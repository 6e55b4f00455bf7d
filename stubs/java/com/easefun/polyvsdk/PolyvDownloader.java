// Stand-in for the Polyv video cloud SDK: downloads one video into PolyvSDKClient's download
// folder as <vid up to "_">_<bitrate>.mp4. With no cloud to fetch from, a background thread
// writes the file to the video's size in 4 KB steps; progress and the end are reported on the
// main thread. stop() pauses, start() resumes after the bytes already written.
package com.easefun.polyvsdk;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PolyvDownloader {

	public interface DownloadListener {
		void onProgress(long current, long total);

		void onFinish();
	}

	private final String vid;
	private final int bitrate;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private DownloadListener listener;
	private volatile Thread worker;

	public PolyvDownloader(String vid, int bitrate) {
		this.vid = vid;
		this.bitrate = bitrate;
	}

	public void setDownloadListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void start() {
		if (worker == null) {
			worker = new Thread(this::download);
			worker.start();
		}
	}

	public void stop() {
		worker = null;
	}

	public void deleteVideo(String vid, int bitrate) {
		file(vid, bitrate).delete();
	}

	private static File file(String vid, int bitrate) {
		int end = vid.indexOf('_');
		return new File(PolyvSDKClient.getInstance().getDownloadDir(),
				(end < 0 ? vid : vid.substring(0, end)) + "_" + bitrate + ".mp4");
	}

	private synchronized void download() {
		Thread self = Thread.currentThread();
		final long total = new Video(vid).getFilesize(bitrate);
		File file = file(vid, bitrate);
		file.getParentFile().mkdirs();
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			long current = out.length();
			out.seek(current);
			// The chunk is never filled, so the file is zeros of the computed size rather than
			// video data fetched from the cloud as the SDK does.
			byte[] chunk = new byte[4096];
			while (worker == self && current < total) {
				int n = (int) Math.min(chunk.length, total - current);
				out.write(chunk, 0, n);
				current += n;
				final long done = current;
				handler.post(() -> {
					if (listener != null) {
						listener.onProgress(done, total);
					}
				});
				Thread.sleep(20);
			}
			if (current >= total) {
				handler.post(() -> {
					if (listener != null) {
						listener.onFinish();
					}
				});
			}
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
		if (worker == self) {
			worker = null;
		}
	}
}
