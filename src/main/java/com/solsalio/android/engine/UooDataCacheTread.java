package com.solsalio.android.engine;

import com.solsalio.android.engine.data.cache.ServiceUooDataCache;

public class UooDataCacheTread implements Runnable {

	Uoi uoi = null;
	Uoo uoo = null;
	public UooDataCacheTread(Uoi uoi,Uoo uoo){
		this.uoi = uoi;
		this.uoo = uoo;
	}
	@Override
	public void run() {
		ServiceUooDataCache.cacheServiceUooData(uoi, uoo);
	}

}
