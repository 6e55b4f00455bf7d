/*
 * Puts SubjectEntity names into item_subject cells and styles every cell by comparing its index
 * with one stored selection index. setPosition only stores that index, so callers have to refresh
 * the view, for example with notifyDataSetChanged, before a new selection shows. At most one cell
 * matches at a time, because the comparison is against a single int.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talneren.entivity.SubjectEntity;
import com.talneren.niceloo.R;

import java.util.List;

/**
 * 全部科目的网格, 选中的科目另有背景和字色
 */
public class SubjectAdapter extends BaseAdapter {
	private Context context;
	private List<SubjectEntity> list;
	private LayoutInflater inflater;
	// 选中的科目, -1 为没有选中
	private int position = AdapterView.INVALID_POSITION;

	public SubjectAdapter(Context context, List<SubjectEntity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Any int is accepted, and an index outside 0..count-1 leaves every cell in the unselected
	 * style.
	 */
	public void setPosition(int position) {
		this.position = position;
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
		// A recycled cell keeps its old background and text colour, which is why both branches
		// below set both.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_subject, null);
		}
		TextView allitem = (TextView) convertView.findViewById(R.id.allitem);
		allitem.setText(list.get(position).getSubname());
		// The parameter shadows the field, so this.position is what refers to the selection.
		if (position == this.position) {
			convertView.setBackgroundResource(R.drawable.buttonchoose);
			allitem.setTextColor(context.getResources().getColor(R.color.bgWhite));
		} else {
			convertView.setBackgroundResource(R.drawable.buttonfalse);
			allitem.setTextColor(context.getResources().getColor(R.color.viewColor3));
		}
		return convertView;
	}
}
