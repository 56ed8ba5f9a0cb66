package com.lannetia.Gazella.services;

import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;

import java.sql.SQLException;

/**
 * 闲置提醒（idle_remind）：每个用户一条。
 */
public class IdleRemindService extends Service {

	/**
	 * 按 user_id 保存闲置提醒设置
	 */
	public void addIdleRemind(String sMethod) throws JException, SQLException {
		DataTool.save(ivo, oConn, "idle_remind", new String[] { "user_id" },
				new String[] { "state", "no_activity_time", "start_time", "end_time" });
	}

	/**
	 * 查询闲置提醒设置
	 */
	public void queryIdleRemind(String sMethod) throws JException, SQLException {
		sSql = "select ifnull(state,'0') as state, ifnull(no_activity_time,'') as no_activity_time,"
				+ " ifnull(start_time,'') as start_time, ifnull(end_time,'') as end_time"
				+ " from idle_remind where user_id=?";
		DataTool.query(ovo, oConn, sSql, ivo.getString("user_id", ""));
	}
}
