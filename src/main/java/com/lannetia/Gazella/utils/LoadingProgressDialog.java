/*
 * Wraps a themed Dialog that shows a loading image and a message. createDialog builds an instance,
 * stores it in a static field and centers its window. setMessage and the focus handler then work
 * on that stored instance rather than on this, so createDialog must run first, and only the most
 * recently created dialog is affected. On any window focus change, gained or lost, the loading
 * animation is started again on loading_img.
 */
package com.lannetia.Gazella.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvomex.newband.R;

public class LoadingProgressDialog extends Dialog {

	/**
	 * Shared by every instance and replaced on each createDialog call, so older dialogs stop
	 * receiving setMessage and animation calls.
	 */
	private static LoadingProgressDialog loadingProgressDialog = null;

	private Context context = null;

	public LoadingProgressDialog(Context context) {

		super(context);
		this.context = context;
	}

	public LoadingProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;

	}

	public static LoadingProgressDialog createDialog(Context context) {

		loadingProgressDialog = new LoadingProgressDialog(context,
				R.style.loading_dialog);

		loadingProgressDialog.setContentView(R.layout.loading_dialog);

		loadingProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		return loadingProgressDialog;

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Returns early when a dialog was built through a constructor before any createDialog
		// call, because the static instance is still null.
		if (null == loadingProgressDialog) {
			return;
		}
		ImageView loadingImageView = (ImageView) loadingProgressDialog
				.findViewById(R.id.loading_img);

		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);

		// 使用ImageView显示动画
		loadingImageView.startAnimation(hyperspaceJumpAnimation);

	}

	public LoadingProgressDialog setTitile(String strTitle) {
		return loadingProgressDialog;
	}

	public LoadingProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) loadingProgressDialog
				.findViewById(R.id.loading_text);

		// A layout without loading_text makes the message a no-op instead of a crash.
		if (null != tvMsg) {
			tvMsg.setText(strMessage);
		}

		return loadingProgressDialog;
	}
}
