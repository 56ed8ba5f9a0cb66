package com.elvomex.newband;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannetia.Gazella.activity.homepage.ExerciseEdotprActivity;
import com.lannetia.Gazella.activity.homepage.ExerciseRecordActivity;
import com.lannetia.Gazella.activity.homepage.HomePage;
import com.lannetia.Gazella.adapter.DayWheelAdapter;
import com.lannetia.view.base.StatisticalView;
import com.lannetia.Gazella.activity.homepage.SleepRecordActivity;
import com.solsalio.android.engine.UoAction;
import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.vo.Row;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Collections;

import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The statistics tab and the record screens, over days put in through the app's own services. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	@Before
	public void setUp() throws Exception {
		TestEngine.init();
		GazelleApplication.USER_ID = 1;
		call("addPersonalInformation", "nickname", "ann", "height", "170 cm", "weight", "60 KG", "signature", "H1001000001");
	}

	@Test
	public void statisticsTabTotalsTheDayAndTheWeek() throws Exception {
		int[] steps = { 8000, 5000, 3000 }; // 今天, 昨天, 前天
		double[] meters = { 4321.5, 2000.25, 1500.75 };
		double[] kcal = { 210.5, 130.25, 90.75 };
		int[] week = new int[3]; // 本周的步数, 米, 千卡
		Calendar now = Calendar.getInstance();
		for (int i = 0; i < 3; i++) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -i);
			call("addDataStatistics", "sport_date", new SimpleDateFormat("yyMMdd").format(c.getTime()), "total_step", steps[i] + "",
					"remove_num", meters[i] + "", "Cal", kcal[i] + "");
			// 本周: 与今天同一周 (统计页按 "w", 默认区域的周) 的日子; 距离和卡路里每天先取整再相加
			if (c.get(Calendar.WEEK_OF_YEAR) == now.get(Calendar.WEEK_OF_YEAR)) {
				week[0] += steps[i];
				week[1] += (int) meters[i];
				week[2] += (int) kcal[i];
			}
		}
		ActivityController<HomePage> h = Robolectric.buildActivity(HomePage.class).setup();
		h.get().findViewById(R.id.statistical_btn).performClick();
		h.get().getSupportFragmentManager().executePendingTransactions();
		TextView up = (TextView) h.get().findViewById(R.id.date_gallery_Text);
		TextView down = (TextView) h.get().findViewById(R.id.tye_gallery_Text);

		TestEngine.await(() -> (steps[0] + "steps").equals(up.getText().toString()));
		assertEquals(steps[0] + "steps", down.getText().toString());
		h.get().findViewById(R.id.statistics_weeks_btn).performClick();
		TestEngine.await(() -> (week[0] + "steps").equals(up.getText().toString()));
		// 编辑: 上图距离, 下图卡路里
		h.get().findViewById(R.id.statisticalBtn).performClick();
		((WheelView) h.get().findViewById(R.id.statistical_type_wheel)).setCurrentItem(1);
		((WheelView) h.get().findViewById(R.id.statistical_number_wheel)).setCurrentItem(4);
		h.get().findViewById(R.id.statistical_complete_btn).performClick();
		TestEngine.await(() -> (week[1] + "meters").equals(up.getText().toString()));
		assertEquals(week[2] + "kcal", down.getText().toString());
		h.get().findViewById(R.id.statistics_date_btn).performClick();
		TestEngine.await(() -> (meters[0] + "meters").equals(up.getText().toString()));
		assertEquals(kcal[0] + "kcal", down.getText().toString());
	}

	@Test
	public void exerciseRecordFromTheHomeGraphShowsTheTypeTheEditorSaves() throws Exception {
		String today = new SimpleDateFormat("yyMMdd").format(Calendar.getInstance().getTime());
		for (int hour = 0; hour < 24; hour++) {
			StringBuilder minutes = new StringBuilder();
			for (int m = 0; m < 60; m++) {
				minutes.append(m == 0 ? "" : ",").append(hour == 8 && m >= 10 && m < 40 ? 100 : 0); // 8:10-8:39 每分钟 100 步
			}
			call("addOriginalData", "sport_date", today, "pager", hour + "", "step_num", minutes.toString());
		}
		call("addActivityType2", "date", today, "state", "R", "time", "8:0");
		call("addActivityType2", "date", today, "state", "S", "time", "9:0");
		ActivityController<HomePage> h = Robolectric.buildActivity(HomePage.class).setup();
		// 图按身高体重 (资料) 和当天的步数, 状态画出
		TestEngine.await(() -> "ann".equals(text(h.get(), R.id.NameText)) && "You walked 3000 steps".equals(text(h.get(), R.id.detail_text)));
		assertEquals("Exercise", text(h.get(), R.id.name_text));

		// 点首页的锻炼图打开记录
		((ViewGroup) h.get().findViewById(R.id.exercise_graph)).getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent open = shadowOf(h.get()).getNextStartedActivityForResult().intent;
		assertEquals(ExerciseRecordActivity.class.getName(), open.getComponent().getClassName());
		ExerciseRecordActivity record = Robolectric.buildActivity(ExerciseRecordActivity.class, open).setup().get();
		assertEquals("3000", text(record, R.id.walkCountText));
		assertEquals("30", text(record, R.id.runTimeText)); // 有步数的分钟
		// 每分钟 100 步, 100 / 30 = 3.3 落在 (3, 4] 档, 步长 = 1.70 m / 3: 3000 步 × 1.70 / 3 = 1700 m = 1.7 km
		assertEquals("1.7", text(record, R.id.runDistanceText));
		assertEquals("You have done Exercise", text(record, R.id.active_record_type));
		assertEquals("Mild", text(record, R.id.activity_intensity_textview));

		// 编辑: 选慢跑, 高强度, 保存
		record.findViewById(R.id.activeRecordBtn).performClick();
		Intent edit = shadowOf(record).getNextStartedActivityForResult().intent;
		ExerciseEdotprActivity editor = Robolectric.buildActivity(ExerciseEdotprActivity.class, edit).setup().get();
		editor.findViewById(R.id.runEdotprRl).performClick();
		((WheelView) editor.findViewById(R.id.movementTypeWheel)).setCurrentItem(2);
		editor.findViewById(R.id.runEdotprRl).performClick();
		editor.findViewById(R.id.exerciseIntensityRl).performClick();
		((WheelView) editor.findViewById(R.id.intensityEdotprWheel)).setCurrentItem(2);
		editor.findViewById(R.id.exerciseIntensityRl).performClick();
		editor.findViewById(R.id.activeEditorBtn).performClick();
		assertTrue(editor.isFinishing());
		shadowOf(record).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("You have done Jogging", text(record, R.id.active_record_type));
		assertEquals("Intensive", text(record, R.id.activity_intensity_textview));

		// 保存落库后, 记录返回首页, 首页重读当天, 图上显示所选类型
		TestEngine.await(() -> "Jogging Intensive".equals(stored(today, "8:0")));
		record.findViewById(R.id.activeRecordCancelBtn).performClick();
		shadowOf(h.get()).receiveResult(open, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
		TestEngine.await(() -> "Jogging".equals(text(h.get(), R.id.name_text)));
	}

	@Test
	public void recordScreensShowDeepSleepInHoursAndMinutesAndOpenOnEmptyLists() throws Exception {
		Bundle b = new Bundle();
		b.putString("date", "150302");
		b.putString("starttime", "23:0");
		b.putString("endtime", "0:30");
		b.putString("state", "A");
		b.putString("height", "170");
		b.putString("weight", "60");
		int deep = (int) RuntimeEnvironment.getApplication().getResources().getDimension(R.dimen.layout_y_65);
		b.putIntegerArrayList("sleeplist", new ArrayList<Integer>(Collections.nCopies(90, deep))); // 深睡 90 分钟
		SleepRecordActivity sleep = Robolectric.buildActivity(SleepRecordActivity.class, intent(SleepRecordActivity.class, b)).setup().get();
		assertEquals("1", text(sleep, R.id.sleepingTimeHoursText));
		assertEquals("30", text(sleep, R.id.sleepingTimeMinText));

		// 空的睡眠和步数列表
		for (String list : new String[] { "sleeplist", "rlist", "nlist", "list" }) {
			b.putIntegerArrayList(list, new ArrayList<Integer>());
		}
		Robolectric.buildActivity(SleepRecordActivity.class, intent(SleepRecordActivity.class, b)).setup();
		ExerciseRecordActivity record = Robolectric.buildActivity(ExerciseRecordActivity.class, intent(ExerciseRecordActivity.class, b)).setup().get();
		assertEquals("0", text(record, R.id.walkCountText));
		Robolectric.buildActivity(ExerciseEdotprActivity.class, intent(ExerciseEdotprActivity.class, b)).setup();
	}

	private static Intent intent(Class<? extends Activity> screen, Bundle extras) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
	}

	@Test
	public void daysWithoutAWeightTakeTheLastOneAndTheHomeBmiIsInMetres() throws Exception {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -3);
		call("addDataStatistics", "sport_date", new SimpleDateFormat("yyMMdd").format(c.getTime()), "weight", "70");
		c.add(Calendar.DATE, 2);
		call("addDataStatistics", "sport_date", new SimpleDateFormat("yyMMdd").format(c.getTime()), "total_step", "100", "weight", "60");
		ActivityController<HomePage> h = Robolectric.buildActivity(HomePage.class).setup();
		// 首页的昨天: BMI = 60 / 1.7²
		TestEngine.await(() -> "ann".equals(text(h.get(), R.id.NameText)));
		h.get().findViewById(R.id.beforedaybtn).performClick();
		TestEngine.await(() -> "100 steps".equals(text(h.get(), R.id.stepText)));
		assertEquals("60 KG/20.76", text(h.get(), R.id.weightText));
		// 统计页: 今天没有体重, 取最后记下的 60
		h.get().findViewById(R.id.statistical_btn).performClick();
		h.get().getSupportFragmentManager().executePendingTransactions();
		TestEngine.await(() -> "0step".equals(text(h.get(), R.id.date_gallery_Text)));
		h.get().findViewById(R.id.statisticalBtn).performClick();
		((WheelView) h.get().findViewById(R.id.statistical_type_wheel)).setCurrentItem(5);
		h.get().findViewById(R.id.statistical_complete_btn).performClick();
		TestEngine.await(() -> "60KG".equals(text(h.get(), R.id.date_gallery_Text)));
	}

	@Test
	public void achievementsCountEachActiveDayAndHomeDrawsSleepPastTheSteps() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyMMdd");
		for (int d = 2; d > 0; d--) { // 前天, 昨天: 8 点活动一小时, 以睡眠结束
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -d);
			call("addActivityType2", "date", f.format(c.getTime()), "state", "A", "time", "8:0");
			call("addActivityType2", "date", f.format(c.getTime()), "state", "S", "time", "9:0");
		}
		// 今天只有 0, 1 点的步数, 睡眠从 22 点起
		String today = f.format(Calendar.getInstance().getTime());
		String zeros = String.join(",", Collections.nCopies(60, "0"));
		call("addOriginalData", "sport_date", today, "pager", "0", "step_num", zeros);
		call("addOriginalData", "sport_date", today, "pager", "1", "step_num", zeros);
		call("addActivityType2", "date", today, "state", "R", "time", "8:0");
		call("addActivityType2", "date", today, "state", "S", "time", "22:0");
		call("addActivityType2", "date", today, "state", "R", "time", "23:0");
		ActivityController<HomePage> h = Robolectric.buildActivity(HomePage.class).setup();
		TestEngine.await(() -> ((ViewGroup) h.get().findViewById(R.id.graph_ll)).getChildCount() == 3);

		h.get().findViewById(R.id.achievement_btn).performClick();
		h.get().getSupportFragmentManager().executePendingTransactions();
		TestEngine.await(ScreensTest::engineIdle);
		h.get().findViewById(R.id.medalBtn).performClick();
		assertEquals(3, shadowOf(h.get()).getNextStartedActivity().getIntExtra("day", 0));
	}

	/** The text of a view, null while the screen has no such view (the home graph is drawn once data comes). */
	private static String text(Activity a, int id) {
		TextView view = (TextView) a.findViewById(id);
		return view == null ? null : view.getText().toString();
	}

	@Test
	public void dateWheelCountsBackIntoLastYearAndTheGraphDrawsWithoutDates() throws Exception {
		Calendar jan3 = new GregorianCalendar(2025, Calendar.JANUARY, 3);
		View day = new DayWheelAdapter(RuntimeEnvironment.getApplication(), jan3).getItem(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
		// 15 天前: 2024-12-19 的星期
		String week = new SimpleDateFormat("EEE").format(new GregorianCalendar(2024, Calendar.DECEMBER, 19).getTime());
		assertEquals(week, ((TextView) day.findViewById(R.id.week_wheel_textview)).getText().toString());

		StatisticalView graph = new StatisticalView(RuntimeEnvironment.getApplication(), 200, 100);
		graph.setGraphData(Color.BLACK, 30, 10, new ArrayList<Integer>(Arrays.asList(Color.RED, Color.BLUE)), new ArrayList<Integer>(Arrays.asList(50, 80)));
		graph.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
	}

	/** Type and intensity of a day's state, as the editor reads them back (queryActivityType2). */
	private static String stored(String date, String time) {
		try {
			Row row = (Row) call("queryActivityType2", "date", date, "time", time).getDataSet("ds").get(0);
			return row.getString("type") + " " + row.getString("intensity");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs a local service for the user, as the screens do (fields as name, value pairs). */
	private static Uoo call(String service, String... kv) throws Exception {
		Uoi uoi = new Uoi(service);
		uoi.set("user_id", GazelleApplication.USER_ID);
		for (int i = 0; i < kv.length; i += 2) {
			uoi.set(kv[i], kv[i + 1]);
		}
		Uoo uoo = UoAction.action(uoi, RuntimeEnvironment.getApplication());
		assertTrue(uoo.iCode > 0);
		return uoo;
	}
}
