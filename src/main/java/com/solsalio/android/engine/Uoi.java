/*
 * Request object for a service call: an IVO of type 0 for the given service name, plus an optional
 * exchange proxy configuration.
 */
package com.solsalio.android.engine;

import com.solsalio.android.engine.entity.ExchangeProxyEty;
import com.welmedor.framework.vo.IVO;

public class Uoi extends IVO {
	//VO:代理配置对象
	public ExchangeProxyEty exchangeProxyEty = null;

	public Uoi(String psService){
		super(0, psService);
	}
}
