package com.lannetia.Gazella.services;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.OVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 本地服务共用的数据操作：参数化查询、执行和按键保存。
 * 绑定参数不能为null（rawQuery不接受），null一律按空串绑定。
 */
class DataTool {

	/** "H:M" 形式的 time 列换算成当天的分钟数，用于按时间比较和排序（"8:5" 与 "08:05" 相同） */
	static final String TIME_MINUTES = "(cast(substr(time,1,instr(time,':')-1) as integer)*60+cast(substr(time,instr(time,':')+1) as integer))";

	/**
	 * 查询结果以数据集"ds"返回，没有记录时为空数据集。
	 */
	static void query(OVO ovo, Connection conn, String sql, String... args) throws JException, SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		ResultSet rs = null;
		try {
			bind(ps, args);
			rs = ps.executeQuery();
			ovo.set("ds", rs);
		} finally {
			DBConn.close(rs);
			DBConn.close(ps);
		}
	}

	/**
	 * 是否存在记录
	 */
	static boolean exists(Connection conn, String sql, String... args) throws JException, SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		ResultSet rs = null;
		try {
			bind(ps, args);
			rs = ps.executeQuery();
			return rs.next();
		} finally {
			DBConn.close(rs);
			DBConn.close(ps);
		}
	}

	/**
	 * 执行增删改语句
	 */
	static void execute(Connection conn, String sql, String... args) throws JException, SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			bind(ps, args);
			ps.executeUpdate();
		} finally {
			DBConn.close(ps);
		}
	}

	/**
	 * 按键保存：键对应的记录存在时只更新请求中带了值的列（没带或为null的列保持原值），
	 * 不存在时插入键列和带了值的列。
	 */
	static void save(IVO ivo, Connection conn, String table, String[] keys, String[] cols) throws JException, SQLException {
		StringBuffer where = new StringBuffer();
		String[] whereArgs = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			if (i > 0) where.append(" and ");
			where.append(keys[i]).append("=?");
			whereArgs[i] = ivo.getString(keys[i], "");
		}
		save(ivo, conn, table, keys, cols, where.toString(), whereArgs);
	}

	/**
	 * 按键保存，键的条件由调用者给出（如时间按数值比较）。
	 */
	static void save(IVO ivo, Connection conn, String table, String[] keys, String[] cols, String where, String... whereArgs) throws JException, SQLException {
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> values = new ArrayList<String>();
		for (int i = 0; i < cols.length; i++) {
			String value = ivo.getString(cols[i], null);
			if (value != null) {
				names.add(cols[i]);
				values.add(value);
			}
		}
		if (exists(conn, "select 1 from " + table + " where " + where, whereArgs)) {
			if (names.size() == 0) return;
			StringBuffer sql = new StringBuffer("update " + table + " set ");
			for (int i = 0; i < names.size(); i++) {
				if (i > 0) sql.append(",");
				sql.append(names.get(i)).append("=?");
			}
			sql.append(" where ").append(where);
			for (int i = 0; i < whereArgs.length; i++) values.add(whereArgs[i]);
			execute(conn, sql.toString(), values.toArray(new String[values.size()]));
		} else {
			for (int i = keys.length - 1; i >= 0; i--) {
				names.add(0, keys[i]);
				values.add(0, ivo.getString(keys[i], ""));
			}
			StringBuffer fields = new StringBuffer();
			StringBuffer marks = new StringBuffer();
			for (int i = 0; i < names.size(); i++) {
				if (i > 0) {
					fields.append(",");
					marks.append(",");
				}
				fields.append(names.get(i));
				marks.append("?");
			}
			execute(conn, "insert into " + table + "(" + fields + ")values(" + marks + ")", values.toArray(new String[values.size()]));
		}
	}

	/**
	 * "H:M" 换算成分钟数，不是这种格式时为 -1
	 */
	static String minutes(String time) {
		try {
			int i = time.indexOf(":");
			return (Integer.parseInt(time.substring(0, i).trim()) * 60 + Integer.parseInt(time.substring(i + 1).trim())) + "";
		} catch (Exception e) {
			return "-1";
		}
	}

	private static void bind(PreparedStatement ps, String[] args) throws SQLException {
		for (int i = 0; i < args.length; i++) {
			ps.setString(i + 1, args[i] == null ? "" : args[i]);
		}
	}
}
