package com.solsalio.android.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 交换线程：通过UoAction执行请求，把请求和应答以 INPUT_DATA / RETURN_DATA 交给界面的handler。
 */
public class ExchangeThread extends ProxyBase implements Runnable {

	@Override
	public void run() {
		uoo = UoAction.action(uoi, context, exchangeProxyEty);
		iCode = uoo.iCode;
		sLastContent = UoAction.getLastExchangeRequestContent();
		if (!asynchronous) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (progressModel != null) {
					progressModel.dismiss();
				}
				if (boolHandleError && uoo.iCode < 0 && handleError != null) {
					handleError.handle(context, uoo);
				}
			}
		});
		if (callback && handler != null) {
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			b.putSerializable("INPUT_DATA", uoi);
			b.putSerializable("RETURN_DATA", uoo);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}
}
