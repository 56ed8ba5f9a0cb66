package com.lannetia.Gazella.BroadcastReceiver;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;

/**
 * 来电提醒服务: 运行时监听来电广播
 */
public class PhoneService extends Service {

	private PhoneBroadcastReceiver phone;

	@Override
	public void onCreate() {
		super.onCreate();
		phone = new PhoneBroadcastReceiver(this);
		registerReceiver(phone, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(phone);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
