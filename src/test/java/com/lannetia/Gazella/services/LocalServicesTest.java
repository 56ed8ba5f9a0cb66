package com.lannetia.Gazella.services;

import android.widget.CheckBox;
import android.widget.TextView;

import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;
import com.elvomex.newband.TestEngine;
import com.lannetia.Gazella.activity.homepage.AboutActivity;
import com.lannetia.Gazella.activity.homepage.IdleRemindActivity;
import com.lannetia.Gazella.activity.homepage.PrivacyActivity;
import com.lannetia.Gazella.activity.homepage.UserSettingActivity;
import com.solsalio.android.engine.UoAction;
import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's local services (fm_services -> com.lannetia.Gazella.services), sent as the app sends them:
 * from a screen through ServicesBase, or through UoAction.action(uoi, context); each test checks the callback's
 * answer and what the database then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalServicesTest {

	@Before
	public void setUp() throws Exception {
		TestEngine.init();
	}

	/** Sends a request as the engine does for a screen and returns what its callback receives. */
	private static Uoo call(String service, Object... kv) throws Exception {
		Uoi uoi = new Uoi(service);
		for (int i = 0; i < kv.length; i += 2) uoi.set((String) kv[i], kv[i + 1]);
		Uoo uoo = UoAction.action(uoi, RuntimeEnvironment.getApplication());
		assertTrue(service + ": " + uoo.iCode + " " + uoo.sMsg, uoo.iCode > 0);
		return uoo;
	}

	/** The answer's "ds" as "a,b;c,d" (columns named). */
	private static String ds(Uoo uoo, String... cols) throws Exception {
		DataSet ds = uoo.getDataSet("ds");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ds.size(); i++) {
			Row row = (Row) ds.get(i);
			for (int c = 0; c < cols.length; c++) sb.append(c == 0 ? (i == 0 ? "" : ";") : ",").append(row.getString(cols[c]));
		}
		return sb.toString();
	}

	/** What the database holds: the one column of each row, joined with ";". */
	private static String db(String sql) throws Exception {
		Connection conn = DBConn.getConnection();
		Statement st = DBConn.createStatement(conn);
		ResultSet rs = DataAccess.query(sql, st);
		StringBuilder sb = new StringBuilder();
		while (rs.next()) sb.append(sb.length() == 0 ? "" : ";").append(rs.getString(1));
		DBConn.close(rs);
		DBConn.close(st);
		DBConn.close(conn);
		return sb.toString();
	}

	@Test
	public void accountIsFoundByItsNameAndPasswordAndItsPasswordIsNotHandedOut() throws Exception {
		assertEquals("", ds(call("queryUserAccount", "USER_ACCOUNT", "ann@x.cn", "PASSWORD", "pw")));
		call("addUser", "user_id", "7", "user_account", "ann@x.cn", "password", "pw");

		assertEquals("", ds(call("queryUserAccount", "USER_ACCOUNT", "ann@x.cn", "PASSWORD", "nope")));
		assertEquals("7,ann@x.cn,pw", ds(call("queryUserAccount", "USER_ACCOUNT", "ann@x.cn", "PASSWORD", "pw"), "user_id", "user_account", "password"));
		assertEquals("7|ann@x.cn|pw", db("select user_id||'|'||user_account||'|'||password from user_info"));
		// 个人资料不带密码
		assertEquals("null", ds(call("queryPersonalInformation", "user_id", 7), "password"));
	}

	@Test
	public void profileUpsertKeepsWhatARequestLeavesOut() throws Exception {
		Uoo added = call("addPersonalInformation", "user_id", 7, "nickname", "Ann", "height", "170 cm", "weight", "60 KG");
		assertEquals("7", added.getString("USER_ID"));
		call("addPersonalInformation", "user_id", 7, "weight", "58 KG", "movetarget", 100);
		call("addHeadUrl", "user_id", 7, "HEAD_URL", "/sdcard/head.png");

		assertEquals("1", db("select count(*) from user_info"));
		assertEquals("Ann,Ann,170 cm,58 KG,100,/sdcard/head.png,0,H1001,,0",
				ds(call("queryPersonalInformation", "user_id", 7), "nickname", "nikename", "height", "weight", "movetarget",
						"head_url", "sex", "signature", "sleeptarget", "user_grade_value"));
		assertEquals("", ds(call("queryPersonalInformation", "user_id", 8)));
	}

	@Test
	public void stepsComeByHourAsNumbersAndASecondSyncOverwrites() throws Exception {
		call("addOriginalData", "user_id", 0, "sport_date", "150302", "pager", 10, "step_num", "1,2");
		call("addOriginalData", "user_id", 0, "sport_date", "150302", "pager", 2, "step_num", "3,4");
		call("addOriginalData", "user_id", 0, "sport_date", "150302", "pager", 10, "step_num", "5,6");
		call("addOriginalData", "user_id", 0, "sport_date", "150301", "pager", 23, "step_num", "7");

		assertEquals("2,3,4;10,5,6", ds(call("queryOriginalData", "user_id", 0, "sport_date", "150302"), "pager", "step_num"));
		assertEquals("150301,23", ds(call("queryBeforeOriginalData", "user_id", 0, "sport_date", "150301"), "sport_date", "pager"));
		assertEquals("", ds(call("queryOriginalData", "user_id", 0, "sport_date", "150303")));
		assertEquals("3", db("select count(*) from original_data"));
	}

	@Test
	public void activitySegmentsComeInTimeOrderAndDelDeletesTheDay() throws Exception {
		call("addActivityType2", "user_id", 0, "date", "150302", "time", "10:0", "state", "A", "type", "run", "intensity", "2");
		call("addActivityType2", "user_id", 0, "date", "150302", "time", "8:5", "state", "S");
		call("addActivityType2", "user_id", 0, "date", "150301", "time", "23:30", "state", "S");
		// the sync sends only the state again: type and intensity stay
		call("addActivityType2", "user_id", 0, "date", "150302", "time", "10:0", "state", "P");

		assertEquals("8:5,S,,;10:0,P,run,2",
				ds(call("queryActivityType", "user_id", 0, "date", "150302"), "time", "state", "type", "intensity"));
		assertEquals("10:0,run", ds(call("queryActivityType2", "user_id", 0, "date", "150302", "time", "10:0"), "time", "type"));
		assertEquals("150301,23:30;150302,8:5;150302,10:0", ds(call("queryAllActivityType", "user_id", 0), "date", "time"));

		call("addActivityType", "user_id", 0, "del", "del", "date", "150302");
		assertEquals("", ds(call("queryBeforeActivityType", "user_id", 0, "date", "150302")));
		assertEquals("150301 23:30", db("select date||' '||time from activity_type"));
	}

	@Test
	public void dayStatisticsUpsertRangeAndDelete() throws Exception {
		call("addDataStatistics", "user_id", 0, "sport_date", "150302", "total_step", 500, "weight", 60);
		call("addDataStatistics", "user_id", 0, "sport_date", "150301", "total_step", 800);
		call("addDataStatistics", "user_id", 0, "sport_date", "150302", "Cal", "20.5");

		assertEquals("500,20.5,60,", ds(call("queryDataStatistics", "user_id", 0, "sport_date", "150302"), "total_step", "Cal", "weight", "grade"));
		assertEquals("150301,800,0;150302,500,60", ds(call("queryAllDataStatistics", "user_id", 0), "sport_date", "total_step", "weight"));
		assertEquals("150302", ds(call("queryAllDataStatistics", "user_id", 0, "starttime", "150302", "endtime", "150331"), "sport_date"));

		call("addDataStatistics", "del", "del", "sport_date", "150302", "user_id", 0);
		assertEquals("", ds(call("queryDataStatistics", "user_id", 0, "sport_date", "150302")));
		assertEquals("150301", db("select sport_date from data_statistics"));
	}

	@Test
	public void recordIsOnePerName() throws Exception {
		call("addRecord", "user_id", 0, "time", "150301", "recordName", "maxStep", "number", 9000);
		call("addRecord", "user_id", 0, "time", "150302", "recordName", "maxStep", "number", 12000);
		call("addRecord", "user_id", 0, "time", "150302", "recordName", "maxCal", "number", 300);

		assertEquals("maxStep,12000,150302;maxCal,300,150302", ds(call("queryRecord", "user_id", 0), "recordName", "number", "time"));
		assertEquals("2", db("select count(*) from record"));
	}

	@Test
	public void alarmsComeByNumberAndAreDeleted() throws Exception {
		for (int n : new int[] { 1, 0, 2 }) {
			call("addSmartClock", "user_id", 0, "state", 1, "alarm_clock_time", "AM " + (7 + n) + ":00", "smart_sleep", "10",
					"Snooze_time", "5", "Repetition_period", "1111100", "number", n);
		}
		call("addSmartClock", "user_id", 0, "state", 0, "number", 1);
		assertEquals("0,1,AM 7:00;1,0,AM 8:00;2,1,AM 9:00", ds(call("querySmartClock", "user_id", 0), "number", "state", "alarm_clock_time"));

		call("deleteSmartClock", "user_id", 0, "number", 1);
		assertEquals("0;2", db("select number from smart_clock order by number"));
		call("deleteALLSmartClock", "user_id", 0);
		assertEquals("", ds(call("querySmartClock", "user_id", 0)));
	}

	@Test
	public void napAndCallReminderAreOneRowPerUser() throws Exception {
		assertEquals("", ds(call("queryNapClock", "user_id", 0)));
		assertEquals("", ds(call("queryCallReminder", "user_id", 0)));
		call("addNapClock", "user_id", 0, "state", 1, "nap_time", "20", "long_nap_time", "45");
		call("addNapClock", "user_id", 0, "state", 0, "nap_time", "25", "long_nap_time", "50");
		call("addCallReminder", "user_id", 0, "state", 1, "star_time", "AM 9:30", "end_time", "PM 5:00");

		assertEquals("0,25,50", ds(call("queryNapClock", "user_id", 0), "state", "nap_time", "long_nap_time"));
		assertEquals("1,AM 9:30,PM 5:00", ds(call("queryCallReminder", "user_id", 0), "state", "star_time", "end_time"));
		assertEquals("1", db("select count(*) from nap_clock"));
	}

	@Test
	public void privacyScreenSavesAndShowsItsChoices() throws Exception {
		call("addPrivacy", "user_id", 1, "share_nep", 1, "share_step", 1, "share_records", 1); // 另一个用户的
		GazelleApplication.USER_ID = 7;
		PrivacyActivity first = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
		((CheckBox) first.findViewById(R.id.sleep_open_CheckBox)).setChecked(true);
		((CheckBox) first.findViewById(R.id.movement_open_CheckBox)).setChecked(true);
		first.findViewById(R.id.save_share_btn).performClick();
		TestEngine.await(() -> !dbQuietly("select share_nep||share_step||share_records from privacy where user_id='7'").isEmpty());
		assertEquals("101", dbQuietly("select share_nep||share_step||share_records from privacy where user_id='7'"));

		PrivacyActivity second = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
		CheckBox sleep = (CheckBox) second.findViewById(R.id.sleep_open_CheckBox);
		TestEngine.await(sleep::isChecked);
		assertTrue(!((CheckBox) second.findViewById(R.id.step_open_CheckBox)).isChecked());
		assertTrue(((CheckBox) second.findViewById(R.id.movement_open_CheckBox)).isChecked());
	}

	@Test
	public void aboutAndProfileScreensOpenWithAShortSerialAndNoBirthday() throws Exception {
		call("addPersonalInformation", "user_id", 0, "signature", "H10", "birthday", "", "height", "170 cm", "weight", "60 KG");
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		TestEngine.await(() -> "H10".equals(((TextView) about.findViewById(R.id.SN)).getText().toString()));
		UserSettingActivity user = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		TestEngine.await(() -> "170 cm".equals(((TextView) user.findViewById(R.id.user_heightTextView)).getText().toString()));
	}

	@Test
	public void idleScreenStoresItsDefaultsWhenNothingIsSaved() throws Exception {
		IdleRemindActivity idle = Robolectric.buildActivity(IdleRemindActivity.class).setup().get();
		TestEngine.await(() -> !dbQuietly("select state from idle_remind").isEmpty());

		assertEquals("0|45|AM 9:30|PM 5:00", dbQuietly("select state||'|'||no_activity_time||'|'||start_time||'|'||end_time from idle_remind"));
		assertEquals("AM 9:30", ((TextView) idle.findViewById(R.id.startTimeText)).getText().toString());
		assertEquals("0,45,AM 9:30", ds(call("queryIdleRemind", "user_id", 0), "state", "no_activity_time", "start_time"));
	}

	@Test
	public void delBraceletClearsOnlyTheUsersMeasuredData() throws Exception {
		for (int user : new int[] { 0, 1 }) {
			call("addOriginalData", "user_id", user, "sport_date", "150302", "pager", 8, "step_num", "1");
			call("addActivityType2", "user_id", user, "date", "150302", "time", "8:0", "state", "A");
			call("addDataStatistics", "user_id", user, "sport_date", "150302", "total_step", 1);
			call("addRecord", "user_id", user, "recordName", "maxStep", "number", 1, "time", "150302");
		}
		call("addPersonalInformation", "user_id", 0, "nickname", "Ann");
		call("addNapClock", "user_id", 0, "state", 1, "nap_time", "20", "long_nap_time", "45");

		call("delBracelet", "user_id", 0, "delete", "delete");
		assertEquals("1;1;1;1", db("select user_id from original_data union all select user_id from activity_type"
				+ " union all select user_id from data_statistics union all select user_id from record"));
		assertEquals("Ann", db("select nickname from user_info"));
		assertEquals("20", db("select nap_time from nap_clock"));
	}

	private static String dbQuietly(String sql) {
		try {
			return db(sql);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
