/*
 * Keeps an in-memory map from key to JSON string that mirrors the "dataset" preferences. init
 * loads every stored entry into the map. put serialises a value with fastjson and writes it to the
 * map and, asynchronously, to the preferences. getList parses a key's JSON back into a typed list.
 * All reads come from the map, so init has to run before select calls can see data from earlier
 * runs. Until init has run, writes reach only the map.
 */
package com.talneren.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.talneren.entivity.DownloadInfo;
import com.talneren.entivity.Entity_Save;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data kept across runs: course lists for offline display and the search history, each stored
 * as JSON under its key in the "dataset" preferences.
 */
public class DataSet {

	private static SharedPreferences sp;
	private static Map<String, String> data = new HashMap<String, String>();
	private static List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();

	public static void init(Context context) {
		sp = context.getSharedPreferences("dataset", Context.MODE_PRIVATE);
		// Clearing first means a second init reloads the stored entries instead of merging them
		// into the map. The cast relies on every value in this file being a String, which is what
		// this class writes.
		data.clear();
		for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
			data.put(entry.getKey(), (String) entry.getValue());
		}
	}

	/** Writes everything synchronously; the asynchronous writes may not finish before an exit. */
	public static void saveData() {
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			for (Map.Entry<String, String> entry : data.entrySet()) {
				editor.putString(entry.getKey(), entry.getValue());
			}
			editor.commit();
		}
	}

	private static void put(String key, Object value) {
		String json = JSON.toJSONString(value);
		data.put(key, json);
		if (sp != null) {
			sp.edit().putString(key, json).apply();
		}
	}

	private static <T> List<T> getList(String key, Class<T> clazz) {
		String json = data.get(key);
		// A key that was never stored yields a new empty ArrayList.
		return json == null ? new ArrayList<T>() : JSON.parseArray(json, clazz);
	}

	public static void savecourse(String key, List<Entity_Save> list) {
		put(key, list);
	}

	public static List<Entity_Save> selectCourse(String key) {
		return getList(key, Entity_Save.class);
	}

	public static void saveMangercourse(String key, List<Entity_Save> list) {
		put(key, list);
	}

	public static List<Entity_Save> selectMangerCourse(String key) {
		return getList(key, Entity_Save.class);
	}

	/** Puts name first in the history under key, taking out an older copy of it. */
	public static void saveNmae(String key, String name) {
		// For example, history [b, a, c] with name a becomes [a, b, c]. remove drops only the
		// first equal entry, and the list has no size cap.
		List<String> names = getList(key, String.class);
		names.remove(name);
		names.add(0, name);
		put(key, names);
	}

	public static List<String> selectName(String key) {
		return getList(key, String.class);
	}

	/**
	 * Removes the key from memory and from the file, so a later select for that key returns an
	 * empty list.
	 */
	public static void delete(String key) {
		data.remove(key);
		if (sp != null) {
			sp.edit().remove(key).apply();
		}
	}

	/**
	 * Returns the one shared list object itself, so a change made by one caller is seen by all the
	 * others.
	 */
	public static List<DownloadInfo> getDownloadInfos() {
		return downloadInfos;
	}
}
