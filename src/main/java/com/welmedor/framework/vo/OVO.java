package com.welmedor.framework.vo;

/**
 * 服务返回对象：返回码（小于0为错误）、提示信息、异常信息和表单。
 */
public class OVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	public int iCode = 1;

	public String sMsg = "";

	public String sExp = "";

	public OVO() {
	}

	public OVO(int iCode, String sMsg, String sExp) {
		this.iCode = iCode;
		this.sMsg = sMsg;
		this.sExp = sExp;
	}
}
