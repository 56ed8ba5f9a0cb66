/*
 * Two-level string cache: SharedPreferences holds the values, and a lazily created static HashMap
 * mirrors them so repeated reads skip the preference store. Writes go to both levels, a read fills
 * the map from preferences on a miss, and load replaces the map with everything stored.
 */
package com.solsalio.android.engine.data.cache;

import android.content.Context;

import com.welmedor.android.SharedPreferencesCacheData;

import java.util.HashMap;

public class LocalDataCache {

	private static HashMap _LOCAL_MAP_DATA =null;
	
	public static void clear(Context pContext){
		new SharedPreferencesCacheData(pContext).clear();
		if(_LOCAL_MAP_DATA!=null)_LOCAL_MAP_DATA.clear();
	}
	
	public static void drop(Context pContext,String psKey){
		new SharedPreferencesCacheData(pContext).set(psKey,null);
		if((_LOCAL_MAP_DATA!=null)&&(_LOCAL_MAP_DATA.containsKey(psKey)))_LOCAL_MAP_DATA.remove(psKey);
		
	}
	
	public static String get(Context pContext,String psKey){
		String psValue = null;
		// Only non-null values from preferences are put in the map, so a missing key is looked up
		// in preferences again on every call.
		if((_LOCAL_MAP_DATA!=null)&&(_LOCAL_MAP_DATA.containsKey(psKey))){
			psValue = _LOCAL_MAP_DATA.get(psKey).toString();
		}else{
			psValue = new SharedPreferencesCacheData(pContext).get(psKey);
			if(psValue!=null){
				if(_LOCAL_MAP_DATA==null)_LOCAL_MAP_DATA =new HashMap();
				_LOCAL_MAP_DATA.put(psKey, psValue);
			}
		}
		
		return psValue;
	}
	
	public static void load(Context pContext){
		_LOCAL_MAP_DATA = new SharedPreferencesCacheData(pContext).getAll();
	}
	
	public static void set(Context pContext,String psKey,String psValue){
		new SharedPreferencesCacheData(pContext).set(psKey, psValue);
		if(_LOCAL_MAP_DATA==null)_LOCAL_MAP_DATA = new HashMap();
		_LOCAL_MAP_DATA.put(psKey, psValue);
	}
}
