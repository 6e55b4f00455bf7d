/*
 * Shows the visible rows of a tree of Element nodes. getCount and getView read only elements, and
 * elementsData is kept beside it and returned by getElementsData. The adapter never changes either
 * list, and both getters return the same list objects, so changes to what is shown are made to
 * elements from outside and then followed by a refresh. Each row is indented by its node's level.
 * It shows an arrow only when the node has children, and the arrow's drawable depends on the
 * expanded flag.
 */
package com.talneren.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneren.entivity.Element;
import com.talneren.niceloo.R;

import java.util.ArrayList;

/**
 * 课程目录树: elements 为显示的行, elementsData 为全部节点
 */
public class TreeViewAdapter extends BaseAdapter {
	private ArrayList<Element> elements;
	private ArrayList<Element> elementsData;
	private LayoutInflater inflater;

	public TreeViewAdapter(ArrayList<Element> elements,
			ArrayList<Element> elementsData, LayoutInflater inflater) {
		this.elements = elements;
		this.elementsData = elementsData;
		this.inflater = inflater;
	}

	public ArrayList<Element> getElements() {
		return elements;
	}

	public ArrayList<Element> getElementsData() {
		return elementsData;
	}

	@Override
	public int getCount() {
		// Unlike the course adapters there is no null check here, so elements must be set before
		// the list asks for a count.
		return elements.size();
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.treeview_item, null);
		}
		ImageView disclosureImg = (ImageView) convertView
				.findViewById(R.id.disclosureImg);
		TextView contentText = (TextView) convertView
				.findViewById(R.id.contentText);
		Element element = elements.get(position);
		// 每级缩进 20dp
		int indent = (int) (20 * element.getLevel() * convertView.getResources()
				.getDisplayMetrics().density);
		// The dp amount is multiplied by the display density and truncated to pixels: level 2 at
		// density 1.5 gives 20*2*1.5 = 60 px. Only the left padding changes, and it is set on
		// every bind, so a recycled row drops its old indent.
		convertView.setPadding(indent, convertView.getPaddingTop(),
				convertView.getPaddingRight(), convertView.getPaddingBottom());
		contentText.setText(element.getContentText());
		// Leaf rows use INVISIBLE rather than GONE, so the arrow keeps its space and leaf text
		// lines up with parent rows at the same level.
		if (element.isHasChildren()) {
			disclosureImg.setVisibility(View.VISIBLE);
			disclosureImg.setImageResource(element.isExpanded() ? R.drawable.vk_appr_down_select
					: R.drawable.vk_appr_up_select);
		} else {
			disclosureImg.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
