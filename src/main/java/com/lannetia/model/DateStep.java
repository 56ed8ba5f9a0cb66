package com.lannetia.model;

import java.io.Serializable;

public class DateStep implements Serializable{

	private String sport_date; // 日期
	private String page; // 第几个小时
	private String step_num; // 每分钟步数，逗号分隔
	public String getSport_date() {
		return sport_date;
	}
	public void setSport_date(String sport_date) {
		this.sport_date = sport_date;
	}
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public String getStep_num() {
		return step_num;
	}
	public void setStep_num(String step_num) {
		this.step_num = step_num;
	}
}
