package com.welmedor.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimerManagerTest {

	@Test
	public void timeThreadRunsDueTimersAndSkipsDisabledOnes() throws Exception {
		// 基础时钟每分钟一次：测试中缩短为每秒一次（一秒当一分钟）
		ReflectionHelpers.setStaticField(TimeThread.class, "sleepSeconds", 1);
		CountDownLatch twoMinutes = new CountDownLatch(1);
		AtomicInteger disabled = new AtomicInteger();
		TimerObject off = new TimerObject(-1, () -> disabled.incrementAndGet());
		TimerManager.addTimer(off);
		TimerManager.addTimer(new TimerObject(2, () -> twoMinutes.countDown()));
		TimerManager manager = TimerManager.getTimerManager(RuntimeEnvironment.getApplication());
		manager.startSendMsg();
		// 再次开始：原时钟线程结束，只留一个线程
		Thread first = ReflectionHelpers.getField(manager, "mThread");
		manager.startSendMsg();
		try {
			first.join(3000);
			assertFalse(first.isAlive());
			assertTrue(twoMinutes.await(5, TimeUnit.SECONDS));
		} finally {
			manager.stopSendMsg();
		}
		assertEquals(0, disabled.get());
		assertTrue(off.iPassedMinue >= 2);
	}
}
