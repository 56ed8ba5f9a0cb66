package com.lannetia.Gazella.activity.homepage;

import android.os.Bundle;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.lannetia.Gazella.exchange.ServicesBase;
import com.elvomex.newband.R;

/**
 * 修改闹钟界面：和添加闹钟界面一样，先查出保存的闹钟，保存时保留它的开关状态
 */
public class ModifyAlarmClockActivity extends AddAlarmClockActivity {
	private int user_id;

	/**
	 * 读取要修改的闹钟
	 */
	@Override
	protected void load(Bundle b) {
		user_id = b.getInt("user_id");
		number = b.getInt("number");// 闹钟在列表中的序号
		try {
			querySmartClock();
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.modify_alarmclocklayout;
	}

	@Override
	protected int[] getViewIds() {
		return new int[] { R.id.modify_Cancelbtn, R.id.modify_setAlarmClockBtn,
				R.id.modify_alarmClockTimeRl, R.id.modify_smart_SleepTimeRl, R.id.modify_snoozeSleepTimeRl,
				R.id.modify_repeatRl,
				R.id.modify_alarmClockTimeText, R.id.modify_smart_SleepTimeText, R.id.modify_snoozeSleepTimeText,
				R.id.modify_repeatTimeText,
				R.id.modify_alarmClockLinearLayout, R.id.modify_smart_TimeLinearLayout,
				R.id.modify_SnoozeTimeLinearLayout, R.id.modify_listLinearLayout, R.id.modify_customLL,
				R.id.modify_alarmAMPMClockWheel, R.id.modify_alarmhoursClockWheel, R.id.modify_alarmminuteClockWheel,
				R.id.modify_smart_TimeWheel, R.id.modify_SnoozeTimeWheel, R.id.modify_repeatDateListView,
				R.id.Monday, R.id.Tuesday, R.id.Wednesday, R.id.Thursday, R.id.Friday,
				R.id.Saturday, R.id.Sunday };
	}

	@Override
	protected int getClockUserId() {
		return user_id;
	}

	/**
	 * 查询闹钟
	 * 
	 * @throws JException
	 */
	private void querySmartClock() throws JException {
		Uoi uoi = new Uoi("querySmartClock");
		uoi.set("user_id", user_id);
		ServicesBase.connectService(this, uoi, false);
	}

	/**
	 * 显示闹钟的设置，没有这个闹钟时用默认值：上午8:00，智能叫醒关，贪睡10分钟，只一次
	 */
	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		try {
			if (uoo != null && uoo.iCode > 0
					&& uoi.sService.equals("querySmartClock")) {
				DataSet ds = uoo.getDataSet("ds");
				if (number < ds.size()) {
					Row row = (Row) ds.get(number);
					state = Integer.parseInt(row.getString("state"));
					setAlarmClock(row.getString("alarm_clock_time"),
							row.getString("smart_sleep"),
							row.getString("Snooze_time"),
							row.getString("Repetition_period"));
				} else {
					setAlarmClock("AM 8:00", Smart[0], Snooze[2], period[0]);
				}
			}
		} catch (JException e) {
			e.printStackTrace();
		}
	}
}
