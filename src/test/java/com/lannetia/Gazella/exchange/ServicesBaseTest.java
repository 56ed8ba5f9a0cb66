package com.lannetia.Gazella.exchange;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.elvomex.newband.TestEngine;
import com.solsalio.android.engine.UoAction;
import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.android.FragmentBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A screen's local request reaches the engine and its answer comes back to callbackByExchange on the main thread
 * (activities: LocalServicesTest drives PrivacyActivity; here the fragment path).
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesBaseTest {

	public static class Probe extends FragmentBase {
		Uoo answer;
		boolean onMain;

		@Override
		public void callbackByExchange(Uoi ui, Uoo uo) {
			answer = uo;
			onMain = Looper.myLooper() == Looper.getMainLooper();
		}
	}

	@Before
	public void setUp() throws Exception {
		TestEngine.init();
		Uoi add = new Uoi("addPrivacy");
		add.set("user_id", "1");
		add.set("share_nep", 0);
		add.set("share_step", 1);
		add.set("share_records", 0);
		assertTrue(UoAction.action(add, RuntimeEnvironment.getApplication()).iCode > 0);
	}

	@Test
	public void fragmentGetsItsAnswerOnTheMainThread() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Probe probe = new Probe();
		host.getSupportFragmentManager().beginTransaction().add(probe, "probe").commit();
		host.getSupportFragmentManager().executePendingTransactions();
		Uoi query = new Uoi("queryPrivacy");
		query.set("user_id", "1");
		ServicesBase.connectService(probe, query, false);
		TestEngine.await(() -> probe.answer != null);
		assertTrue(probe.onMain);
		assertEquals(1, probe.answer.getDataSet("ds").size());
	}
}
