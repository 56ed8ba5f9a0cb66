package com.lannetia.Gazella.services;

import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;

import java.sql.SQLException;

/**
 * 来电提醒（call_reminder）：每个用户一条。
 */
public class CallReminderService extends Service {

	/**
	 * 按 user_id 保存来电提醒设置
	 */
	public void addCallReminder(String sMethod) throws JException, SQLException {
		DataTool.save(ivo, oConn, "call_reminder", new String[] { "user_id" },
				new String[] { "state", "star_time", "end_time" });
	}

	/**
	 * 查询来电提醒设置
	 */
	public void queryCallReminder(String sMethod) throws JException, SQLException {
		sSql = "select ifnull(state,'0') as state, ifnull(star_time,'') as star_time,"
				+ " ifnull(end_time,'') as end_time from call_reminder where user_id=?";
		DataTool.query(ovo, oConn, sSql, ivo.getString("user_id", ""));
	}
}
