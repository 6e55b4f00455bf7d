/*
 * Adapts a list of Entity_Save courses to rows and holds the two static helpers that the other
 * course adapters reuse. newImageLoader builds a Volley ImageLoader over the shared
 * LruCacheImageCache. courseRow inflates or recycles a row and fills its image, title, fenlei and
 * teacher views. Each adapter calls newImageLoader once in its constructor, then passes that
 * loader and its own inflater to courseRow on every getView.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.talneren.apliction.LruCacheImageCache;
import com.talneren.entivity.Entity_Save;
import com.talneren.niceloo.R;
import com.talneren.util.Address;

import java.util.List;

/**
 * 首页课程列表的适配器, 行布局 activity_courseitem
 */
public class All_One_Course_Adapter extends BaseAdapter {
	private List<Entity_Save> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public All_One_Course_Adapter(Context context, List<Entity_Save> list,
			ListView listView) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		imageLoader = newImageLoader(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty instead of throwing.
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
		Entity_Save entity = list.get(position);
		return courseRow(inflater, imageLoader, convertView, entity.getLogopath(),
				entity.getName(), entity.getFenlei(), entity.getTeacher());
	}

	/**
	 * Each call makes a new request queue, so every adapter instance has its own queue, while all
	 * of them share one bitmap cache.
	 */
	static ImageLoader newImageLoader(Context context) {
		return new ImageLoader(Volley.newRequestQueue(context),
				LruCacheImageCache.getInstance());
	}

	/**
	 * 填充一行课程: 图片(Address.IMAGE_NET + logo), 标题, 分类, 老师
	 */
	static View courseRow(LayoutInflater inflater, ImageLoader imageLoader,
			View convertView, String logo, String title, String fenlei,
			String teacher) {
		ViewHolder holder;
		// A fresh row gets a ViewHolder stored as its tag, so a recycled row reuses the four
		// looked-up child views without calling findViewById again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_courseitem, null);
			holder = new ViewHolder();
			holder.imageView = (NetworkImageView) convertView
					.findViewById(R.id.Courseimage_item);
			holder.title = (TextView) convertView.findViewById(R.id.Course_Title);
			holder.fenlei = (TextView) convertView.findViewById(R.id.Course_fenlei);
			holder.teacher = (TextView) convertView.findViewById(R.id.Theacher_Name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The default drawable is set on every bind, not only on inflation, because a recycled row
		// arrives with whatever the previous position left on it.
		holder.imageView.setDefaultImageResId(R.drawable.weijiazai);
		// A null logo gives a null URL rather than a string that ends in "null", which is what
		// plain concatenation would produce.
		holder.imageView.setImageUrl(logo == null ? null : Address.IMAGE_NET + logo,
				imageLoader);
		holder.title.setText(title);
		holder.fenlei.setText(fenlei);
		holder.teacher.setText(teacher);
		return convertView;
	}

	/**
	 * Holds the row's child views; one is created per inflated row and read back through the view
	 * tag.
	 */
	static class ViewHolder {
		NetworkImageView imageView;
		TextView title, fenlei, teacher;
	}
}
