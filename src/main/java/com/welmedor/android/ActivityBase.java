/*
 * Base activity whose handler turns each message's data bundle into a callbackByExchange call,
 * passing the serialized input object and the return object; the default callback does nothing, so
 * subclasses override it.
 */
package com.welmedor.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.solsalio.android.engine.IExchangeCallBack;
import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;

/**
 * Activity基础类。
 */
public class ActivityBase extends Activity implements IExchangeCallBack {
	/**
	 * The handler runs on the looper of the thread that created the activity; a bundle entry that
	 * is missing is passed on as null.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Uoi ui = (Uoi) msg.getData().getSerializable("INPUT_DATA");
			Uoo uo = (Uoo) msg.getData().getSerializable("RETURN_DATA");
			callbackByExchange(ui, uo);
		}
	};

	@Override
	public void callbackByExchange(Uoi ui, Uoo uo) {

	}

}
