/*
 * Holds process-wide static references to a course list and to three string lists for
 * single-choice, multiple-choice and combined options, so that any caller can read or replace them
 * through the getters and setters. Each setter stores the list reference it was given.
 */
package com.talneren.util;

import com.talneren.entivity.CourseAllEntivity;

import java.util.List;

public class StaticUtils
{

	private static List<CourseAllEntivity> courseLists;

	private static List<String> danList;// 单选

	private static List<String> duoList;// 多选

	private static List<String> zongList;// 综合选择
	
	

	public static List<CourseAllEntivity> getCourseLists()
	{
		return courseLists;
	}

	public static void setCourseLists(List<CourseAllEntivity> courseLists)
	{
		StaticUtils.courseLists = courseLists;
	}

	public static List<String> getDanList()
	{
		return danList;
	}

	public static void setDanList(List<String> danList)
	{
		StaticUtils.danList = danList;
	}

	public static List<String> getDuoList()
	{
		return duoList;
	}

	public static void setDuoList(List<String> duoList)
	{
		StaticUtils.duoList = duoList;
	}

	public static List<String> getZongList()
	{
		return zongList;
	}

	public static void setZongList(List<String> zongList)
	{
		StaticUtils.zongList = zongList;
	}

	/**
	 * Replaces one entry in the list last passed to setDanList, so that caller's list changes too;
	 * without an earlier setDanList this throws a NullPointerException, and an index outside 0 to
	 * size-1 makes List.set throw.
	 */
	public static void setDanListItem(int index, String option)
	{
		danList.set(index, option);
	}

	public static void setDuoListItem(int index, String option)
	{
		duoList.set(index, option);
	}

	public static void setZongListItem(int index, String option)
	{
		zongList.set(index, option);
	}
}
