package com.lannetia.Gazella.services;

import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;

import java.sql.SQLException;

/**
 * 隐私设置（privacy）：每个用户一条。
 */
public class PrivacyService extends Service {

	/**
	 * 按 user_id 保存隐私设置
	 */
	public void addPrivacy(String sMethod) throws JException, SQLException {
		DataTool.save(ivo, oConn, "privacy", new String[] { "user_id" },
				new String[] { "share_nep", "share_step", "share_records" });
	}

	/**
	 * 查询隐私设置
	 */
	public void queryPrivacy(String sMethod) throws JException, SQLException {
		sSql = "select ifnull(share_nep,'0') as share_nep, ifnull(share_step,'0') as share_step,"
				+ " ifnull(share_records,'0') as share_records from privacy where user_id=?";
		DataTool.query(ovo, oConn, sSql, ivo.getString("user_id", ""));
	}
}
