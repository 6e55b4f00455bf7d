/*
 * Binds Entity_Save items exactly as All_One_Course_Adapter does, and passes null for the
 * ListView.
 */
package com.talneren.adapter;

import android.content.Context;

import com.talneren.entivity.Entity_Save;

import java.util.List;

/**
 * 首页精品课程的网格
 */
public class Manger_Adapter extends All_One_Course_Adapter {

	public Manger_Adapter(Context context, List<Entity_Save> list) {
		super(context, list, null);
	}
}
