/*
 * Adds nothing to All_One_Course_Adapter, so search results are counted, bound and recycled
 * exactly as Entity_Save rows are there.
 */
package com.talneren.adapter;

import android.content.Context;
import android.widget.ListView;

import com.talneren.entivity.Entity_Save;

import java.util.List;

/**
 * 搜索结果的课程列表
 */
public class Adapter_Search extends All_One_Course_Adapter {

	public Adapter_Search(Context context, List<Entity_Save> list,
			ListView listView) {
		super(context, list, listView);
	}
}
