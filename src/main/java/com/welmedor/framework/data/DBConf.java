package com.welmedor.framework.data;

import java.util.Properties;

/**
 * 数据库连接配置，由SystemInit.initDataBase从配置文件的默认数据库读取。
 */
public class DBConf {

	/** 数据库类型：oracle、mysql、sqlserver、sqlite */
	public static String _DATABASE_TYPE = "";

	/** 连接方式：jdbc、pool、proxool、sqlite */
	public static String _DATABASE_CONN_TYPE = "";

	public static String _JDBC_DRIVER = null;

	public static String _JDBC_URL = null;

	public static Properties _JDBC_PROPERTIES = new Properties();
}
