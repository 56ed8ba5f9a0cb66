package com.lannetia.Gazella.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.elvomex.newband.BluetoothInstruction;
import com.elvomex.newband.GazelleApplication;

/**
 * 来电广播: 响铃时通知手环
 */
public class PhoneBroadcastReceiver extends BroadcastReceiver {

	private Context context;

	public PhoneBroadcastReceiver(Context context) {
		this.context = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
			return;
		}
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) && GazelleApplication.isCall
				&& GazelleApplication.CONNECTED == 1 && GazelleApplication.mService != null) {
			Log.e("", "====================来电,通知手环==============");
			GazelleApplication.mService.sendData(BluetoothInstruction.PHONE);
		}
	}

}
