/*
 * Drives the list of unfinished downloads it is given. Static collections keyed by vid and bitrate
 * hold each video's downloader and its paused and running state, and every adapter instance shares
 * them. Each new adapter reattaches listeners and fills free slots. Progress callbacks write the
 * percent to DBservice; a finish or a delete frees a slot and starts the next waiting row.
 */
package com.talneren.polyv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvDownloader;
import com.talneren.niceloo.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * List of unfinished downloads. At most the "my" tab's select_number rows download at once, the
 * others wait in list order; a row's button pauses and resumes it. A finished video moves from
 * DBservice to DBservice2 and a "sucess" broadcast goes out.
 */
public class ListAdapter extends BaseAdapter {

	/**
	 * One downloader per video, kept across the adapters the downloading list creates on every
	 * reload, so a reload neither starts a video twice nor resumes a paused one.
	 */
	private static Map<String, PolyvDownloader> downloaders = new HashMap<String, PolyvDownloader>();

	/**
	 * Keys the user has paused; startWaiting skips these until the button is pressed again.
	 */
	private static Set<String> paused = new HashSet<String>();

	/**
	 * Keys whose downloader has been started and not yet stopped, finished or deleted; its size is
	 * what gets compared with select_number.
	 */
	private static Set<String> running = new HashSet<String>();

	private LinkedList<DownloadInfo> data;

	private LayoutInflater inflater;

	private Context context;

	private DBservice service;

	private DBservice2 service2;

	public ListAdapter(Context context, LinkedList<DownloadInfo> data) {

		this.context = context;

		this.data = data;

		inflater = LayoutInflater.from(context);

		service = new DBservice(context);

		service2 = new DBservice2(context);

		for (DownloadInfo info : data) {
			initDownloader(info);
		}
		startWaiting();
	}

	/**
	 * For vid "v1" at bitrate 2 the key is "v1_2"; userId is not part of it.
	 */
	private static String key(DownloadInfo info) {
		return info.getVid() + "_" + info.getBitrate();
	}

	/**
	 * Gives the row's downloader a listener that updates this adapter.
	 */
	private void initDownloader(final DownloadInfo info) {
		PolyvDownloader downloader = downloaders.get(key(info));
		if (downloader == null) {
			downloader = new PolyvDownloader(info.getVid(), info.getBitrate());
			downloaders.put(key(info), downloader);
		}
		// Setting the listener on every call replaces the one from an earlier adapter, so
		// callbacks update the newest adapter and its data list.
		downloader.setDownloadListener(new PolyvDownloader.DownloadListener() {

			@Override
			public void onProgress(long current, long total) {
				// The multiplication is done in long, so large files do not overflow; 512 of 2048
				// bytes gives 25. The database and the view change only when this whole percent
				// changes.
				int percent = (int) (current * 100 / total);
				if (percent != info.getPercent()) {
					info.setPercent(percent);
					service.updatePercent(info, percent);
					notifyDataSetChanged();
				}
			}

			@Override
			public void onFinish() {
				downloaders.remove(key(info));
				running.remove(key(info));
				info.setPercent(100);
				service.deleteDownloadFile(info);
				service2.addDownloadedFile(info);
				// The row leaves data before startWaiting runs, because its key is already gone
				// from downloaders and starting it again would find no downloader.
				data.remove(info);
				startWaiting();
				notifyDataSetChanged();
				context.sendBroadcast(new Intent("sucess"));
			}
		});
	}

	/**
	 * Starts the waiting rows in list order while fewer than select_number (prefs "numb",
	 * default 2) download.
	 */
	private void startWaiting() {
		int select_number = context.getSharedPreferences("numb", Context.MODE_PRIVATE).getInt("select_number", 2);
		for (DownloadInfo info : data) {
			// With select_number 2 and rows A running, B paused, C and D waiting: A is already in
			// running, B is skipped, C starts, and the loop stops before D.
			if (running.size() >= select_number) {
				break;
			}
			// running.add returns false for a key already present, so a running downloader is
			// never started twice.
			if (!paused.contains(key(info)) && running.add(key(info))) {
				downloaders.get(key(info)).start();
			}
		}
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_item2, null);

			holder = new ViewHolder();

			holder.tv_vid = (TextView) convertView.findViewById(R.id.tv_vid);

			holder.tv_duration = (TextView) convertView
					.findViewById(R.id.tv_duration);

			holder.tv_filesize = (TextView) convertView
					.findViewById(R.id.tv_filesize);
			holder.btn_play = (Button) convertView
					.findViewById(R.id.play);
			holder.btn_delete = (Button) convertView
					.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DownloadInfo info = data.get(position);

		holder.tv_vid.setText(info.getTitle());
		holder.tv_duration.setText(info.getDuration());
		holder.tv_filesize.setText(info.getFilesize() + " (" + info.getPercent() + "%)");
		// "下载" shows for a paused row; a resumed row shows "暂停" even while it still waits for a
		// slot.
		holder.btn_play.setText(paused.contains(key(info)) ? "下载" : "暂停");
		holder.btn_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A paused row is only unpaused here; startWaiting starts it if a slot is free,
				// and otherwise it waits its turn.
				if (!paused.remove(key(info))) {
					paused.add(key(info));
					running.remove(key(info));
					downloaders.get(key(info)).stop();
				}
				startWaiting();
				notifyDataSetChanged();
			}
		});
		holder.btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("确定要删除吗?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The partial file goes with the row.
								PolyvDownloader downloader = downloaders.remove(key(info));
								// The listener is cleared first so this adapter hears nothing more
								// from a downloader it has dropped.
								downloader.setDownloadListener(null);
								downloader.stop();
								downloader.deleteVideo(info.getVid(), info.getBitrate());
								paused.remove(key(info));
								running.remove(key(info));
								service.deleteDownloadFile(info);
								data.remove(info);
								startWaiting();
								notifyDataSetChanged();
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		return convertView;

	}

	class ViewHolder {

		TextView tv_vid;

		TextView tv_duration;

		TextView tv_filesize;

		Button btn_play;

		Button btn_delete;
	}
}
