/*
 * Single lazily created manager that starts and stops TimeThread. Timers are kept in TimeThread's
 * static list, so they stay registered across a stop and a restart.
 */
package com.welmedor.android;

import android.content.Context;

/**
 * 时间管理器。
 */
public class TimerManager {

	private static TimerManager manager = null;

	private Context context;
	private TimeThread mThread;

	public TimerManager(Context c) {
		context = c;
	}

	/**
	 * 添加任务。
	 * 
	 * @param _timerObject
	 *            时钟对象
	 */
	public static void addTimer(TimerObject _timerObject) {
		TimeThread.addTimer(_timerObject);
	}

	/**
	 * 获取实例。
	 * 
	 * @param c
	 *            Context
	 * @return TimerManager
	 */
	public static TimerManager getTimerManager(Context c) {
		// The context from the first call is kept, and any context passed on a later call is
		// ignored.
		if (manager == null) {
			manager = new TimerManager(c);
		}
		return manager;
	}

	/**
	 * 重新设置。
	 */
	public void reset() {
		TimeThread.reset();
	}

	/**
	 * 开始发送消息。
	 */
	public void startSendMsg() {
		// This clears the flag and interrupts any thread started earlier before a new one is
		// created.
		stopSendMsg();
		// The flag must be true before start, or the new thread's loop exits at once.
		TimeThread.startTimer();
		mThread = new TimeThread();
		mThread.start();
	}

	/**
	 * 结束发送消息。
	 */
	public void stopSendMsg() {
		TimeThread.stopTimer();
		if (mThread != null)
			mThread.interrupt();
	}
}
