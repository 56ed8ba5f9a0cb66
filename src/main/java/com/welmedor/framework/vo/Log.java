package com.welmedor.framework.vo;

/**
 * 业务日志对象（由Monitor.logic记录到SM_LOG）。
 */
public class Log {

	/** 日志类型 */
	public String _LOGTYPE = null;

	/** 操作员 */
	public String _STAFF = null;

	/** 站点 */
	public String _SITE = null;

	/** 岗位 */
	public String _POSITION = null;

	/** 日志内容 */
	public String _CONTENT = null;

	/** 业务编码 */
	public String _BUSICODE = null;
}
