/*
 * Builds a cancelable progress dialog: inflates common_progress_layout, puts the given title into
 * its login_data_tv text view, and wraps that view in a Dialog styled with R.style.dialog. The
 * caller must show the dialog itself.
 */
package com.lannetia.Gazella.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvomex.newband.R;

public class CommonView {

	public static Dialog createProgressDialog(Context context,String title){
		 System.out.println("context----------->"+context);
		 LayoutInflater inflater = LayoutInflater.from(context);
		 //这里需要先用inflater把布局文件解析成view
		 View v = inflater.inflate(R.layout.common_progress_layout,null);
		 TextView tv = (TextView) v.findViewById(R.id.login_data_tv);
		 tv.setText(title);
		 //构造dialog，定义dialog的构造函数中参数即可；参数中要填入style参数
		 Dialog dialog = new Dialog(context,R.style.dialog);
		 dialog.setContentView(v);
		 dialog.setCancelable(true);
		
		 return dialog;
	}
}
