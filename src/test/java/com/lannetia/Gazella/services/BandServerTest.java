package com.lannetia.Gazella.services;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;
import com.elvomex.newband.TestEngine;
import com.lannetia.Gazella.activity.LandingActivity;
import com.lannetia.Gazella.activity.RegisterActivity;
import com.lannetia.Gazella.activity.StartBraceletHomepageActivity;
import com.lannetia.Gazella.activity.homepage.HomePage;
import com.solsalio.android.engine.UoAction;
import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import hims.HimsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's remote requests against the server replacement on this machine, its address set in the config. */
@RunWith(RobolectricTestRunner.class)
public class BandServerTest {

	private HimsServer server;

	/** An ActivityBase that keeps the last answer, as a screen's callbackByExchange receives it. */
	public static class Screen extends ActivityBase {
		public Uoo last;

		@Override
		public void callbackByExchange(Uoi ui, Uoo uo) {
			last = uo;
		}
	}

	@Before
	public void setUp() throws Exception {
		TestEngine.init();
		server = new HimsServer(0);
		server.start();
		TestEngine.setConfig("system", "band_server", "http://127.0.0.1:" + server.getPort() + "/hims");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Uoo remote(Uoi uoi) {
		return UoAction.action(uoi, RuntimeEnvironment.getApplication());
	}

	private RegisterActivity register(String email) throws Exception {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) a.findViewById(R.id.registerEmailEditText)).setText(email);
		((EditText) a.findViewById(R.id.registerPasswordEditText)).setText("secret1");
		((EditText) a.findViewById(R.id.registerRepeatPasswordEditText)).setText("secret1");
		String code = ((TextView) a.findViewById(R.id.VerificationCodeText)).getText().toString();
		((EditText) a.findViewById(R.id.registerVerificationCodeEditText)).setText(code);
		a.findViewById(R.id.registerButton).performClick();
		return a;
	}

	@Test
	public void registerGoesOnForANewAccountAndRefusesAnExistingOne() throws Exception {
		RegisterActivity fresh = register("new@band.example");
		TestEngine.await(() -> fresh.isFinishing());
		Intent next = shadowOf(fresh).getNextStartedActivity();
		assertEquals(StartBraceletHomepageActivity.class.getName(), next.getComponent().getClassName());

		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		NetService.registBangleUser(screen, "old@band.example", "secret1");
		TestEngine.await(() -> screen.last != null);
		assertTrue(screen.last.iCode > 0);

		RegisterActivity taken = register("old@band.example");
		TestEngine.await(() -> "账号已存在!!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!taken.isFinishing());
	}

	@Test
	public void signInFallsBackToTheServerAndChecksThePassword() throws Exception {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		NetService.registBangleUser(screen, "runner@band.example", "secret1");
		TestEngine.await(() -> screen.last != null);

		LandingActivity wrong = signIn("runner@band.example", "wrong11");
		long end = System.currentTimeMillis() + 1500;
		TestEngine.await(() -> System.currentTimeMillis() > end);
		assertNull(shadowOf(wrong).getNextStartedActivity());

		LandingActivity right = signIn("runner@band.example", "secret1");
		TestEngine.await(() -> right.isFinishing());
		assertEquals(HomePage.class.getName(), shadowOf(right).getNextStartedActivity().getComponent().getClassName());
		Uoi query = new Uoi("queryUserAccount");
		query.set("user_account", "runner@band.example");
		query.set("password", "secret1");
		DataSet ds = remote(query).getDataSet("ds");
		assertEquals(1, ds.size());

		// 本机已有此账号: 密码错时不换成它的用户, 对时换成它
		GazelleApplication.USER_ID = 0;
		signIn("runner@band.example", "wrong11");
		long later = System.currentTimeMillis() + 1500;
		TestEngine.await(() -> System.currentTimeMillis() > later);
		assertEquals(0, GazelleApplication.USER_ID);
		LandingActivity local = signIn("runner@band.example", "secret1");
		TestEngine.await(() -> local.isFinishing());
		assertEquals(((Row) ds.get(0)).getString("user_id"), GazelleApplication.USER_ID + "");
	}

	private LandingActivity signIn(String user, String password) {
		LandingActivity a = Robolectric.buildActivity(LandingActivity.class).setup().get();
		((EditText) a.findViewById(R.id.landingEmailEditText)).setText(user);
		((EditText) a.findViewById(R.id.landingPasswordEditText)).setText(password);
		((Button) a.findViewById(R.id.landingButton)).performClick();
		return a;
	}

	@Test
	public void uploadIsStoredAndTheServerComputesTheResult() throws Exception {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		NetService.registBangleUser(screen, "walker@band.example", "secret1");
		TestEngine.await(() -> screen.last != null);
		String userId = screen.last.getString("user_id");

		DataSet steps = new DataSet();
		Row hour = new Row();
		hour.put("sport_date", "150301");
		hour.put("hour", "8");
		StringBuilder minutes = new StringBuilder();
		for (int i = 0; i < 60; i++) minutes.append(i == 0 ? "" : ",").append(250);
		hour.put("steps", minutes.toString());
		steps.add(hour);
		screen.last = null;
		NetService.uploadBangleData(screen, userId, null, steps, new DataSet());
		TestEngine.await(() -> screen.last != null);
		assertTrue(screen.last.iCode > 0);

		screen.last = null;
		NetService.getUploadCalcuResult(screen, userId);
		TestEngine.await(() -> screen.last != null);
		assertEquals("2", screen.last.getString("level"));
		assertEquals("50", screen.last.getString("experience"));
		assertNotNull(screen.last.getDataSet("ACHIEVEMENT"));
	}
}
