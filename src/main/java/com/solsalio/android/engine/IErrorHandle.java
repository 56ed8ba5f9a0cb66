package com.solsalio.android.engine;

import android.content.Context;

/**
 * 交换错误处理器。
 */
public interface IErrorHandle {

	void handle(Context context, Uoo uoo);
}
