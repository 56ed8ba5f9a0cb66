package com.solsalio.android.engine;

import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.OVO;

/**
 * 远程(REMOTE)方式的请求/应答报文解析器，类名由配置 system.proxy_parse 指定。
 */
public interface IRemoteAction {

	String toSTRING(IVO ivo, String sEncoding);

	OVO toOVO(String sContent);
}
