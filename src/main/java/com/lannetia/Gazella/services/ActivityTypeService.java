package com.lannetia.Gazella.services;

import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 活动状态（activity_type）：每天按开始时间 "H:M" 记录状态、锻炼类型、强度。
 */
public class ActivityTypeService extends Service {

	private static final String COLUMNS = "select date, time, ifnull(state,'') as state, ifnull(type,'') as type,"
			+ " ifnull(intensity,'') as intensity, ifnull(alarm,'') as alarm from activity_type";

	/**
	 * del 为 del 时删除当天的记录，否则同 addActivityType2
	 */
	public void addActivityType(String sMethod) throws JException, SQLException {
		if ("del".equals(ivo.getString("del", ""))) {
			DataTool.execute(oConn, "delete from activity_type where user_id=? and date=?",
					ivo.getString("user_id", ""), ivo.getString("date", ""));
		} else {
			save();
		}
	}

	/**
	 * 按 user_id + date + time 保存，只更新请求中带了的列（state、type、intensity、alarm）
	 */
	public void addActivityType2(String sMethod) throws JException, SQLException {
		save();
	}

	/**
	 * 查询某天的状态，按时间排序；带 time 时只查该时间；updata 为 yes 时查询该天及以后
	 */
	public void queryActivityType(String sMethod) throws JException, SQLException {
		query();
	}

	/**
	 * 查询前一天的状态（调用者给出日期）
	 */
	public void queryBeforeActivityType(String sMethod) throws JException, SQLException {
		query();
	}

	/**
	 * 查询某天某时间的状态（锻炼编辑）
	 */
	public void queryActivityType2(String sMethod) throws JException, SQLException {
		query();
	}

	/**
	 * 查询用户全部状态，按日期、时间排序
	 */
	public void queryAllActivityType(String sMethod) throws JException, SQLException {
		sSql = COLUMNS + " where user_id=? order by date, " + DataTool.TIME_MINUTES;
		DataTool.query(ovo, oConn, sSql, ivo.getString("user_id", ""));
	}

	private void save() throws JException, SQLException {
		DataTool.save(ivo, oConn, "activity_type", new String[] { "user_id", "date", "time" },
				new String[] { "state", "type", "intensity", "alarm" },
				"user_id=? and date=? and " + DataTool.TIME_MINUTES + "=cast(? as integer)",
				ivo.getString("user_id", ""), ivo.getString("date", ""), DataTool.minutes(ivo.getString("time", "")));
	}

	private void query() throws JException, SQLException {
		ArrayList<String> args = new ArrayList<String>();
		sSql = COLUMNS + " where user_id=?";
		args.add(ivo.getString("user_id", ""));
		String sDate = ivo.getString("date", "");
		if (sDate.length() > 0) {
			sSql += "yes".equals(ivo.getString("updata", "")) ? " and date>=?" : " and date=?";
			args.add(sDate);
		}
		String sTime = ivo.getString("time", "");
		if (sTime.length() > 0) {
			sSql += " and " + DataTool.TIME_MINUTES + "=cast(? as integer)";
			args.add(DataTool.minutes(sTime));
		}
		sSql += " order by date, " + DataTool.TIME_MINUTES;
		DataTool.query(ovo, oConn, sSql, args.toArray(new String[args.size()]));
	}
}
