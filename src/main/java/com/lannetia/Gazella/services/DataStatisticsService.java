package com.lannetia.Gazella.services;

import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 每日统计（data_statistics）：每个用户每天一条。
 */
public class DataStatisticsService extends Service {

	// 统计各列（键 user_id + sport_date 之外）
	private static final String[] COLS = { "grade", "total_step", "total_date", "step_date", "Cal", "remove_num",
			"weight", "BMI", "height", "begin_date", "end_date", "sleep_time", "type", "step_num", "movetarget",
			"sleeptarget", "synchronous", "exercisetime" };

	private static final String COLUMNS = "select user_id, sport_date, ifnull(grade,'') as grade,"
			+ " ifnull(total_step,'') as total_step, ifnull(total_date,'') as total_date,"
			+ " ifnull(step_date,'') as step_date, ifnull(Cal,'') as Cal, ifnull(remove_num,'') as remove_num,"
			+ " ifnull(weight,'0') as weight, ifnull(BMI,'') as BMI, ifnull(height,'') as height,"
			+ " ifnull(begin_date,'') as begin_date, ifnull(end_date,'') as end_date,"
			+ " ifnull(sleep_time,'') as sleep_time, ifnull(type,'') as type, ifnull(step_num,'') as step_num,"
			+ " ifnull(movetarget,'') as movetarget, ifnull(sleeptarget,'') as sleeptarget,"
			+ " ifnull(synchronous,'') as synchronous, ifnull(exercisetime,'') as exercisetime"
			+ " from data_statistics";

	/**
	 * 按 user_id + sport_date 保存，请求中没有的列保持原值；del 为 del 时删除当天的统计
	 */
	public void addDataStatistics(String sMethod) throws JException, SQLException {
		if ("del".equals(ivo.getString("del", ""))) {
			DataTool.execute(oConn, "delete from data_statistics where user_id=? and sport_date=?",
					ivo.getString("user_id", ""), ivo.getString("sport_date", ""));
		} else {
			DataTool.save(ivo, oConn, "data_statistics", new String[] { "user_id", "sport_date" }, COLS);
		}
	}

	/**
	 * 查询某天的统计
	 */
	public void queryDataStatistics(String sMethod) throws JException, SQLException {
		sSql = COLUMNS + " where user_id=? and sport_date=?";
		DataTool.query(ovo, oConn, sSql, ivo.getString("user_id", ""), ivo.getString("sport_date", ""));
	}

	/**
	 * 查询全部统计，按日期排序；带 starttime / endtime（yyMMdd）时只查该区间
	 */
	public void queryAllDataStatistics(String sMethod) throws JException, SQLException {
		ArrayList<String> args = new ArrayList<String>();
		sSql = COLUMNS + " where user_id=?";
		args.add(ivo.getString("user_id", ""));
		String sStart = ivo.getString("starttime", "");
		if (sStart.length() > 0) {
			sSql += " and sport_date>=?";
			args.add(sStart);
		}
		String sEnd = ivo.getString("endtime", "");
		if (sEnd.length() > 0) {
			sSql += " and sport_date<=?";
			args.add(sEnd);
		}
		sSql += " order by sport_date";
		DataTool.query(ovo, oConn, sSql, args.toArray(new String[args.size()]));
	}
}
