package com.solsalio.android.engine;

/**
 * 自定义交换引擎（engine_proxy方式），类名由配置 system.proxy_parse 指定。
 */
public interface IExchangeEngineProxy {

	Uoo action(Uoi uoi, String sUrl, String sEncoding);
}
