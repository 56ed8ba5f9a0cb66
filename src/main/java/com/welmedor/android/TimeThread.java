/*
 * Minute-based scheduler: every TimerObject goes into one static list shared by all threads. The
 * run loop sleeps for a fixed interval, then adds one to each timer's counter. A timer's action
 * runs once its counter reaches its cycle. startTimer must set the shared flag before run is
 * entered, because the loop checks the flag before its first sleep.
 */
package com.welmedor.android;

import com.welmedor.utility.DateUtil;

import java.util.ArrayList;

/**
 * 基础时钟线程。
 */
public class TimeThread extends Thread {
	/**
	 * The interval between ticks; each tick counts as one minute for every timer, so 60 seconds
	 * matches the minute counters.
	 */
	private static int sleepSeconds = 60;
	private static boolean isRun = false;
	private static ArrayList arrayListTimerThreadObj = new ArrayList();

	public static void addTimer(TimerObject _timerObject) {
		arrayListTimerThreadObj.add(_timerObject);
	}

	private static void excute() {
		if (arrayListTimerThreadObj != null) {
			System.out.println("基础时钟到：" + DateUtil.getCurrentDateTime());

			for (int i = 0; i < arrayListTimerThreadObj.size(); i++) {
				TimerObject timerObject = (TimerObject) arrayListTimerThreadObj
						.get(i);
				timerObject.iPassedMinue++;
				// A cycle of -1 keeps the timer counting but never runs its action.
				if (timerObject.iCycleMinute == -1) {
					continue;
				}

				// Example: with a cycle of 5, the action runs on the fifth tick after a reset. The
				// counter goes back to 0 only when the action returns normally, so an action that
				// throws is tried again on every later tick.
				if (timerObject.iCycleMinute <= timerObject.iPassedMinue) {
					try {
						timerObject.itimerActionObj.action();
						System.out
								.println("执行："
										+ timerObject.itimerActionObj
												.getClass().getName() + ","
										+ timerObject.iCycleMinute + "分钟");
						timerObject.iPassedMinue = 0;
					} catch (Exception e) {

					}
				}
			}
		}
	}

	public static void reset() {
		System.out.println("任务重置。");
		for (int i = 0; i < arrayListTimerThreadObj.size(); i++) {
			TimerObject timerObject = (TimerObject) arrayListTimerThreadObj
					.get(i);
			timerObject.iPassedMinue = 0;
		}
	}

	public static void startTimer() {
		TimeThread.isRun = true;
	}

	public static void stopTimer() {
		TimeThread.isRun = false;
	}

	@Override
	public void run() {
		while (isRun) {
			try {
				// An interrupt during the sleep leaves the loop, which is how stopSendMsg ends a
				// sleeping thread.
				Thread.sleep(sleepSeconds * 1000);
				excute();
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}

		}
	}
}
