/*
 * Fragment counterpart of the activity base: its handler reads the serialized input and return
 * objects from a message's data bundle and hands them to callbackByExchange, which does nothing
 * unless a subclass overrides it.
 */
package com.welmedor.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.solsalio.android.engine.IExchangeCallBack;
import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;

/**
 * 碎片基础类。
 */
public class FragmentBase extends Fragment implements IExchangeCallBack {
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = (Bundle) msg.obj;
			Uoi ui = (Uoi) msg.getData().getSerializable("INPUT_DATA");
			Uoo uo = (Uoo) msg.getData().getSerializable("RETURN_DATA");

			// Either argument is null when the sender put nothing under that key.
			callbackByExchange(ui, uo);
		}
	};

	@Override
	public void callbackByExchange(Uoi ui, Uoo uo) {

	}

}
