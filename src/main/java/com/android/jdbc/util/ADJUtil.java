package com.android.jdbc.util;

import java.sql.SQLException;

public class ADJUtil {

	/**
	 * 把android的SQL异常转换为java.sql.SQLException，保留原异常
	 */
	public static SQLException chainException(android.database.SQLException e) {
		return new SQLException(e.getMessage(), e);
	}
}
