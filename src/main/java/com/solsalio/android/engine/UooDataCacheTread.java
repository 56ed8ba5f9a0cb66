/*
 * Runnable that writes a service result to the file cache away from the caller's thread. It keeps
 * a clone of the result's form, so the timestamp keys the cache adds go into the copy and not into
 * the caller's object.
 */
package com.solsalio.android.engine;

import com.solsalio.android.engine.data.cache.ServiceUooDataCache;
import com.welmedor.framework.vo.OVO;
import com.welmedor.framework.vo.Row;

public class UooDataCacheTread implements Runnable {

	Uoi uoi = null;
	OVO uoo = new OVO();
	public UooDataCacheTread(Uoi uoi,OVO uoo){
		this.uoi = uoi;
		//缓存已取得的返回值的副本，不改动调用方的返回对象
		this.uoo.oForm = (Row)uoo.oForm.clone();
	}
	@Override
	public void run() {
		ServiceUooDataCache.cacheServiceUooData(uoi, uoo);
	}

}
