/*
 * Lists downloaded videos, each row showing title, duration and size with a play and a delete
 * button. Play looks up the per-user, per-video play count in CountDBHepler and compares it with
 * the allowed buyPlayerNum. If plays remain, it opens Play_Download with the local mp4 path and
 * ids, then stores the increased count. Delete shows a confirmation dialog, then removes the video
 * file through a PolyvDownloader, the database row through DBservice2, and the entry from data
 * before refreshing. The data list is held by reference, so these removals also change the
 * caller's list.
 */
package com.talneren.polyv;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.talneren.entivity.PlayDBCursor;
import com.talneren.niceloo.R;
import com.talneren.util.CountDBHepler;
import com.talneren.util.ShowUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class ListAdapter2 extends BaseAdapter {


	private static final int REFRESH_PROGRESS = 1;
	
	private LinkedList<DownloadInfo> data;

	private LayoutInflater inflater;

	private Context context;
	
	private DBservice2 dBservice2;
	
	private LinkedList<TextView> rlist;
	
	private LinkedList<Button> butlist;
	
	private LinkedList<Boolean> flags;
	
	/**
	 * Built once in the constructor with one downloader per entry of data, at the same index as
	 * that entry.
	 */
	private ArrayList<PolyvDownloader> downloaders;
	
	private File mp4File;
			
	/**
	 * These four fields are shared by every row and every click, so they hold whatever the most
	 * recent bind or click stored.
	 */
	private int buyPlayerNum;
	
	private int videoId;
	
	private int userId;
	
	private int buyPlayerCount;
	
	private CountDBHepler countDBHepler;
	
	private PlayDBCursor DBcursor;

	public ListAdapter2(Context context, LinkedList<DownloadInfo> data) {

		this.context = context;

		this.data = data;

		inflater = LayoutInflater.from(context);
		
		rlist = new LinkedList<TextView>();
		
		butlist = new LinkedList<Button>();
		
		flags = new LinkedList<Boolean>();
		
		dBservice2 = new DBservice2(context);
		
		countDBHepler = new CountDBHepler(context);
		
		SharedPreferences sp = context.getSharedPreferences("userId", Context.MODE_PRIVATE);
		// Falls back to 0 when no id was saved, and play counts are then kept under user 0.
		userId = sp.getInt("id", 0);

		initDownloaders();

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
	public View getView(final int position, View convertView, ViewGroup group) {

		ViewHolder holder = null;

		// A row view is inflated only when none is recycled; its child views are looked up once
		// and cached in the tag.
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

		final String vid = data.get(position).getVid();
		String duration = data.get(position).getDuration();
		long filesize = data.get(position).getFilesize();

		// The tv_vid view shows the title, not the vid.
		holder.tv_vid.setText(data.get(position).getTitle());

		holder.tv_duration.setText(duration);
		holder.tv_filesize.setText(filesize + "");
		
		buyPlayerNum = data.get(position).getBuyPlayerNum();
		videoId = data.get(position).getVideId();
		holder.btn_play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Read again at click time because the shared fields may have been overwritten by
				// binding other rows since this one was shown.
				videoId = data.get(position).getVideId();
				buyPlayerNum = data.get(position).getBuyPlayerNum();
				DBcursor = countDBHepler.playSelectDB(userId, videoId);
				// A null result means this user has no count row for the video yet, so the play is
				// treated as the first.
				if(DBcursor==null){
					
					buyPlayerCount = 1;
					countDBHepler.playInsertDB(buyPlayerNum, buyPlayerCount, userId, videoId);
					// The local file name is the part of vid before its first underscore, plus
					// "_1.mp4"; for example, vid "abc_d" gives "abc_1.mp4" in the SDK download
					// directory.
					int range = vid.indexOf("_");
					String vpid = vid.substring(0, range);
					int bitRate = 1;
					mp4File = new File(
							PolyvSDKClient.getInstance().getDownloadDir(),
							vpid + "_" + bitRate + ".mp4");
					// 开始播放
					Intent intent = new Intent(context,
							Play_Download.class);
					intent.putExtra("path", mp4File.getPath());
					
					intent.putExtra("vid", vid);
					intent.putExtra("buyPlayerNum", buyPlayerNum);
					intent.putExtra("videoId", videoId);
					context.startActivity(intent);
					// A row is inserted with count 1 and then updated to 2, so after the first
					// play the stored count is 2.
					buyPlayerCount = buyPlayerCount + 1;
					countDBHepler.playUpdateDB(buyPlayerCount, userId, videoId);
					
				}else{
					
					buyPlayerNum = DBcursor.getBuyPlayerNum();
					buyPlayerCount = DBcursor.getBuyPlayerCount();
					
					// Playback is refused once the stored count exceeds the limit; with
					// buyPlayerNum 3, a stored 3 still plays and stores 4, and the next click is
					// refused.
					if(buyPlayerCount > buyPlayerNum){
						ShowUtils.showMsg(context, "本节课的播放次数已用完！");
					}else{
						int range = vid.indexOf("_");
						String vpid = vid.substring(0, range);
						int bitRate = 1;
						mp4File = new File(
								PolyvSDKClient.getInstance().getDownloadDir(),
								vpid + "_" + bitRate + ".mp4");
						// 开始播放
						Intent intent = new Intent(context,
								Play_Download.class);
						intent.putExtra("path", mp4File.getPath());
						
						intent.putExtra("vid", vid);
						intent.putExtra("buyPlayerNum", buyPlayerNum);
						intent.putExtra("videoId", videoId);
						context.startActivity(intent);
						buyPlayerCount = buyPlayerCount + 1;
						
						// The count is 1 here only when the stored value was 0, so an insert is
						// tried in that case and an update otherwise.
						if(buyPlayerCount==1){
							countDBHepler.playInsertDB(buyPlayerNum, buyPlayerCount, userId, videoId);
						}else{
							countDBHepler.playUpdateDB(buyPlayerCount, userId, videoId);
						}
					}
				}
					
			}
		});
		// A new listener is attached on every bind, capturing this row's item and its current
		// position.
		holder.btn_delete.setOnClickListener(new DeleteListener2(data.get(position),position));
		return convertView;

	}

	
	
	class ViewHolder {

		TextView tv_vid;

		TextView tv_duration;

		TextView tv_filesize;

		Button btn_play;
		
		Button btn_delete;
	}


	/**
	 * 初始化下载任务组
	 */
	private void initDownloaders() {

		// Each downloader is created with bitrate 1 for the entry's vid.
		downloaders = new ArrayList<PolyvDownloader>();
		for (int i = 0; i < data.size(); i++) {
			DownloadInfo info = data.get(i);
			PolyvDownloader downloader = new PolyvDownloader(info.getVid(), 1);
			downloaders.add(downloader);
		}
	}
	class DeleteListener2 implements View.OnClickListener {
		/**
		 * 列表中的位置
		 */
		int p;
		
		private DownloadInfo info;
		private Dialog dialog;
		private LayoutInflater inflater;
		public DeleteListener2(DownloadInfo info, int p) {
			this.info = info;
			this.p = p;
		}

		@Override
		public void onClick(View v) {
			// The downloader is taken by the position captured at bind time, as an index into the
			// list built in the constructor.
			final PolyvDownloader downloader = downloaders.get(p);
			if (downloader != null) {
				inflater = LayoutInflater.from(context);
				View view = inflater.inflate(R.layout.dialog_show,
						null);
				
				WindowManager windowManager = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				int width = windowManager.getDefaultDisplay().getWidth();

				// Integer division comes first; a width of 1080 gives 360, then 720.
				int dialogWidth = width / 3 * 2;
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.width = dialogWidth;
				view.setLayoutParams(layoutParams);

				dialog = new Dialog(context, R.style.custom_dialog);

				dialog.setContentView(view);
				dialog.show();
				
				Button btnsure = (Button) view.findViewById(R.id.dialogbtnsure);
				TextView tvMessage = (TextView) view.findViewById(R.id.textmessage);
				tvMessage.setText("确定要删除吗?");
				TextView tvTitle = (TextView) view.findViewById(R.id.texttitles);
				tvTitle.setText("温馨提示");
				Button btncancle = (Button) view.findViewById(R.id.dialogbtncancle);
				btncancle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				
				btnsure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The file is deleted first, then the database row, then the list entry,
						// and only then is the view refreshed.
						downloader.deleteVideo(info.getVid(),
								info.getBitrate());
						dBservice2.deleteDownloadedFile(info);
						data.remove(p);
						ListAdapter2.this.notifyDataSetChanged();
						dialog.cancel();
					}
				});

			}
		}

	}
}
