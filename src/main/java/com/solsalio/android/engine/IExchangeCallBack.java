package com.solsalio.android.engine;

/**
 * 异步交换的回调：ExchangeThread把请求和应答交给界面的handler后调用。
 */
public interface IExchangeCallBack {

	void callbackByExchange(Uoi ui, Uoo uo);
}
