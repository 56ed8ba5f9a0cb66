package com.welmedor.framework.exp;

/**
 * 框架异常：带有错误码、提示信息和异常信息。
 */
public class JException extends Exception {

	private static final long serialVersionUID = 1L;

	private int iCode;

	private String sMsg;

	private String sExp;

	public JException(int iCode, String sMsg) {
		super(sMsg);
		this.iCode = iCode;
		this.sMsg = sMsg;
		this.sExp = "";
	}

	public JException(int iCode, String sMsg, Throwable cause) {
		super(sMsg, cause);
		this.iCode = iCode;
		this.sMsg = sMsg;
		this.sExp = cause == null ? "" : cause.toString();
	}

	public int getCode() {
		return iCode;
	}

	public String getMsg() {
		return sMsg;
	}

	public String getExp() {
		return sExp;
	}
}
