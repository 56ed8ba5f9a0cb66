package com.welmedor.utility;

import com.welmedor.framework.cache.DataCache;

/**
 * 系统参数（fm_params，由SystemInit.initSysParams加载）。
 */
public class ConfigUtil {

	public static String getParam(String sKey) {
		String value = DataCache.getProjectParam(sKey);
		return value == null ? "" : value;
	}
}
