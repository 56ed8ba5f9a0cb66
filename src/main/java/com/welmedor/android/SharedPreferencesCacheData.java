/*
 * Stores string values in one private SharedPreferences file: the constructor opens it, set and
 * clear write and commit through an editor, and get and getAll read it back.
 */
package com.welmedor.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Android共享文件缓存数据类。
 */
public class SharedPreferencesCacheData {
	/**
	 * Every instance opens this same file name, so all instances share one store.
	 */
	private static String _SHARED_PREFERENCES_NAME = "ANDROID.SHARED.PREFERENCES.EASTPIE";

	private SharedPreferences spf = null;

	/**
	 * 构造函数。
	 * 
	 * @param theContext
	 *            Context
	 */
	public SharedPreferencesCacheData(Context theContext) {
		spf = theContext
				.getSharedPreferences(_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 清理共享缓存。
	 */
	public void clear() {
		SharedPreferences.Editor editor = spf.edit();
		editor.clear();
		// commit writes synchronously, so later reads see the emptied store.
		editor.commit();
	}

	/**
	 * 获取缓存中的某个值。
	 * 
	 * @param key
	 *            键
	 * @return 值
	 */
	public String get(String key) {
		// Yields null when the key has never been set or was cleared.
		return spf.getString(key, null);
	}

	/**
	 * 获取缓存中的所有值。
	 * 
	 * @return 值
	 */
	@SuppressWarnings("unchecked")
	public HashMap getAll() {
		return (HashMap) spf.getAll();
	}

	/**
	 * 设置缓存的某个值。
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public void set(String key, String value) {
		SharedPreferences.Editor editor = spf.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
