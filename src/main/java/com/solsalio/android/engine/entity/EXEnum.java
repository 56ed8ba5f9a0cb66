package com.solsalio.android.engine.entity;

/**
 * 数据交换方式。
 */
public class EXEnum {

	public static final int EXCHANGE_MODE_REMOTE_JSON = 1;

	public static final int EXCHANGE_MODE_REMOTE_XML = 2;

	public static final int EXCHANGE_MODE_REMOTE = 3;

	public static final int EXCHANGE_MODE_LOCAL = 4;

	public static final int EXCHANGE_MODE_PROXY = 10;
}
