/*
 * Serializable value object for one alarm entry, holding an index number, repeat period,
 * smart-sleep, alarm time and snooze settings as strings, an int on/off state, a date string and
 * an int sync flag, each reachable through an unchecked getter and setter.
 */
package com.lannetia.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * changing fields makes older serialized copies fail to deserialize.
 */
public class AlarmClock implements Serializable{

	private int number; // number
	private String Repetition_period;  // 重复周期
	private String smart_sleep; // 智能睡眠
	private String alarm_clock_time; // 闹钟时间
	private String snooze; // 是否小睡后提醒
	private int state; //是否打开
	private String date;
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public String getRepetition_period() {
		return Repetition_period;
	}
	public void setRepetition_period(String repetition_period) {
		Repetition_period = repetition_period;
	}
	public String getSmart_sleep() {
		return smart_sleep;
	}
	public void setSmart_sleep(String smart_sleep) {
		this.smart_sleep = smart_sleep;
	}
	public String getAlarm_clock_time() {
		return alarm_clock_time;
	}
	public void setAlarm_clock_time(String alarm_clock_time) {
		this.alarm_clock_time = alarm_clock_time;
	}
	public String getSnooze() {
		return snooze;
	}
	public void setSnooze(String snooze) {
		this.snooze = snooze;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	private int isSyn;

	
	public int getIsSyn() {
		return isSyn;
	}
	public void setIsSyn(int isSyn) {
		this.isSyn = isSyn;
	}
	
	
	

}
