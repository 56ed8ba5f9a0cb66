package com.welmedor.framework.data;

import com.welmedor.framework.data.db.Database;
import com.welmedor.framework.engine.Monitor;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Row;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

/**
 * 数据访问：查询、修改、新增记录和取序列号。
 */
public class DataAccess {

	public static ResultSet query(String sql, Statement stmt) throws JException, SQLException {
		Date startTime = new Date();
		ResultSet rs = stmt.executeQuery(Database.getInstance().validateSQL(sql));
		Monitor.sql("query", sql, startTime, new Date(), stmt.getConnection());
		return rs;
	}

	public static int modify(String sql, Connection conn) throws JException, SQLException {
		Date startTime = new Date();
		Statement stmt = DBConn.createStatement(conn);
		try {
			int count = stmt.executeUpdate(Database.getInstance().validateSQL(sql));
			Monitor.sql("modify", sql, startTime, new Date(), conn);
			return count;
		} finally {
			DBConn.close(stmt);
		}
	}

	/**
	 * 以参数修改：sql中的?依次绑定args的值。
	 */
	public static int modify(String sql, Connection conn, String[] args) throws JException, SQLException {
		Date startTime = new Date();
		PreparedStatement ps = prepare(sql, conn, args);
		try {
			int count = ps.executeUpdate();
			Monitor.sql("modify", sql, startTime, new Date(), conn);
			return count;
		} finally {
			DBConn.close(ps);
		}
	}

	/**
	 * 准备带参数的语句：sql中的?依次绑定args的值，由调用者执行和关闭。
	 */
	public static PreparedStatement prepare(String sql, Connection conn, String... args) throws JException, SQLException {
		PreparedStatement ps = conn.prepareStatement(Database.getInstance().validateSQL(sql));
		for (int i = 0; i < args.length; i++) {
			ps.setString(i + 1, args[i]);
		}
		return ps;
	}

	/**
	 * 把Row的各字段作为一条记录插入表中。
	 */
	public static int add(String table, Row row, Connection conn) throws JException, SQLException {
		Object[] keys = row.keySet().toArray();
		StringBuffer fields = new StringBuffer();
		StringBuffer values = new StringBuffer();
		for (int i = 0; i < keys.length; i++) {
			if (i > 0) {
				fields.append(",");
				values.append(",");
			}
			fields.append(keys[i]);
			values.append("?");
		}
		String sql = "insert into " + table + "(" + fields + ")values(" + values + ")";
		Date startTime = new Date();
		PreparedStatement ps = conn.prepareStatement(Database.getInstance().validateSQL(sql));
		try {
			for (int i = 0; i < keys.length; i++) {
				Object value = row.get(keys[i]);
				ps.setString(i + 1, value == null ? null : value.toString());
			}
			int count = ps.executeUpdate();
			Monitor.sql("add", sql, startTime, new Date(), conn);
			return count;
		} finally {
			DBConn.close(ps);
		}
	}

	/**
	 * 取序列号：参数为“表名.字段名”，返回该字段的最大值加一。
	 */
	public static long getSequence(String sequence, Connection conn) throws JException, SQLException {
		String table = sequence.substring(0, sequence.indexOf("."));
		String field = sequence.substring(sequence.indexOf(".") + 1);
		Statement stmt = DBConn.createStatement(conn);
		ResultSet rs = null;
		try {
			rs = stmt.executeQuery("select max(" + field + ") from " + table);
			return rs.next() ? rs.getLong(1) + 1 : 1;
		} finally {
			DBConn.close(rs);
			DBConn.close(stmt);
		}
	}
}
