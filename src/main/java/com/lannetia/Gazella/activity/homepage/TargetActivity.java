/*
 * Lets the user set a daily step goal and a nightly sleep goal with two seek bars, and saves them
 * to the server along with the user's profile. On creation it sends a queryPersonalInformation
 * request. The reply comes back through callbackByExchange, which copies the returned row into the
 * User holder and moves both bars to the stored goals or to defaults. Dragging a bar updates its
 * label through monlistener, the save button resends the whole profile with the current bar
 * positions, and a successful save reply closes the screen. The run bar counts hundreds of steps
 * and the sleep bar counts half hours.
 */
package com.lannetia.Gazella.activity.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.lannetia.Gazella.exchange.ServicesBase;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TargetActivity extends ActivityBase implements View.OnClickListener{
	/**
	 * Progress is in units of 100 steps, so the default of 100 is shown as 10000 steps.
	 */
	private SeekBar target_run_SeekBar;//设置步数目标
	/**
	 * Progress is in half-hour units, so the default of 16 means 16 × 30 = 480 minutes, shown as 8
	 * h 0 m.
	 */
	private SeekBar target_sleepSeekBar;//设置睡眠目标
	private Button default_button;//恢复默认值按钮
	private Button target_Cancel_btn;//取消设置
	private Button save_target_btn;//保存设置
	private TextView target_sleep_text;//显示几小时几分钟
	private TextView target_walk_text;
	private int moveMax;
	private int sleepMax;
	String date;
	/**
	 * Scratch values for the sleep label, written by the sleep bar listener and the default
	 * button; max holds the total minutes.
	 */
	int hours, min, max;
	private User user;
	/**
	 * Holders filled from server replies. If save is pressed before the query reply arrives, the
	 * user fields are still null when they are sent.
	 */
	private DataStatistics data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.target_layout);
		init();
		data=new DataStatistics();
		user=new User();
		Calendar calendar = Calendar.getInstance();
		DateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Today's date as an eight-digit yyyyMMdd string.
		date = format.format(calendar.getTime());
		try {
			// The bars stay at their layout positions until this request's reply is handled in
			// callbackByExchange.
			queryPersonalInformation();
		} catch (JException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Binds the views and listeners; both bars share one listener class, which tells them apart by
	 * view id.
	 */
	private void init() {
		default_button = (Button) findViewById(R.id.default_button);
		default_button.setOnClickListener(this);
		target_run_SeekBar=(SeekBar) findViewById(R.id.target_run_SeekBar);
		target_run_SeekBar.setOnSeekBarChangeListener(new monlistener());
		target_sleepSeekBar=(SeekBar) findViewById(R.id.target_sleepSeekBar);
		target_sleepSeekBar.setOnSeekBarChangeListener(new monlistener());
		target_walk_text = (TextView) findViewById(R.id.target_walk_text);
		target_sleep_text = (TextView) findViewById(R.id.target_sleep_text);
	
		target_Cancel_btn = (Button) findViewById(R.id.target_Cancel_btn);
		target_Cancel_btn.setOnClickListener(this);
		save_target_btn = (Button) findViewById(R.id.save_target_btn);
		save_target_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.target_Cancel_btn:
			finish();
			break;
		case R.id.save_target_btn:
			try {
				addPersonlInformation();
			} catch (JException e) {
				e.printStackTrace();
			}
			break;
		case R.id.default_button:
			// setProgress from code reports fromUser as false, so monlistener skips these changes
			// and both labels are written here instead; 100 and 16 give 10000 steps and 8 h 0 m.
			target_run_SeekBar.setProgress(100);
			target_sleepSeekBar.setProgress(16);
			hours=8;
			min=0;
			target_walk_text.setText(target_run_SeekBar.getProgress() * 100
					+ getResources().getString(R.string.steps));
			target_sleep_text.setText(hours + getResources().getString(R.string.h) +
					" " + min + getResources().getString(R.string.m));
			break;
		default:
			break;
		}
	}
	/**
	 * The reply is handled later in callbackByExchange under the same service name.
	 */
	private void queryPersonalInformation() throws JException {
		Uoi request = new Uoi("queryPersonalInformation");
		request.set("user_id",GazelleApplication.USER_ID);
		ServicesBase.connectService(this, request, true);
	}
	/**
	 * Sends back every profile field from the last query together with the raw bar progress, not
	 * steps or minutes; a run bar at 80 is sent as movetarget 80, meaning 8000 steps.
	 */
	private void addPersonlInformation() throws JException {
		Uoi request = new Uoi("addPersonalInformation");
		
		request.set("user_id",GazelleApplication.USER_ID);
		request.set("user_name",user.user_name);
		request.set("nickname",user.nickname);
		request.set("head_url",user.head_url);
		request.set("sex",user.sex);
		request.set("birthday",user.birthday);
		request.set("height",user.height);
		request.set("weight",user.weight);
		request.set("user_account",user.user_account);
		request.set("password",user.password);
		request.set("signature",user.signature);
		request.set("register_date",user.register_date);
		request.set("last_login_date",user.last_login_date);
		request.set("user_grade",user.user_grade);
		request.set("user_grade_value",user.user_grade_value);
		request.set("remember_password",user.remember_password);
		request.set("UUID",user.UUID);
		request.set("movetarget",target_run_SeekBar.getProgress());
		request.set("sleeptarget",target_sleepSeekBar.getProgress());
		ServicesBase.connectService(this, request, true);
	}
	
	/**
	 * Sends the statistics fields held in data for the given sport date, with the bar progress as
	 * the two targets.
	 */
	private void addDataStatistics(String date) throws JException {
		Uoi request = new Uoi("addDataStatistics");
		
		request.set("user_id",GazelleApplication.USER_ID);
		request.set("sport_date",date);
		request.set("grade",data.grade);
		request.set("total_step",data.total_step);
		request.set("total_date",data.total_date);
		request.set("Cal",data.Cal);
		request.set("remove_num",data.remove_num);
		request.set("weight",data.weight);
		request.set("BMI",data.BMI);
		request.set("movetarget",target_run_SeekBar.getProgress());
		request.set("sleeptarget",target_sleepSeekBar.getProgress());
		ServicesBase.connectService(this, request, true);
	}
	/**
	 * Nothing happens unless the response exists and has a positive iCode; the branch is chosen by
	 * the request's service name.
	 */
	@Override
	public void callbackByExchange(Uoi request,
			Uoo response) {
		try {
			if (response!=null&&response.iCode>0) {
				if (request.sService.equals("queryDataStatistics")) {
					DataSet ds=response.getDataSet("ds");
					// Each row overwrites the same fields, so with several rows the last one wins,
					// and an empty set leaves the earlier values.
					for (int i = 0; i< ds.size(); i++){
						Row row=(Row)ds.get(i);
						data.user_id=row.getString("user_id");
						data.grade=row.getString("grade");
						data.sport_date=row.getString("sport_date");
						data.total_step=row.getString("total_step");
						data.total_step=row.getString("total_step");
						data.step_date=row.getString("step_date");
						data.Cal=row.getString("Cal");
						data.remove_num=row.getString("remove_num");
						data.weight=row.getString("weight");
						data.BMI=row.getString("BMI");
						data.begin_date=row.getString("begin_date");
						data.end_date=row.getString("end_date");
						data.type=row.getString("type");
						data.step_num=row.getString("step_num");
						data.movetarget=row.getString("movetarget");
						data.sleeptarget=row.getString("sleeptarget");
					}
					// A missing target falls back to the defaults 100 and 16. A non-numeric one
					// makes parseInt throw NumberFormatException, which the JException handler
					// below does not catch.
					if (data.movetarget!=null) {
						target_run_SeekBar.setProgress(Integer.parseInt(data.movetarget));
					}else {
						target_run_SeekBar.setProgress(100);
					}
					target_walk_text.setText(target_run_SeekBar.getProgress() * 100
							+ getResources().getString(R.string.steps));
					if (data.sleeptarget!=null) {
						target_sleepSeekBar.setProgress(Integer.parseInt(data.sleeptarget));
					}else {
						target_sleepSeekBar.setProgress(16);
					}	
					// Converts half-hour units to hours and minutes, e.g. 15 → 450 → 7 h 30 m;
					// these are locals, so the hours and min fields keep their values.
					int max2=target_sleepSeekBar.getProgress()*30;
					int hours=max2/60;
					int min=max2%60;
					target_sleep_text.setText(hours + getResources().getString(R.string.h) +
							" " + min + getResources().getString(R.string.m));
			
				}
				if (request.sService.equals("queryPersonalInformation")) {
					DataSet ds=response.getDataSet("ds");
					for (int i = 0; i< ds.size(); i++){
						Row row=(Row)ds.get(i);
						user.user_id=row.getString("user_id");
						user.user_name=row.getString("user_name");
						user.nickname=row.getString("nikename");
						user.head_url=row.getString("head_url");
						user.sex=row.getString("sex");
						user.birthday=row.getString("birthday");
						user.height=row.getString("height");
						user.weight=row.getString("weight");
						user.user_account=row.getString("user_account");
						user.password=row.getString("password");
						user.signature=row.getString("signature");
						user.register_date=row.getString("register_date");
						user.last_login_date=row.getString("last_login_date");
						user.user_grade=row.getString("user_grade");
						user.user_grade_value=row.getString("user_grade_value");
						user.remember_password=row.getString("remember_password");
						user.UUID=row.getString("UUID");
						user.movetarget=row.getString("movetarget");
						user.sleeptarget=row.getString("sleeptarget");
					}
					// Here an empty string is treated like null and also gives the default 100;
					// the sleep target below does the same with 16.
					if (user.movetarget!=null) {
						if (!user.movetarget.equals("")) {
							target_run_SeekBar.setProgress(Integer.parseInt(user.movetarget));
						}else {
							target_run_SeekBar.setProgress(100);
						}
					}else {
						target_run_SeekBar.setProgress(100);
					}
					target_walk_text.setText(target_run_SeekBar.getProgress() * 100
								+ getResources().getString(R.string.steps));
					if (user.sleeptarget!=null) {
						if (!user.sleeptarget.equals("")) {
							target_sleepSeekBar.setProgress(Integer.parseInt(user.sleeptarget));
						}else {
							target_sleepSeekBar.setProgress(16);
						}
					}else {
						target_sleepSeekBar.setProgress(16);
					}	
					int max2=target_sleepSeekBar.getProgress()*30;
					int hours=max2/60;
					int min=max2%60;
					target_sleep_text.setText(hours + getResources().getString(R.string.h) +
							" " + min + getResources().getString(R.string.m));
					
				}
				// Closes the screen only once the save has succeeded; a failed save leaves it
				// open.
				if(request.sService.equals("addPersonalInformation")){
					finish();
				}
			}
		} catch (JException e) {
			e.printStackTrace();
		}
	}
	private class monlistener implements SeekBar.OnSeekBarChangeListener {
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Reacts only to drags by the user, so the setProgress calls elsewhere in this class
			// don't reach this code.
			if (fromUser) {
				switch (seekBar.getId()) {
				case R.id.target_run_SeekBar:
					// Zero progress uses the singular step string and any other value the plural,
					// e.g. 35 → 3500 steps.
					if (progress != 0) {
						target_walk_text
								.setText(progress
										* 100
										+ getResources().getString(
												R.string.steps));
					} else {
						target_walk_text
								.setText(progress
										* 100
										+ getResources().getString(
												R.string.step));
					}
					// Keeps the chosen progress in data as text; saving reads the bars directly,
					// not these fields.
					data.movetarget=progress+"";
					break;
				case R.id.target_sleepSeekBar:
					// 每格代表30分钟
					max = progress * 30;
					// E.g. progress 9 gives 270 minutes, shown as 4 h 30 m.
					hours = max / 60;
					min = max % 60;
					target_sleep_text.setText(hours
							+ getResources().getString(R.string.h) + " " + min
							+ getResources().getString(R.string.m));
					data.sleeptarget=progress+"";
					break;
				}
			}
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
			
		}
		
	}
	
	/**
	 * Plain string holder for one statistics row, filled by the queryDataStatistics branch and
	 * read by addDataStatistics.
	 */
	class DataStatistics {
		String user_id;//用户ID
		String sport_date;//运动日期
		String grade;//用户等级
		String total_step;//总步数
		String total_date;//总日数
		String Cal;//消耗的卡路里
		String remove_num;//清除次数
		String weight;//用户体重
		String BMI;//BMI指数
		String begin_date;//睡眠开始时间
		String end_date;//睡眠结束时间
		String type;//睡眠类别
		String step_date;//日期
		String step_num;//步数
		String movetarget;
		String sleeptarget;
		
		DataStatistics(){
			
		}
	}
  /**
   * Plain string holder for the profile row; the query branch fills it and addPersonlInformation
   * sends it back along with the two bar values.
   */
  class User {
	String user_id;//用户ID
	String user_name;//用户名
	String nickname;//用户昵称
	String head_url;//用户头像
	String sex;//用户性别
	String birthday;//用户生日
	String height;//用户身高
	String weight;//用户体重
	String user_account;//用户账号
	String password;//用户密码
	String signature;//用户签名
	String register_date;//注册时间
	String last_login_date;//上次登陆时间
	String user_grade;//用户等级
	String user_grade_value;//用户等级值
	String remember_password;//是否记住密码
	String UUID;//设备UUID
	String movetarget;  //运动目标
	String sleeptarget;  //睡眠目标
	User(){
	
	}
}
}
