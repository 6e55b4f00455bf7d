/*
 * Shows XiangKeEntivity courses in the shared course row. getView builds a teacher string from
 * each TeacherEntity name and a lesson-count label. It then hands inflation, recycling and image
 * loading to All_One_Course_Adapter.courseRow.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.toolbox.ImageLoader;
import com.talneren.entivity.TeacherEntity;
import com.talneren.entivity.XiangKeEntivity;

import java.util.List;

/**
 * 相关课程列表的适配器
 */
public class CoursAdapter extends BaseAdapter {
	private List<XiangKeEntivity> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public CoursAdapter(Context context, List<XiangKeEntivity> list,
			ListView listView) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		XiangKeEntivity entity = list.get(position);
		// Each name gets a trailing space, and a null teacher list leaves the string empty instead
		// of failing.
		StringBuilder teachers = new StringBuilder();
		if (entity.getTeacherList() != null) {
			for (TeacherEntity teacher : entity.getTeacherList()) {
				teachers.append(teacher.getName() + " ");
			}
		}
		// The fenlei slot holds the lesson count wrapped in 共…节, so a count of 12 shows as "共12节".
		// The picture URL is built as courseRow builds it for any logo.
		return All_One_Course_Adapter.courseRow(inflater, imageLoader,
				convertView, entity.getPicterUrl(), entity.getCourseName(),
				"共" + entity.getLessionnum() + "节", teachers.toString());
	}
}
