package com.lannetia.Gazella.services;

import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;

import java.sql.SQLException;

/**
 * 原始步数（original_data）：每天每小时一条，step_num 为该小时60个分钟步数。
 */
public class OriginalDataService extends Service {

	/**
	 * 同步手环时保存一小时的步数，同一天同一小时再次同步时覆盖
	 */
	public void addOriginalData(String sMethod) throws JException, SQLException {
		DataTool.save(ivo, oConn, "original_data", new String[] { "user_id", "sport_date", "pager" },
				new String[] { "step_num" });
	}

	/**
	 * 查询某天的步数，按小时（数值）排序；update 为 yes 时查询该天及以后
	 */
	public void queryOriginalData(String sMethod) throws JException, SQLException {
		query();
	}

	/**
	 * 查询前一天的步数（调用者给出日期）
	 */
	public void queryBeforeOriginalData(String sMethod) throws JException, SQLException {
		query();
	}

	private void query() throws JException, SQLException {
		String sUserId = ivo.getString("user_id", "");
		String sDate = ivo.getString("sport_date", "");
		String sOp = "yes".equals(ivo.getString("update", "")) ? ">=" : "=";
		sSql = "select sport_date, pager, ifnull(step_num,'') as step_num from original_data"
				+ " where user_id=? and sport_date" + sOp + "?"
				+ " order by sport_date, cast(pager as integer)";
		DataTool.query(ovo, oConn, sSql, sUserId, sDate);
	}
}
