/*
 * Hosts the app's four main screens in a FragmentTabHost whose own tab widget is hidden. Four
 * TextView buttons switch tabs and keep exactly one of themselves selected. onCreate records the
 * screen size in GazelleApplication's static fields, which ExerciseRecordActivity uses to crop its
 * screenshot. Each tab gets a FragmentStack at the same index in the static fragmentStackArray,
 * and the back key pops the current tab's stack before offering to exit.
 */
package com.lannetia.Gazella.activity.homepage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannetia.Gazella.view.utils.FragmentStack;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

import java.util.ArrayList;

public class HomePage extends FragmentActivity {

	/**
	 * tabImgArray, tabTextArray and fragmentArray are parallel: index i gives tab i's icon, tag
	 * and fragment class. Because onCreate loops over tabTextArray.length, all three need the same
	 * four entries.
	 */
	private int[] tabImgArray = {R.drawable.button_home_icon_select,
			R.drawable.button_statistical_icon_select,
			R.drawable.button_achievement_icon_select,
			R.drawable.button_set_icon_select};

	public static String[] tabTextArray = { "首页", "統計", "成就", "設置" };
	private Class[] fragmentArray = { HomeFragmentActivity.class,
			StatisticalFragmentActivity.class, AchievementFragmentActivity.class,
			SettingsFragmentActivity.class, };
	private FragmentTabHost mTabHost;
	/**
	 * Static and rebuilt in each onCreate; its index matches the tab index, which onKeyDown relies
	 * on.
	 */
	public static ArrayList<FragmentStack> fragmentStackArray;

	private DisplayMetrics dm;

	private TextView homepage_btn, statistical_btn, achievement_btn, set_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage);
		dm = getResources().getDisplayMetrics();
		GazelleApplication.SCREEN_WIDTH = dm.widthPixels;
		GazelleApplication.SCREEN_HEIGHT = dm.heightPixels;
		System.out.println("============分辨率=============="
				+ GazelleApplication.SCREEN_WIDTH + "*"
				+ GazelleApplication.SCREEN_HEIGHT);

		Log.e("", "x==" + GazelleApplication.SCREEN_WIDTH);
		Log.e("", "y==" + GazelleApplication.SCREEN_HEIGHT);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		homepage_btn = (TextView) findViewById(R.id.homepage_btn);
		statistical_btn = (TextView) findViewById(R.id.statistical_btn);
		achievement_btn = (TextView) findViewById(R.id.achievement_btn);
		set_btn = (TextView) findViewById(R.id.set_btn);

		homepage_btn.setSelected(true);

		mTabHost.setup(HomePage.this, getSupportFragmentManager(),
				R.id.realtabcontent);
		// The indicators built by getTabItemView stay hidden, so the four TextViews act as the tab
		// bar.
		mTabHost.getTabWidget().setVisibility(View.GONE);
		fragmentStackArray = new ArrayList<FragmentStack>();
		for (int i = 0; i < tabTextArray.length; i++) {
			fragmentStackArray.add(new FragmentStack());
			mTabHost.addTab(
					mTabHost.newTabSpec(tabTextArray[i]).setIndicator(
							getTabItemView(i)), fragmentArray[i], null);
		}
		homepage_btn.setOnClickListener(new HomeClickListener());
		statistical_btn.setOnClickListener(new HomeClickListener());
		achievement_btn.setOnClickListener(new HomeClickListener());
		set_btn.setOnClickListener(new HomeClickListener());

	}

	private View getTabItemView(int index) {
		View view = getLayoutInflater().inflate(R.layout.main_tab_foot_item,
				null);
		ImageView img = (ImageView) view.findViewById(R.id.foot_img);
		img.setImageResource(tabImgArray[index]);
		TextView text = (TextView) view.findViewById(R.id.foot_text);
		text.setText(tabTextArray[index]);
		return view;
	}

	private class HomeClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Each case selects exactly one button and shows the tab at the matching index, 0 to
			// 3.
			switch (v.getId()) {
			case R.id.homepage_btn:
				homepage_btn.setSelected(true);
				statistical_btn.setSelected(false);
				achievement_btn.setSelected(false);
				set_btn.setSelected(false);
				mTabHost.setCurrentTab(0);
				break;
			case R.id.statistical_btn:
				mTabHost.setCurrentTab(1);
				homepage_btn.setSelected(false);
				statistical_btn.setSelected(true);
				achievement_btn.setSelected(false);
				set_btn.setSelected(false);
				break;
			case R.id.achievement_btn:
				mTabHost.setCurrentTab(2);
				homepage_btn.setSelected(false);
				statistical_btn.setSelected(false);
				achievement_btn.setSelected(true);
				set_btn.setSelected(false);
				break;
			case R.id.set_btn:
				mTabHost.setCurrentTab(3);
				homepage_btn.setSelected(false);
				statistical_btn.setSelected(false);
				achievement_btn.setSelected(false);
				set_btn.setSelected(true);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats of a held back key skip this branch and go to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			int position;
			position = mTabHost.getCurrentTab();
			// While the current tab has pushed fragments, back pops its top fragment and returns
			// without calling super.
			if (fragmentStackArray.get(position).getFragmentSize() > 0) {
				fragmentStackArray.get(position).popfragment(
						fragmentStackArray.get(position).currentfragment());
				return false;
			} else {
				// At the root of a tab, back opens a confirm dialog and consumes the key; only YES
				// finishes the activity, and NO just dismisses the dialog.
				new AlertDialog.Builder(HomePage.this)
						.setTitle(
								HomePage.this.getResources().getString(R.string.Notice))
						.setMessage(
								HomePage.this.getResources().getString(R.string.areyousuretoexit))
						.setPositiveButton(
								"YES",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										HomePage.this.finish();

									}
								}).setNegativeButton("NO", null).show();
				return true;

			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passing to super lets FragmentActivity deliver results to fragments that started
		// activities.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
