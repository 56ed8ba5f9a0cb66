package com.lannetia.Gazella.services;

import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;

import java.sql.SQLException;

/**
 * 小睡（nap_clock）：每个用户一条。
 */
public class NapClockService extends Service {

	/**
	 * 按 user_id 保存小睡设置
	 */
	public void addNapClock(String sMethod) throws JException, SQLException {
		DataTool.save(ivo, oConn, "nap_clock", new String[] { "user_id" },
				new String[] { "state", "nap_time", "long_nap_time" });
	}

	/**
	 * 查询小睡设置
	 */
	public void queryNapClock(String sMethod) throws JException, SQLException {
		sSql = "select ifnull(state,'0') as state, ifnull(nap_time,'0') as nap_time,"
				+ " ifnull(long_nap_time,'') as long_nap_time from nap_clock where user_id=?";
		DataTool.query(ovo, oConn, sSql, ivo.getString("user_id", ""));
	}
}
