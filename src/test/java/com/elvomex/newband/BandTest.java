package com.elvomex.newband;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.lannetia.Gazella.BroadcastReceiver.PhoneService;
import com.lannetia.Gazella.activity.StartBraceletHomepageActivity;
import com.lannetia.Gazella.synchronous.DeviceScanActivity;
import com.lannetia.Gazella.synchronous.NapSynchronousActivity;

import com.lannetia.Gazella.synchronous.HomeSynchronousActivity;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import band.BandStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
	public void homeSyncStoresTheDaysTheBandHolds() throws Exception {
		int[] steps = new int[1440];
		for (int m = 8 * 60; m < 9 * 60; m++) {
			steps[m] = 100; // 8点 6000 步
		}
		steps[20 * 60 + 5] = 77;
		band.putDay(15, 3, 2, steps, "S0:0", "A7:0", "R22:30");
		GazelleApplication.UUID = MAC;
		GazelleApplication.getInstance().setBandType(1);

		ActivityController<HomeSynchronousActivity> c = Robolectric.buildActivity(HomeSynchronousActivity.class).setup();
		await(60000, () -> c.get().isFinishing());

		assertEquals(5555, shadowOf(c.get()).getResultCode());
		assertEquals("[BATTERY, TIME, PHONESTATUS, FILEN, FILE, STATUSFILE, ALARMFILE]", band.received.toString());
		assertEquals("24", query("select count(*) from original_data where sport_date='150302'"));
		assertEquals(fill(100) , query("select step_num from original_data where sport_date='150302' and pager='8'"));
		assertEquals("6077", query("select total_step from data_statistics where sport_date='150302'"));
		assertEquals("S,A,R", query("select group_concat(state) from activity_type where date='150302'"));
	}

	@Test
	public void pairingFindsTheBandAndReadsItsSerialTimeBatteryAndVersion() throws Exception {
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
	}

	@Test
	public void napScreenPushesTheStoredNapToTheBand() throws Exception {
		sql("insert into nap_clock(user_id, state, nap_time, long_nap_time) values('1', '1', '20', '90')");
		GazelleApplication.UUID = MAC;

		ActivityController<NapSynchronousActivity> c = Robolectric.buildActivity(NapSynchronousActivity.class).setup();
		await(20000, () -> c.get().isFinishing());

		assertEquals(5555, shadowOf(c.get()).getResultCode());
		assertEquals("[POWERNAP]", band.received.toString());
		assertArrayEquals(new byte[] { 20, 90, 'E' }, band.nap);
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

	private static String query(String s) throws Exception {
		Connection conn = DBConn.getConnection();
		Statement st = DBConn.createStatement(conn);
		ResultSet rs = st.executeQuery(s);
		String v = rs.next() ? rs.getString(1) : null;
		DBConn.close(rs);
		DBConn.close(st);
		DBConn.close(conn);
		return v;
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
