package com.lannetia.Gazella.services;

import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;

import java.sql.SQLException;

/**
 * 智能闹钟（smart_clock）：每个用户按序号 number（0起）保存多个闹钟。
 */
public class SmartClockService extends Service {

	/**
	 * 按 user_id + number 保存闹钟
	 */
	public void addSmartClock(String sMethod) throws JException, SQLException {
		DataTool.save(ivo, oConn, "smart_clock", new String[] { "user_id", "number" },
				new String[] { "state", "alarm_clock_time", "smart_sleep", "Snooze_time", "Repetition_period" });
	}

	/**
	 * 查询闹钟，按序号排序（调用者按下标取第 number 个）
	 */
	public void querySmartClock(String sMethod) throws JException, SQLException {
		sSql = "select number, ifnull(state,'0') as state, ifnull(alarm_clock_time,'') as alarm_clock_time,"
				+ " ifnull(smart_sleep,'') as smart_sleep, ifnull(Snooze_time,'') as Snooze_time,"
				+ " ifnull(Repetition_period,'') as Repetition_period from smart_clock"
				+ " where user_id=? order by cast(number as integer)";
		DataTool.query(ovo, oConn, sSql, ivo.getString("user_id", ""));
	}

	/**
	 * 删除一个闹钟
	 */
	public void deleteSmartClock(String sMethod) throws JException, SQLException {
		DataTool.execute(oConn, "delete from smart_clock where user_id=? and number=?",
				ivo.getString("user_id", ""), ivo.getString("number", ""));
	}

	/**
	 * 删除用户的全部闹钟
	 */
	public void deleteALLSmartClock(String sMethod) throws JException, SQLException {
		DataTool.execute(oConn, "delete from smart_clock where user_id=?", ivo.getString("user_id", ""));
	}
}
