package com.welmedor.framework.engine;

import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.OVO;

/**
 * 服务接口：ServiceAction按fm_services配置的类名实例化并执行。
 */
public interface IService {

	OVO execute(IVO ivo) throws JException;

	void destroy() throws JException;
}
