package com.lannetia.Gazella.services;

import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;

import java.sql.SQLException;

/**
 * 手环（bracelet）及清除手环测得的数据。
 */
public class BraceletService extends Service {

	/**
	 * 按手环序列号 number 保存手环
	 */
	public void addBracelet(String sMethod) throws JException, SQLException {
		DataTool.save(ivo, oConn, "bracelet", new String[] { "number" },
				new String[] { "name", "uuid", "address", "user_id" });
	}

	/**
	 * 清除用户的测量数据：原始步数、活动状态、每日统计、记录
	 */
	public void delBracelet(String sMethod) throws JException, SQLException {
		String sUserId = ivo.getString("user_id", "");
		DataTool.execute(oConn, "delete from original_data where user_id=?", sUserId);
		DataTool.execute(oConn, "delete from activity_type where user_id=?", sUserId);
		DataTool.execute(oConn, "delete from data_statistics where user_id=?", sUserId);
		DataTool.execute(oConn, "delete from record where user_id=?", sUserId);
	}
}
