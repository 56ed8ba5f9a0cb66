/*
 * Hosts the bracelet setup screens in a FragmentTabHost whose own tab bar is hidden, so custom
 * header views switch tabs and recolour their labels. onCreate creates one FragmentStack per tab
 * in fragmentStackArray, which fragments reach statically. The back key pops the current tab's
 * stack before leaving for StartActivity. Header views sit in static fields so other classes can
 * enable or restyle them through isClick and onClick once onCreate has run. The third header opens
 * StayAheadFragment as a separate activity.
 */
package com.lannetia.Gazella.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannetia.Gazella.view.utils.FragmentStack;
import com.elvomex.newband.R;

import java.util.ArrayList;

public class StartBraceletHomepageActivity extends FragmentActivity {
	
	private FragmentTabHost mTabHost;	
	/**标签文字集*/
	private String[] tabTextArray = new String[]{"個人化","如何使用"};
	/**标签图片集*/
	private int[] tabImgArray = new int[]{
			R.drawable.button_personal_icon_select,R.drawable.button_howtouse_icon_select};
	/**标签对应的fragment*/
	@SuppressWarnings("rawtypes")
	private Class[] fragmentArray = new Class[]{
			StartBraceletFragment.class,HowToUseFragment.class};
	/** 第一个标题textview*/
	private static TextView personal_text;
	/** 第二个标题textview*/
	 private static TextView howtouser_text;
	/**
	 * Static, so these refer to the views of the most recently created instance.
	 */
	private static RelativeLayout personal_btn,howtouse_btn;
	private TextView stayahead_btn ;
	/**
	 * Index i holds the stack for tab i; the list is replaced on each onCreate.
	 */
	public static ArrayList<FragmentStack> fragmentStackArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_bracelet_homepage_layout);
        //初始化控件
		mTabHost = (FragmentTabHost) this.findViewById(android.R.id.tabhost);
		personal_btn = (RelativeLayout) this.findViewById(R.id.personal_btn);
		howtouse_btn = (RelativeLayout) this.findViewById(R.id.howtouse_btn);
		stayahead_btn = (TextView) this.findViewById(R.id.stayahead_btn);
		personal_text= (TextView) this.findViewById(R.id.personal_text);
		howtouser_text= (TextView) this.findViewById(R.id.howtouser_text);
		personal_text.setTextColor(Color.WHITE);
		// Selected labels are white and unselected ones are opaque grey 0xFF9D9D9D.
		howtouser_text.setTextColor(0xFF9D9D9D);
		personal_btn.setSelected(true);
		
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// The widget's indicators are still built but hidden; the header layouts stand in as tabs.
		mTabHost.getTabWidget().setVisibility(View.GONE);
		fragmentStackArray = new ArrayList<FragmentStack>();
		// Stacks are added in step with tabs, so tabTextArray, tabImgArray and fragmentArray must
		// all have the same length.
		for(int i = 0; i < tabTextArray.length; i++){
        	fragmentStackArray.add(new FragmentStack());
    		mTabHost.addTab(mTabHost.newTabSpec(tabTextArray[i]).setIndicator(getTabItemView(i)), 
					fragmentArray[i], null);				
		}
		

		setListener();
		// Both tab headers start disabled, so their clicks are ignored until isClick enables them;
		// stayahead_btn stays enabled.
		howtouse_btn.setEnabled(false);
		personal_btn.setEnabled(false);
		howtouse_btn.setEnabled(false);
	}
	/**
	 * 设置监听
	 */
	private void setListener() {
		
		personal_btn.setOnClickListener(new mOnClickListener());
		howtouse_btn.setOnClickListener(new mOnClickListener());
		stayahead_btn.setOnClickListener(new mOnClickListener());
	}
		
	private class mOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View p_v) {
			switch(p_v.getId()){
			// 第一个个标题点击时
			case R.id.personal_btn:
				personal_btn.setSelected(true);
				howtouse_btn.setSelected(false);
				stayahead_btn.setSelected(false);
				personal_text.setTextColor(Color.WHITE);
				howtouser_text.setTextColor(0xFF9D9D9D);
				mTabHost.setCurrentTab(0);
				break;
			// 第二个个标题点击时
			case R.id.howtouse_btn:
				mTabHost.setCurrentTab(1);
				personal_btn.setSelected(false);
				howtouse_btn.setSelected(true);
				stayahead_btn.setSelected(false);
				personal_text.setTextColor(0xFF9D9D9D);
				howtouser_text.setTextColor(Color.WHITE);
				break;
			// 第三个标题点击时
			case R.id.stayahead_btn:
				startActivity(new Intent(StartBraceletHomepageActivity.this, StayAheadFragment.class)); // 只有两个标签, 第三页是 StayAheadFragment
				personal_btn.setSelected(false);
				howtouse_btn.setSelected(false);
				stayahead_btn.setSelected(true);
				break;

			default:
				break;
			}
		}	
	}
	
	/**
	 * Builds an indicator from main_tab_foot_item using the icon and label at the same index.
	 */
	private View getTabItemView(int index){
        View view = getLayoutInflater().inflate(R.layout.main_tab_foot_item, null);
 
        ImageView imageView = (ImageView) view.findViewById(R.id.foot_img);
        imageView.setImageResource(tabImgArray[index]);
      
        TextView textView = (TextView) view.findViewById(R.id.foot_text);
        textView.setText(tabTextArray[index]);
        return view;
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 表示按返回键 时的操作
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // 拦截系统默认的 BACK 按键
			int p = mTabHost.getCurrentTab();
			// When the current tab's stack has entries, this press pops one and returns false
			// without calling super, so the default back handling does not run. With an empty
			// stack the activity opens StartActivity and finishes.
			if(fragmentStackArray.get(p).getFragmentSize() > 0){
				fragmentStackArray.get(p).popfragment(fragmentStackArray.get(p).currentfragment());
				return false;
			}
			startActivity(new Intent(StartBraceletHomepageActivity.this,StartActivity.class));
		    finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v("requestCode", requestCode+"---StartBraceletHomepageActivity");
		Log.v("resultCode", resultCode+"----StartBraceletHomepageActivity");
		
	}
	
	/**
	 * Requires an earlier onCreate to have set the static views; each header is enabled or
	 * disabled independently.
	 */
	public static void isClick(boolean isTrue1,boolean isTrue2){
		 personal_btn.setEnabled(isTrue1);
		 howtouse_btn.setEnabled(isTrue2);
	}
	
	/**
	 * Styles the second header as selected and makes it clickable, but does not change the tab,
	 * since mTabHost is not static.
	 */
	public static void onClick(){
		personal_text.setTextColor(0xFF9D9D9D);
		howtouser_text.setTextColor(Color.WHITE);
		howtouse_btn.setClickable(true);
		howtouse_btn.setSelected(true);
		personal_btn.setSelected(false);
	}

}
