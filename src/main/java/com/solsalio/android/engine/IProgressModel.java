package com.solsalio.android.engine;

import android.content.Context;

/**
 * 异步交换时的等待框。
 */
public interface IProgressModel {

	void show(Context context, String msg);

	void setProgress(int value);

	void dismiss();
}
