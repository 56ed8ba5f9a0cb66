package com.lannetia.model;

import android.net.Uri;

/**
 * 用户信息：GazelleApplication.getUser_2() 保存的当前用户，也用于上传数据
 */
public class User_info {

	private String ID; // 手环序列号
	private int battery; // 电量
	private String FWVERSION; // 固件版本
	private String UUID; // 手环MAC地址
	private String user_id;
	private String user_account;
	private String password;
	private String name;
	private String nickname;
	private String braceletName;
	private Uri imgUri; // 头像
	private int sex; // 0 男 1 女
	private String birthday;
	private String height;
	private String weight;
	private String PlusName;
	private String PlusSN;
	private String SEX;
	private String FWS;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public int getBattery() {
		return battery;
	}
	public void setBattery(int battery) {
		this.battery = battery;
	}
	public String getFWVERSION() {
		return FWVERSION;
	}
	public void setFWVERSION(String fWVERSION) {
		FWVERSION = fWVERSION;
	}
	public void setUUID(String uUID) {
		UUID = uUID;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_account() {
		return user_account;
	}
	public void setUser_account(String user_account) {
		this.user_account = user_account;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setNikename(String nickname) {
		this.nickname = nickname;
	}
	public String getBraceletName() {
		return braceletName;
	}
	public void setBraceletName(String braceletName) {
		this.braceletName = braceletName;
	}
	public Uri getImgUri() {
		return imgUri;
	}
	public void setImgUri(Uri imgUri) {
		this.imgUri = imgUri;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getPlusName() {
		return PlusName;
	}
	public void setPlusName(String plusName) {
		PlusName = plusName;
	}
	public String getPlusSN() {
		return PlusSN;
	}
	public void setPlusSN(String plusSN) {
		PlusSN = plusSN;
	}
	public String getSEX() {
		return SEX;
	}
	public void setSEX(String sEX) {
		SEX = sEX;
	}
	public String getFWS() {
		return FWS;
	}
	public void setFWS(String fWS) {
		FWS = fWS;
	}
}
