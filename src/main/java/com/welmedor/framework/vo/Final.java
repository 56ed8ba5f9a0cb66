package com.welmedor.framework.vo;

/**
 * 框架常量。
 */
public class Final {

	/** 数据库类型 */
	public static final String _TYPE_ORACLE = "oracle";
	public static final String _TYPE_MYSQL = "mysql";
	public static final String _TYPE_SQLSERVER = "sqlserver";
	public static final String _TYPE_SQLITE = "sqlite";

	/** 数据库连接方式 */
	public static final String _JDBC = "jdbc";
	public static final String _POOL = "pool";
	public static final String _PROXOOL = "proxool";
	public static final String _SQLITE = "sqlite";

	/** 动态服务类型：查询、修改、创建 */
	public static final int _QUERY_TYPE = 1;
	public static final int _MODIFY_TYPE = 2;
	public static final int _CREATE_TYPE = 3;

	/** 多个服务之间的分隔符 */
	public static final String _FIELD_SEPARATOR = ",";
}
