package com.solsalio.android.engine.data.cache;

import android.content.Context;

import com.welmedor.android.SharedPreferencesCacheData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LocalDataCacheTest {

	@Test
	public void cacheConfigAndLocalValuesGoThroughSharedPreferences() {
		Context ctx = RuntimeEnvironment.getApplication();
		LocalDataCache.set(ctx, "token", "abc");
		LocalDataCache.clear(ctx);
		assertNull(LocalDataCache.get(ctx, "token"));

		HashMap config = new HashMap();
		config.put("queryUser", "12");
		ReflectionHelpers.setStaticField(UooDataCacheConfig.class, "_CACHE_DATA_CONFIG", config);
		UooDataCacheConfig.cacheConfigDataToSp(ctx);
		assertEquals("12", new SharedPreferencesCacheData(ctx).get("QUERYUSER"));
		new SharedPreferencesCacheData(ctx).set("token", "def");
		LocalDataCache.load(ctx);
		assertEquals("def", LocalDataCache.get(ctx, "token"));
		assertEquals("12", LocalDataCache.get(ctx, "QUERYUSER"));
		LocalDataCache.drop(ctx, "token");
		assertNull(new SharedPreferencesCacheData(ctx).get("token"));
		assertNull(LocalDataCache.get(ctx, "token"));
	}
}
