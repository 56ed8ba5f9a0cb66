package com.elvomex.newband;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elvomex.Gazella.activity.update.UpdateActivity;
import com.elvomex.Gazella.activity.update.UpdateDialog;
import com.lannetia.Gazella.BroadcastReceiver.PhoneService;
import com.lannetia.Gazella.activity.GoToHomepage;
import com.lannetia.Gazella.activity.StartBraceletHomepageActivity;
import com.lannetia.Gazella.activity.homepage.AlarmClockActivity;
import com.lannetia.Gazella.activity.homepage.HomePage;
import com.lannetia.Gazella.activity.homepage.IdleRemindActivity;
import com.lannetia.Gazella.activity.homepage.NapActivity;
import com.lannetia.Gazella.activity.homepage.PhoneCallsActivity;
import com.lannetia.Gazella.synchronous.AlarmSynchronousActivity;
import com.lannetia.Gazella.synchronous.CallSynchronousActivity;
import com.lannetia.Gazella.synchronous.DeviceScanActivity;
import com.lannetia.Gazella.synchronous.NapSynchronousActivity;
import com.lannetia.Gazella.view.utils.FragmentStack;

import com.lannetia.Gazella.synchronous.HomeSynchronousActivity;
import com.lannetia.Gazella.services.BandServerTest;
import com.lannetia.Gazella.services.NetService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.solsalio.android.engine.UoAction;
import com.solsalio.android.engine.Uoi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import band.BandStandIn;
import hims.HimsServer;
import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that talk to the band, driven against the band stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BandTest {

	private static final String MAC = "C4:BE:84:00:00:01";

	private BandStandIn band;

	@Before
	public void setUp() throws Exception {
		TestEngine.init();
		GazelleApplication.USER_ID = 1;
		sql("insert into user_info(user_id, user_name, height, weight, user_grade_value, UUID) values('1', 'ann', '170 cm', '60 KG', '0', '" + MAC + "')");
		band = new BandStandIn(MAC).start();
	}

	@Test
	public void homeSyncStoresTheDayTheBandHoldsAndTheHomeScreenShowsIt() throws Exception {
		int[] steps = new int[1440];
		for (int m = 8 * 60; m < 9 * 60; m++) {
			steps[m] = 100; // 8点 6000 步
		}
		steps[20 * 60 + 5] = 77;
		Calendar now = Calendar.getInstance();
		String today = new SimpleDateFormat("yyMMdd").format(now.getTime()); // 首页显示今天
		band.putDay(now.get(Calendar.YEAR) % 100, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), steps, "S0:0", "A7:0", "R22:30");
		GazelleApplication.UUID = MAC;
		GazelleApplication.getInstance().setBandType(1);
		ActivityController<HomePage> h = Robolectric.buildActivity(HomePage.class).setup();
		TextView stepText = (TextView) h.get().findViewById(R.id.stepText);
		await(10000, () -> "0 step".equals(stepText.getText().toString()));
		h.get().findViewById(R.id.synchronousbtn).performClick();
		Intent sync = shadowOf(h.get()).getNextStartedActivityForResult().intent;

		ActivityController<HomeSynchronousActivity> c = Robolectric.buildActivity(HomeSynchronousActivity.class, sync).setup();
		await(60000, () -> c.get().isFinishing());

		assertEquals(5555, shadowOf(c.get()).getResultCode());
		assertEquals("[BATTERY, TIME, PHONESTATUS, FILEN, FILE, STATUSFILE, ALARMFILE]", band.received.toString());
		assertEquals("24", query("select count(*) from original_data where sport_date='" + today + "'"));
		assertEquals(fill(100) , query("select step_num from original_data where sport_date='" + today + "' and pager='8'"));
		assertEquals("6077", query("select total_step from data_statistics where sport_date='" + today + "'"));
		assertEquals("S,A,R", query("select group_concat(state) from (select state from activity_type where date='" + today + "' order by cast(time as integer))"));
		// 回到首页, 重读当天的统计
		shadowOf(h.get()).receiveResult(sync, 5555, shadowOf(c.get()).getResultIntent());
		await(10000, () -> "6077 steps".equals(stepText.getText().toString()));
	}

	@Test
	public void homeSyncUploadsEachDayAndStoresWhatTheServerComputes() throws Exception {
		File store = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hims.json");
		HimsServer server = new HimsServer(0, store);
		server.start();
		TestEngine.setConfig("system", "band_server", "http://127.0.0.1:" + server.getPort() + "/hims");
		try {
			BandServerTest.Screen screen = Robolectric.buildActivity(BandServerTest.Screen.class).setup().get();
			NetService.registBangleUser(screen, "ann@band.example", "secret1");
			await(10000, () -> screen.last != null);
			assertEquals("1", screen.last.getString("user_id")); // 服务器上的账号即本地用户 1
			int[] walk = new int[1440];
			int[] run = new int[1440];
			for (int m = 8 * 60; m < 9 * 60; m++) {
				walk[m] = 100; // 6000 步, 每分钟 1.7 / 3 * 100 米: 3400 米
			}
			for (int m = 7 * 60; m < 7 * 60 + 30; m++) {
				run[m] = 150; // 4500 步, 每分钟 1.7 / 2 * 150 米: 3825 米
			}
			band.putDay(15, 3, 1, run, "R7:0", "S7:30"); // 手环先报后一天
			band.putDay(15, 2, 28, walk, "A8:0");
			GazelleApplication.UUID = MAC;
			ActivityController<HomePage> h = Robolectric.buildActivity(HomePage.class).setup();
			h.get().findViewById(R.id.synchronousbtn).performClick();
			Intent sync = shadowOf(h.get()).getNextStartedActivityForResult().intent;
			ActivityController<HomeSynchronousActivity> c = Robolectric.buildActivity(HomeSynchronousActivity.class, sync).setup();
			await(60000, () -> c.get().isFinishing());
			shadowOf(h.get()).receiveResult(sync, 5555, shadowOf(c.get()).getResultIntent());
			// 按日期同步, 最后一天留待再同步
			assertEquals("150228:1,150301:0", query("select group_concat(sport_date || ':' || synchronous) from (select * from data_statistics order by sport_date)"));

			// 服务器收到两天的步数和状态, 首页把它算出的成就和纪录存进 record
			await(10000, () -> "2".equals(query("select number from record where recordName='SPORT_DAYS'")));
			JsonObject ann = JsonParser.parseString(new String(Files.readAllBytes(store.toPath()), "UTF-8")).getAsJsonObject()
					.getAsJsonArray("accounts").get(0).getAsJsonObject();
			assertEquals(fill(100), ann.getAsJsonObject("steps").getAsJsonObject("150228").get("8").getAsString());
			assertEquals("{\"0700\":[\"0730\",\"R\"],\"0730\":[\"2359\",\"S\"]}", ann.getAsJsonObject("states").getAsJsonObject("150301").toString());
			assertEquals("7225", query("select number from record where recordName='DISTANCE'"));
			assertEquals("90", query("select number from record where recordName='SPORTS_MINUTE'"));
			assertEquals("3825", query("select number from record where recordName='RUN_DISTANCE'"));

			// 成就页: 距离 > 1000, > 5000 和运动天数 > 1 共 4 分; 10500 步升到 LV 2, 经验 5/200
			h.get().findViewById(R.id.achievement_btn).performClick();
			h.get().getSupportFragmentManager().executePendingTransactions();
			TextView points = (TextView) h.get().findViewById(R.id.achievement);
			await(10000, () -> points.getText().toString().startsWith("4 "));
			assertEquals("LV 2", ((TextView) h.get().findViewById(R.id.levelText)).getText().toString());
			assertEquals(" 195 ", ((TextView) h.get().findViewById(R.id.expText)).getText().toString());

			// 手环上的日子都已同步过: 不取文件, 同步页照常结束
			sql("update data_statistics set synchronous='1'");
			band.received.clear();
			ActivityController<HomeSynchronousActivity> again = Robolectric.buildActivity(HomeSynchronousActivity.class, sync).setup();
			await(60000, () -> again.get().isFinishing());
			assertEquals(5555, shadowOf(again.get()).getResultCode());
			assertEquals("[BATTERY, TIME, PHONESTATUS, FILEN]", band.received.toString());
		} finally {
			server.stop();
		}
	}

	@Test
	public void pairingReadsTheBandThenTheWizardPushesItsDefaults() throws Exception {
		band.serial = "H10020000000000007";
		band.battery = 64;
		ActivityController<StartBraceletHomepageActivity> c = Robolectric.buildActivity(StartBraceletHomepageActivity.class).setup();
		StartBraceletHomepageActivity home = c.get();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.startNextBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// 配对页打开搜索, 手环广播后被选中
		Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(DeviceScanActivity.class.getName(), scan.getComponent().getClassName());
		DeviceScanActivity scanActivity = Robolectric.buildActivity(DeviceScanActivity.class, scan).setup().get();
		band.advertise();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) scanActivity.findViewById(R.id.new_devices);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(scanActivity).getResultCode());
		shadowOf(home).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanActivity).getResultIntent());

		await(20000, () -> GazelleApplication.getInstance().getUser_2().getFWVERSION() != null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[GETSN, TIME, BATTERY, FWVERSION]", band.received.toString());
		assertEquals(MAC, GazelleApplication.UUID);
		assertEquals("H10020000000000007", GazelleApplication.getInstance().getUser_2().getID());
		assertEquals(64, GazelleApplication.getInstance().getUser_2().getBattery());
		assertEquals("V1.5", GazelleApplication.getInstance().getUser_2().getFWVERSION().trim()); // 包尾补零
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR) % 100, band.time[0]);
		assertEquals(now.get(Calendar.DAY_OF_WEEK) - 1, band.time[6]);
		// 资料页按序列号定手环类型
		assertEquals(2, GazelleApplication.getInstance().getBandType());

		// 填好生日, 身高, 体重后同步页给手环推送默认设置, 一个回答接下一个
		home.findViewById(R.id.setBirthdayBtn).performClick();
		home.findViewById(R.id.setHeighBtn).performClick();
		home.findViewById(R.id.setWeightBtn).performClick();
		home.findViewById(R.id.dataInstallbtn).performClick();
		await(20000, () -> band.call != null);
		assertEquals("[GETSN, TIME, BATTERY, FWVERSION, ALARM, IDLEALERT, POWERNAP, PHONE]", band.received.toString());
		assertArrayEquals(new byte[] { 0, 8, 0, 0, 10, 0, 0, 'E' }, band.alarms[0]);
		assertArrayEquals(new byte[] { 9, 30, 17, 0, 45, 'E' }, band.idle);
		assertArrayEquals(new byte[] { 28, 45, 'E' }, band.nap);
		assertArrayEquals(new byte[] { 'D', 0, 0, 0, 0 }, band.call);
		// 进度到 100% 后只转到一次 GoToHomepage (栈: 配对, 资料, 同步, GoToHomepage)
		FragmentStack stack = StartBraceletHomepageActivity.fragmentStackArray.get(0);
		await(20000, () -> stack.currentfragment() instanceof GoToHomepage);
		long later = System.currentTimeMillis() + 1000;
		await(5000, () -> System.currentTimeMillis() > later);
		assertEquals(4, stack.getFragmentSize());
	}

	@Test
	public void pairingABandOutOfRangeRetriesOnceThenCloses() throws Exception {
		String far = "C4:BE:84:00:00:09";
		int[] tries = new int[1];
		shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(far)).setGattConnectionInterceptor(gatt -> {
			if (++tries[0] <= 5) { // 连不上: 断开 (不限次数时到 5 次为止)
				new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED));
			}
		});
		StartBraceletHomepageActivity home = Robolectric.buildActivity(StartBraceletHomepageActivity.class).setup().get();
		home.findViewById(R.id.startNextBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
		shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(BluetoothDevice.EXTRA_DEVICE, far));
		long later = System.currentTimeMillis() + 3000;
		await(20000, () -> System.currentTimeMillis() > later);
		assertEquals(2, tries[0]);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void napScreenPushesTheStoredNapToTheBand() throws Exception {
		GazelleApplication.UUID = MAC;
		// 未设小睡时送默认
		ActivityController<NapSynchronousActivity> none = Robolectric.buildActivity(NapSynchronousActivity.class).setup();
		await(20000, () -> none.get().isFinishing());
		assertArrayEquals(new byte[] { 28, 45, 'E' }, band.nap);

		sql("insert into nap_clock(user_id, state, nap_time, long_nap_time) values('1', '1', '20', '90')");
		ActivityController<NapSynchronousActivity> c = Robolectric.buildActivity(NapSynchronousActivity.class).setup();
		await(20000, () -> c.get().isFinishing());

		assertEquals(5555, shadowOf(c.get()).getResultCode());
		assertEquals("[POWERNAP, POWERNAP]", band.received.toString());
		assertArrayEquals(new byte[] { 20, 90, 'E' }, band.nap);
	}

	@Test
	public void idleScreenSendsTheSavedAlertToTheBand() throws Exception {
		GazelleApplication.UUID = MAC;
		ActivityController<IdleRemindActivity> c = Robolectric.buildActivity(IdleRemindActivity.class).setup();
		TextView start = (TextView) c.get().findViewById(R.id.startTimeText);
		await(10000, () -> "AM 9:30".equals(start.getText().toString())); // 未设时的默认
		((CheckBox) c.get().findViewById(R.id.openIdleRemindBtn)).setChecked(true);
		((WheelView) c.get().findViewById(R.id.on_activity_OverWheel)).setCurrentItem(5); // 90 分钟
		((WheelView) c.get().findViewById(R.id.start_time_hours_Wheel)).setCurrentItem(7); // AM 8:10
		((WheelView) c.get().findViewById(R.id.start_time_min_Wheel)).setCurrentItem(10);
		((WheelView) c.get().findViewById(R.id.end_time_AMPM_Wheel)).setCurrentItem(1); // PM 6:40
		((WheelView) c.get().findViewById(R.id.end_time_hours_Wheel)).setCurrentItem(5);
		((WheelView) c.get().findViewById(R.id.end_time_min_Wheel)).setCurrentItem(40);
		c.get().findViewById(R.id.save_idle_remind_btn).performClick();
		await(20000, () -> c.get().isFinishing()); // 手环回答 IDLEALERTOK 后关闭
		assertArrayEquals(new byte[] { 8, 10, 18, 40, 90, 'E' }, band.idle);
		assertEquals("1|90|AM 8:10|PM 6:40", query("select state||'|'||no_activity_time||'|'||start_time||'|'||end_time from idle_remind"));

		// 再打开, 关掉后保存: 手环收到关闭的提醒
		ActivityController<IdleRemindActivity> off = Robolectric.buildActivity(IdleRemindActivity.class).setup();
		TextView end = (TextView) off.get().findViewById(R.id.endTimeText);
		await(10000, () -> "PM 6:40".equals(end.getText().toString()));
		((CheckBox) off.get().findViewById(R.id.openIdleRemindBtn)).setChecked(false);
		off.get().findViewById(R.id.save_idle_remind_btn).performClick();
		await(20000, () -> off.get().isFinishing());
		assertEquals("[IDLEALERT, IDLEALERT]", band.received.toString());
		assertArrayEquals(new byte[] { 8, 10, 18, 40, 90, 'D' }, band.idle);
	}

	@Test
	public void ringingAlertsTheBandOnlyWhenTheCallAlertIsOn() throws Exception {
		GazelleApplication.mService.setActivityHandler(new Handler());
		GazelleApplication.mService.registe(MAC);
		await(5000, () -> GazelleApplication.CONNECTED == 1);
		Robolectric.buildService(PhoneService.class).create();
		Intent ring = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);

		GazelleApplication.isCall = false;
		RuntimeEnvironment.getApplication().sendBroadcast(ring);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, band.rings);

		GazelleApplication.isCall = true;
		RuntimeEnvironment.getApplication().sendBroadcast(ring);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, band.rings);
	}

	@Test
	public void updateSendsTheNewerImageInBlocksAndTheBandRestartsOnIt() throws Exception {
		GazelleApplication.UUID = MAC;
		GazelleApplication.isCall = true;
		GazelleApplication.getInstance().setBandType(1);
		ActivityController<UpdateActivity> c = Robolectric.buildActivity(UpdateActivity.class).setup();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
		shadowOf(Looper.getMainLooper()).idle();
		c.get().findViewById(R.id.update_btn).performClick();
		advertiseToScan();

		// 手环 V1.5 比 APPA.BIN 末字节 16 旧: 打开升级对话框
		await(20000, () -> shadowOf(c.get()).peekNextStartedActivityForResult() != null);
		Intent update = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		assertEquals(UpdateDialog.class.getName(), update.getComponent().getClassName());
		assertEquals("V1.5", update.getStringExtra("V"));
		ActivityController<UpdateDialog> d = Robolectric.buildActivity(UpdateDialog.class, update).setup();
		d.get().findViewById(R.id.update_btn).performClick();
		advertiseToScan();
		await(20000, () -> band.received.contains("UPDATE START"));
		advertiseToScan(); // READY 后应用断开, 重新搜索同一手环
		await(20000, () -> d.get().isFinishing());

		assertEquals("[FWVERSION, BATTERY, FWSELECT, UPDATE START, BLOCK, BLOCK, BLOCK, VERIFY, RESTART]", band.received.toString());
		assertArrayEquals(BandTest.class.getResourceAsStream("/assets/APPA.BIN").readAllBytes(), band.firmware);
		assertEquals(d.get().getString(R.string.update9), ShadowToast.getTextOfLatestToast());
		await(10000, () -> "V1.6".equals(query("select register_date from user_info where user_id='1'")));
		// 关闭后恢复来电提醒服务
		d.destroy();
		assertEquals(PhoneService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void updateCheckStopsScanningAtTheBandAndRefusesAnUnreadableVersion() throws Exception {
		GazelleApplication.UUID = MAC;
		GazelleApplication.getInstance().setBandType(1);
		band.version = "v1.5"; // 去掉 "V" 后不是数字
		ActivityController<UpdateActivity> c = Robolectric.buildActivity(UpdateActivity.class).setup();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
		shadowOf(Looper.getMainLooper()).idle();
		c.get().findViewById(R.id.update_btn).performClick();
		advertiseToScan();
		assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty()); // 找到即停止搜索

		String failed = c.get().getString(R.string.update10);
		await(20000, () -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[FWVERSION]", band.received.toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// 不足 13 个字符的回答
		Handler h = ReflectionHelpers.getField(c.get(), "mHandler");
		h.dispatchMessage(h.obtainMessage(0, "TIME".getBytes()));
		ShadowToast.reset();
		h.dispatchMessage(h.obtainMessage(0, "FWVERSIONV1".getBytes()));
		assertEquals(failed, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alarmSyncClearsTheBandAndSendsEachSavedAlarm() throws Exception {
		alarm(0, "PM 6:30", "20min", "10min", "everyday");
		alarm(1, "AM 7:05", "Off", "Off", "1 3 5");
		GazelleApplication.UUID = MAC;
		ActivityController<AlarmClockActivity> c = Robolectric.buildActivity(AlarmClockActivity.class).setup();
		ListView list = (ListView) c.get().findViewById(R.id.alarmClockListView);
		await(10000, () -> list.getAdapter().getCount() == 3); // 两个闹钟和“添加”一项
		c.get().findViewById(R.id.alarm_clock_synchronous_btn).performClick();
		Intent sync = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		await(10000, () -> "0,1".equals(query("select group_concat(number) from smart_clock"))); // 界面重存闹钟

		ActivityController<AlarmSynchronousActivity> s = Robolectric.buildActivity(AlarmSynchronousActivity.class, sync).setup();
		await(30000, () -> s.get().isFinishing());
		assertEquals(5555, shadowOf(s.get()).getResultCode());
		assertEquals("100%", ((TextView) s.get().findViewById(R.id.Home_synchronous_bar_text)).getText().toString());
		assertEquals("[CLEARALARM, ALARM, ALARM]", band.received.toString());
		assertArrayEquals(new byte[] { 0, 18, 30, 10, 20, 2, 0, 'E' }, band.alarms[0]);
		assertArrayEquals(new byte[] { 1, 7, 5, 0, 0, 4, 21, 'E' }, band.alarms[1]); // 周一三五 = 1+4+16

		// 中午 12 点为 12 时, 午夜 12 点为 0 时; 手环的回答不补零也照读
		sql("update smart_clock set alarm_clock_time = case number when '0' then 'PM 12:30' else 'AM 12:05' end");
		band.padded = false;
		ActivityController<AlarmSynchronousActivity> noon = Robolectric.buildActivity(AlarmSynchronousActivity.class, sync).setup();
		await(30000, () -> noon.get().isFinishing());
		assertArrayEquals(new byte[] { 0, 12, 30 }, Arrays.copyOf(band.alarms[0], 3));
		assertArrayEquals(new byte[] { 1, 0, 5 }, Arrays.copyOf(band.alarms[1], 3));
	}

	@Test
	public void alarmScreenSendsNoonAsHour12AndMidnightAsHour0() throws Exception {
		alarm(0, "PM 12:15", "Off", "10min", "everyday");
		alarm(1, "AM 12:40", "Off", "10min", "everyday");
		ActivityController<AlarmClockActivity> c = Robolectric.buildActivity(AlarmClockActivity.class).setup();
		ListView list = (ListView) c.get().findViewById(R.id.alarmClockListView);
		await(10000, () -> list.getAdapter().getCount() == 3);
		// 搜索页选中手环: 连接后清除闹钟, 逐个发送
		GazelleApplication.device = null;
		c.get().onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra(BluetoothDevice.EXTRA_DEVICE, MAC));
		await(20000, () -> band.alarms[1] != null);
		assertEquals("[CLEARALARM, ALARM, ALARM]", band.received.toString());
		assertArrayEquals(new byte[] { 0, 12, 15 }, Arrays.copyOf(band.alarms[0], 3));
		assertArrayEquals(new byte[] { 1, 0, 40 }, Arrays.copyOf(band.alarms[1], 3));
	}

	@Test
	public void napAndCallScreensCancelAndSaveBeforeTheirSettingsAreRead() throws Exception {
		sql("insert into call_reminder(user_id, state, star_time, end_time) values('1', '1', 'AM 9:30', 'PM 5:00')");
		// 查询还没回答 (不空转主线程) 时取消: 关闭
		NapActivity nap = Robolectric.buildActivity(NapActivity.class).create().get();
		nap.findViewById(R.id.napCancelbtn).performClick();
		assertTrue(nap.isFinishing());
		PhoneCallsActivity call = Robolectric.buildActivity(PhoneCallsActivity.class).create().get();
		call.findViewById(R.id.phone_calls_Cancel_btn).performClick();
		assertTrue(call.isFinishing());
		// 这时保存界面上的默认时间: 存成能再读出的 "AM 1:00"
		PhoneCallsActivity save = Robolectric.buildActivity(PhoneCallsActivity.class).create().get();
		save.findViewById(R.id.save_phone_calls_btn).performClick();
		await(10000, () -> "AM 1:00,AM 1:00".equals(query("select star_time || ',' || end_time from call_reminder where user_id='1'")));
	}

	@Test
	public void changingTheBandPushesTheSettingsToTheNewBand() throws Exception {
		alarm(0, "PM 6:30", "20min", "10min", "everyday");
		GazelleApplication.UUID = MAC;
		BandStandIn fresh = new BandStandIn("C4:BE:84:00:00:02").start();
		ActivityController<HomePage> c = Robolectric.buildActivity(HomePage.class).setup();
		c.get().findViewById(R.id.set_btn).performClick();
		c.get().getSupportFragmentManager().executePendingTransactions();
		c.get().findViewById(R.id.replace).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 是
		shadowOf(Looper.getMainLooper()).idle();
		Intent scan = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		assertEquals(DeviceScanActivity.class.getName(), scan.getComponent().getClassName());
		shadowOf(c.get()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(BluetoothDevice.EXTRA_DEVICE, fresh.address));

		// 新手环: 时间, 闹钟, 闲置, 小睡 (未设时的默认), 序列号, 版本, 来电, 各隔 300 ms
		await(30000, () -> fresh.address.equals(query("select UUID from user_info where user_id='1'")));
		assertEquals("[TIME, ALARM, IDLEALERT, POWERNAP, GETSN, FWVERSION, PHONE]", fresh.received.toString());
		assertEquals("[]", band.received.toString());
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) % 100, fresh.time[0]);
		assertArrayEquals(new byte[] { 0, 18, 30, 10, 20, 2, 0, 'E' }, fresh.alarms[0]);
		assertArrayEquals(new byte[] { 9, 30, 17, 0, 45, 'D' }, fresh.idle);
		assertArrayEquals(new byte[] { 28, 45, 'E' }, fresh.nap);
		assertArrayEquals(new byte[] { 'D', 9, 30, 17, 0 }, fresh.call);
		assertEquals(fresh.address, GazelleApplication.UUID);
		assertEquals(c.get().getString(R.string.WrirstBandupdatingsuccessfully), ShadowToast.getTextOfLatestToast());

		// 12 点: AM 12 为 0 时, PM 12 为 12 时; 切换标签重建设置页后再换手环, 每个闹钟只送一次
		alarm(1, "AM 12:05", "Off", "Off", "everyday");
		alarm(2, "PM 12:30", "Off", "Off", "everyday");
		sql("insert into idle_remind(user_id, state, no_activity_time, start_time, end_time) values('1', '1', '60', 'PM 12:15', 'AM 12:45')");
		sql("insert into call_reminder(user_id, state, star_time, end_time) values('1', '1', 'AM 12:10', 'PM 12:50')");
		c.get().findViewById(R.id.homepage_btn).performClick();
		c.get().findViewById(R.id.set_btn).performClick();
		c.get().getSupportFragmentManager().executePendingTransactions();
		BandStandIn third = new BandStandIn("C4:BE:84:00:00:03").start();
		c.get().findViewById(R.id.replace).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		scan = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		shadowOf(c.get()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(BluetoothDevice.EXTRA_DEVICE, third.address));
		await(30000, () -> third.address.equals(query("select UUID from user_info where user_id='1'")));
		assertEquals("[TIME, ALARM, ALARM, ALARM, IDLEALERT, POWERNAP, GETSN, FWVERSION, PHONE]", third.received.toString());
		assertArrayEquals(new byte[] { 1, 0, 5, 0, 0, 2, 0, 'E' }, third.alarms[1]);
		assertArrayEquals(new byte[] { 2, 12, 30, 0, 0, 2, 0, 'E' }, third.alarms[2]);
		assertArrayEquals(new byte[] { 12, 15, 0, 45, 60, 'E' }, third.idle);
		assertArrayEquals(new byte[] { 'E', 0, 10, 12, 50 }, third.call);
	}

	@Test
	public void callScreenSavesTheReminderAndPushesItToTheBand() throws Exception {
		GazelleApplication.UUID = MAC;
		// 未设提醒时送默认 (关, AM 9:30 - PM 5:00)
		ActivityController<CallSynchronousActivity> none = Robolectric.buildActivity(CallSynchronousActivity.class).setup();
		await(20000, () -> none.get().isFinishing());
		assertArrayEquals(new byte[] { 'D', 9, 30, 17, 0 }, band.call);

		ActivityController<PhoneCallsActivity> c = Robolectric.buildActivity(PhoneCallsActivity.class).setup();
		TextView start = (TextView) c.get().findViewById(R.id.phone_start_time_Text);
		await(10000, () -> "AM 9:30".equals(start.getText().toString())); // 未设时的默认 AM 9:30 - PM 5:00
		((CheckBox) c.get().findViewById(R.id.phone_calls_open_Btn)).setChecked(true);
		((WheelView) c.get().findViewById(R.id.phone_end_Time_hours_Wheel)).setCurrentItem(5); // PM 6:00
		c.get().findViewById(R.id.save_phone_calls_btn).performClick();
		Intent sync = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		assertEquals(CallSynchronousActivity.class.getName(), sync.getComponent().getClassName());
		await(10000, () -> "1,AM 9:30,PM 6:00".equals(query("select state || ',' || star_time || ',' || end_time from call_reminder where user_id='1'")));

		ActivityController<CallSynchronousActivity> s = Robolectric.buildActivity(CallSynchronousActivity.class, sync).setup();
		await(20000, () -> s.get().isFinishing());
		assertEquals(5555, shadowOf(s.get()).getResultCode());
		assertEquals("[PHONE, PHONE]", band.received.toString());
		assertArrayEquals(new byte[] { 'E', 9, 30, 18, 0 }, band.call);
		// 开启后来电提醒服务启动
		shadowOf(c.get()).receiveResult(sync, 5555, shadowOf(s.get()).getResultIntent());
		assertTrue(GazelleApplication.isCall);
		assertEquals(PhoneService.class.getName(), shadowOf(c.get()).getNextStartedService().getComponent().getClassName());

		// 午夜 12 点为 0 时, 中午 12 点为 12 时
		sql("update call_reminder set star_time = 'AM 12:15', end_time = 'PM 12:45'");
		ActivityController<CallSynchronousActivity> noon = Robolectric.buildActivity(CallSynchronousActivity.class, sync).setup();
		await(20000, () -> noon.get().isFinishing());
		assertArrayEquals(new byte[] { 'E', 0, 15, 12, 45 }, band.call);
	}

	@Test
	public void syncScreensTimeOutAgainOnRetryAndAClosedOneLeavesTheLink() throws Exception {
		band.silent = true; // 手环连上但不回答
		GazelleApplication.UUID = MAC;
		ActivityController<NapSynchronousActivity> nap = Robolectric.buildActivity(NapSynchronousActivity.class).setup();
		ActivityController<CallSynchronousActivity> call = Robolectric.buildActivity(CallSynchronousActivity.class).setup();
		View napFailed = nap.get().findViewById(R.id.SYN_cancel_Rl);
		View callFailed = call.get().findViewById(R.id.SYN_cancel_Rl);
		BooleanSupplier bothFailed = () -> napFailed.getVisibility() == View.VISIBLE && callFailed.getVisibility() == View.VISIBLE;
		// 20 秒超时; 重试后手环仍不回答, 又 20 秒超时
		await(25000, bothFailed);
		call.get().findViewById(R.id.syn_retry_btn).performClick();
		nap.get().findViewById(R.id.syn_retry_btn).performClick();
		await(25000, bothFailed);
		// 来电同步页重试后被关掉 (已连上, 发了 PHONE): 它的超时不再断开小睡同步页用着的手环
		int sent = band.received.size();
		call.get().findViewById(R.id.syn_retry_btn).performClick();
		call.get().onBackPressed();
		call.destroy();
		await(10000, () -> band.received.size() > sent);
		nap.get().findViewById(R.id.syn_retry_btn).performClick();
		await(25000, () -> napFailed.getVisibility() == View.VISIBLE);
		assertEquals(1, GazelleApplication.CONNECTED);
	}

	@Test
	public void clearingTheDataResetsTheBandAndSetsItsTime() throws Exception {
		GazelleApplication.UUID = MAC;
		ActivityController<HomePage> c = Robolectric.buildActivity(HomePage.class).setup();
		c.get().findViewById(R.id.set_btn).performClick();
		c.get().getSupportFragmentManager().executePendingTransactions();
		c.get().findViewById(R.id.clear_RL).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 是

		// RESETOK 后送当前时间 (星期为 DAY_OF_WEEK)
		await(20000, () -> band.time != null);
		assertEquals("[RESET, TIME]", band.received.toString());
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), band.time[6]);
		assertEquals(c.get().getString(R.string.Clearthedatasuccessfully), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// 只清手环: 本地资料和配对不变
		assertEquals(MAC, query("select UUID from user_info where user_id='1'"));
		// 不认识的短回答不打断设置页
		Handler link = ReflectionHelpers.getField(GazelleApplication.mService, "mActivityHandler");
		link.dispatchMessage(link.obtainMessage(0, "OK".getBytes()));
	}

	/** Saves an alarm through the engine, as AddAlarmClockActivity does. */
	private static void alarm(int number, String time, String smart, String snooze, String period) throws Exception {
		Uoi uoi = new Uoi("addSmartClock");
		uoi.set("user_id", GazelleApplication.USER_ID);
		uoi.set("state", 1);
		uoi.set("alarm_clock_time", time);
		uoi.set("smart_sleep", smart);
		uoi.set("Snooze_time", snooze);
		uoi.set("Repetition_period", period);
		uoi.set("number", number);
		assertTrue(UoAction.action(uoi, RuntimeEnvironment.getApplication()).iCode > 0);
	}

	/** The band advertises once the screen scans for it. */
	private void advertiseToScan() throws InterruptedException {
		await(20000, () -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
		band.advertise();
	}

	private static String fill(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 60; i++) {
			sb.append(i == 0 ? "" : ",").append(n);
		}
		return sb.toString();
	}

	private static void sql(String s) throws Exception {
		Connection conn = DBConn.getConnection();
		DataAccess.modify(s, conn);
		DBConn.close(conn);
	}

	private static String query(String s) {
		try {
			Connection conn = DBConn.getConnection();
			Statement st = DBConn.createStatement(conn);
			ResultSet rs = st.executeQuery(s);
			String v = rs.next() ? rs.getString(1) : null;
			DBConn.close(rs);
			DBConn.close(st);
			DBConn.close(conn);
			return v;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until the condition holds: the screens sleep and time out on threads of their own. */
	private static void await(long millis, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
