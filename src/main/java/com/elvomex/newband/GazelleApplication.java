package com.elvomex.newband;

import android.app.Application;
import android.bluetooth.BluetoothDevice;

import com.lannetia.model.User_info;

/**
 * 应用程序: 保存手环连接、当前用户和全局状态
 */
public class GazelleApplication extends Application {

	private static GazelleApplication instance;

	public static BluetoothLeService mService; // 手环蓝牙连接

	public static String UUID; // 手环MAC地址

	public static BluetoothDevice device;

	public static int USER_ID;

	public static int CONNECTED = -1; // 1 已连接, -1 未连接

	public static boolean isCall = false; // 来电提醒

	public static int SCREEN_WIDTH;

	public static int SCREEN_HEIGHT;

	private int bandType; // 手环类型 1..4

	private User_info user_2 = new User_info();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mService = new BluetoothLeService(this);
	}

	public static GazelleApplication getInstance() {
		return instance;
	}

	public int getBandType() {
		return bandType;
	}

	public void setBandType(int bandType) {
		this.bandType = bandType;
	}

	public User_info getUser_2() {
		return user_2;
	}

}
