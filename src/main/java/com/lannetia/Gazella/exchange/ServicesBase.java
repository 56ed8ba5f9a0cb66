package com.lannetia.Gazella.exchange;

import android.content.Context;

import com.solsalio.android.engine.ExchangeProxy;
import com.solsalio.android.engine.Uoi;
import com.welmedor.android.ActivityBase;
import com.welmedor.android.FragmentBase;

/**
 * 界面调用服务的入口：把请求交给交换引擎异步执行，应答回到界面的callbackByExchange。
 */
public class ServicesBase {

	/**
	 * @param context    ActivityBase、FragmentBase 或 Context
	 * @param request    请求
	 * @param isProgress 是否显示等待框
	 */
	public static void connectService(Object context, Uoi request, boolean isProgress) {
		ExchangeProxy proxy = new ExchangeProxy(request);
		if (context instanceof FragmentBase) {
			FragmentBase fragment = (FragmentBase) context;
			proxy.setHandler(fragment.handler);
			proxy.setContext(fragment.getActivity());
		} else if (context instanceof ActivityBase) {
			proxy.setContext(context);
		} else {
			proxy.setContext((Context) context);
		}
		ExchangeProxy.setProgressModelVisible(isProgress);
		proxy.setAsynchronous(true);
		proxy.excute();
	}
}
