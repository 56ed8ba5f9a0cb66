/*
 * Holds per-service cache lifetimes in hours in a static map keyed by upper-case service name, and
 * can copy that map into SharedPreferences.
 */
package com.solsalio.android.engine.data.cache;

import android.content.Context;

import com.welmedor.android.SharedPreferencesCacheData;

import java.util.HashMap;

/***
 * 缓存服务时间信息
 * */
public class UooDataCacheConfig {

	
	private static HashMap _CACHE_DATA_CONFIG =null;
	
	private static String _CONFIG_PREFIX="JUTS_CACHE_";
	
	public static void cacheConfigDataToSp(Context pContext){
		SharedPreferencesCacheData pCacheData = new SharedPreferencesCacheData(pContext);
		if(_CACHE_DATA_CONFIG!=null){
			Object[] keys = _CACHE_DATA_CONFIG.keySet().toArray();
			for(int i=0;i<keys.length;i++){
				pCacheData.set(keys[i].toString().toUpperCase(), (String)_CACHE_DATA_CONFIG.get(keys[i]));
			}
		}
	}
	
	
	/**
	 * Looks up the upper-cased service name and returns -1, meaning no limit, when the map is null
	 * or has no entry for it.
	 */
	public static int getTimeTermHours(String psService){
		if(_CACHE_DATA_CONFIG!=null){
			if(_CACHE_DATA_CONFIG.containsKey(psService.toUpperCase())){
				return Integer.parseInt(_CACHE_DATA_CONFIG.get(psService.toUpperCase()).toString());
			}
		}
		
		return -1;
	}
}
