/*
 * Static in-memory caches for project parameters, system dictionaries, table field lists and
 * per-language text resources. All keys are upper-cased on both store and lookup, so lookups
 * ignore case, and a null key throws. Most getters return null on a miss, but a language lookup
 * returns a placeholder string.
 */
package com.welmedor.framework.cache;

import com.welmedor.framework.license.SystemInfo;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.utility.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据缓存类。
 */
public class DataCache {
	private static HashMap _LANGUAGE_ITEMS = new HashMap();

	private static HashMap _NATIVE_RES = new HashMap();
	private static HashMap _PROJECT_PARAMS = new HashMap();
	private static HashMap _SYSTEM_PARAMS = new HashMap();
	private static HashMap _TABLE_FIELDS = new HashMap();

	public static String getProjectParam(String key) {
		if (_PROJECT_PARAMS.containsKey(key.toUpperCase())) {
			// The stored value is returned through toString.
			return _PROJECT_PARAMS.get(key.toUpperCase()).toString();
		} else
			return null;
	}

	/**
	 * 获取系统参数配置信息。
	 */
	public static DataSet getSystemDictory(String dicName) {
		if (_SYSTEM_PARAMS.containsKey(dicName.toUpperCase())) {
			LogUtil.println("load system dictory from cache[" + dicName + "].");
			return (DataSet) _SYSTEM_PARAMS.get(dicName.toUpperCase());
		} else
			return null;
	}

	/**
	 * 获取表中的字段信息。
	 */
	public static DataSet getTableFields(String id) {
		DataSet ds = null;
		if (_TABLE_FIELDS.containsKey(id.toUpperCase())) {
			ds = (DataSet) _TABLE_FIELDS.get(id.toUpperCase());
			LogUtil.info("use table fields from cache[" + id + "].");
		}

		return ds;
	}

	/**
	 * 获取语言资源。
	 */
	public static String getlanguageRes(String language, String key) {
		String value = null;
		// Example: asking for "Title" in a language with no such entry, or in a language never
		// set, returns "Title not config".
		if (_LANGUAGE_ITEMS.containsKey(language.toUpperCase())) {
			HashMap languageItem = (HashMap) _LANGUAGE_ITEMS.get(language
					.toUpperCase());
			value = (String) languageItem.get(key.toUpperCase());
		}

		if (value == null) {
			value = key + " not config";
		}

		return value;
	}

	/**
	 * 设置语言资源。
	 */
	public static void setLanguageRes(String language, String key, String value) {
		// A null language, key or value is ignored, and any existing entry stays.
		if (language != null && key != null && value != null) {
			if (_LANGUAGE_ITEMS.containsKey(language.toUpperCase())) {
				HashMap languageItem = (HashMap) _LANGUAGE_ITEMS.get(language
						.toUpperCase());
				languageItem.put(key.toUpperCase(), value);
			} else {
				// The first entry for a language creates that language's inner map.
				HashMap languageItem = new HashMap();
				languageItem.put(key.toUpperCase(), value);
				_LANGUAGE_ITEMS.put(language.toUpperCase(), languageItem);
			}
		}
	}

	public static void setProjectParam(String key, String value) {
		// A null value is not stored, so an earlier value for the key stays in place.
		if (value != null)
			_PROJECT_PARAMS.put(key.toUpperCase(), value);
	}

	public static void setSystemDictory(String dicName, DataSet dicValue) {
		// Dictionaries are cached only while SystemInfo.isOnline() returns true; otherwise
		// getSystemDictory keeps returning null for that name.
		if (SystemInfo.isOnline())
			_SYSTEM_PARAMS.put(dicName.toUpperCase(), dicValue);
	}

	/**
	 * 设置表的字段信息。
	 */
	public static void setTableFields(String id, ArrayList fields) {
		_TABLE_FIELDS.put(id.toUpperCase(), fields);
		LogUtil.info("load table fields to cache[" + id + "].");
	}

}
