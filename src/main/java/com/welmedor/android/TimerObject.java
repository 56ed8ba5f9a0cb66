package com.welmedor.android;

/**
 * 时钟任务：每 iCycleMinute 分钟执行一次 itimerActionObj（-1 表示不执行）。
 */
public class TimerObject {

	/** 时钟任务的动作 */
	public interface ITimerAction {
		void action() throws Exception;
	}

	public int iCycleMinute = -1;

	public int iPassedMinue = 0;

	public ITimerAction itimerActionObj = null;

	public TimerObject(int iCycleMinute, ITimerAction itimerActionObj) {
		this.iCycleMinute = iCycleMinute;
		this.itimerActionObj = itimerActionObj;
	}
}
