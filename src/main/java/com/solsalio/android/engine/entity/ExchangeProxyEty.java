package com.solsalio.android.engine.entity;

import com.solsalio.android.engine.IExchangeEngineProxy;

import java.io.Serializable;

/**
 * 单次请求的数据交换环境（方式、地址、编码、自定义交换引擎）。
 */
public class ExchangeProxyEty implements Serializable {

	private static final long serialVersionUID = 1L;

	public int iExchangeMode = EXEnum.EXCHANGE_MODE_LOCAL;

	public String sExchangeUrl = null;

	public String sExchangeEncoding = null;

	public transient IExchangeEngineProxy exchangeEngineProxy = null;
}
