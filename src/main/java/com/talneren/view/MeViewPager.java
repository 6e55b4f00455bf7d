/*
 * A ViewPager that takes every touch event for itself and treats a press and release at the same
 * point as a tap, which starts CopyOfActivity_PlayVideo with the stored courseId as an extra.
 * setMyContext must be called before any tap, because context starts null and onSingleTouch starts
 * the activity through it. On down and move it asks its parent not to intercept, so a parent pager
 * does not take over the gesture.
 */
package com.talneren.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talneren.niceloo.CopyOfActivity_PlayVideo;

public class MeViewPager extends ViewPager
{
	private Context context = null;

	// 触摸有关的
	PointF downP = new PointF();

	PointF curP = new PointF();

	public interface OnSingleTouchListener
	{
		public void onSingleTouch();
	}
	private int courseId;

	public MeViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MeViewPager(Context context)
	{
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Returning true sends every event, including the first down, to this view's onTouchEvent,
		// so views inside the pages do not get touches.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// 每次进行onTouch事件都记录当前的按下的坐标
		curP.x = event.getX();
		curP.y = event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// 记录按下时候的坐标
			// 切记不可用 downP = curP ，这样在改变curP的时候，downP也会改变
			downP.x = event.getX();
			downP.y = event.getY();
			// 此句代码是为了通知他的父ViewPager现在进行的是本控件的操作，不要对我的操作进行干扰
			getParent().requestDisallowInterceptTouchEvent(true);
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			// 此句代码是为了通知他的父ViewPager现在进行的是本控件的操作，不要对我的操作进行干扰
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// 在up时判断是否按下和松手的坐标为一个点
			// 如果是一个点，将执行点击事件，这是我自定义的
			if (downP.x == curP.x && downP.y == curP.y)
			{
				onSingleTouch();
				// After a tap the ViewPager's own handling of this up event is skipped.
				return false;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 单击
	 */
	public void onSingleTouch(Object... psotion)
	{
		Intent intent = new Intent();
		intent.putExtra("courseId", courseId);
		intent.setClass(context, CopyOfActivity_PlayVideo.class);
		context.startActivity(intent);
	}

	public void setMyContext(Context con)
	{
		this.context = con;
	}

	public void setCourseId(int courseId)
	{
		this.courseId = courseId;
	}
}
