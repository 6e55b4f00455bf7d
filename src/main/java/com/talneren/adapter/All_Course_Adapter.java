/*
 * Binds CourseAllEntivity items to the shared course row. getView turns each course's subject and
 * teacher name lists into space-separated text. It then passes that text, with the logo and name,
 * to All_One_Course_Adapter.courseRow, which inflates or reuses the row view.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.talneren.entivity.CourseAllEntivity;

import java.util.List;

/**
 * 全部课程列表的适配器
 */
public class All_Course_Adapter extends BaseAdapter {
	private List<CourseAllEntivity> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public All_Course_Adapter(Context context, List<CourseAllEntivity> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		// The loader comes from the shared factory, so its images go through the one
		// LruCacheImageCache instance.
		imageLoader = All_One_Course_Adapter.newImageLoader(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseAllEntivity entity = list.get(position);
		return All_One_Course_Adapter.courseRow(inflater, imageLoader,
				convertView, entity.getLogo(), entity.getName(),
				join(entity.getSubjecList()), join(entity.getTeacherList()));
	}

	/**
	 * Each name is followed by one space, so ["Math", "Physics"] yields "Math Physics " with a
	 * trailing space, and a null list yields "".
	 */
	private String join(List<String> names) {
		StringBuilder builder = new StringBuilder();
		if (names != null) {
			for (String name : names) {
				builder.append(name + " ");
			}
		}
		return builder.toString();
	}
}
