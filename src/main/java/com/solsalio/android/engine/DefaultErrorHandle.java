package com.solsalio.android.engine;

import android.content.Context;
import android.widget.Toast;

/**
 * 默认错误处理器：提示交换的错误信息。
 */
public class DefaultErrorHandle implements IErrorHandle {

	@Override
	public void handle(Context context, Uoo uoo) {
		EngineLog.log("交换错误：" + uoo.iCode + " " + uoo.sMsg);
		if (context != null) {
			Toast.makeText(context, uoo.sMsg, Toast.LENGTH_SHORT).show();
		}
	}
}
