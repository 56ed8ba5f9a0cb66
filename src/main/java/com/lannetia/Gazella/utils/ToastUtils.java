package com.lannetia.Gazella.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示：连续提示时复用同一个Toast，只显示最新的文字
 */
public class ToastUtils {
	private static Toast toast = null;

	public static void showTextToast(Context context, String msg) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}
}
