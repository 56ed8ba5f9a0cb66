package com.lannetia.Gazella.services;

import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;

import java.sql.SQLException;

/**
 * 成就/记录（record）：每个用户每种记录一条。
 */
public class RecordService extends Service {

	/**
	 * 按 user_id + recordName 保存 number、time
	 */
	public void addRecord(String sMethod) throws JException, SQLException {
		DataTool.save(ivo, oConn, "record", new String[] { "user_id", "recordName" }, new String[] { "number", "time" });
	}

	/**
	 * 查询用户的全部记录
	 */
	public void queryRecord(String sMethod) throws JException, SQLException {
		sSql = "select recordName, ifnull(number,'') as number, ifnull(time,'') as time from record"
				+ " where user_id=? order by rowid";
		DataTool.query(ovo, oConn, sSql, ivo.getString("user_id", ""));
	}
}
