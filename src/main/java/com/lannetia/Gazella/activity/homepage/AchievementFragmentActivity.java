/*
 * Shows the current user's achievement screen: nickname, level and experience bar, summed
 * calories, distance and exercise time, and an achievement point total. When its view is created
 * it sends four service requests through ServicesBase.connectService with this fragment as the
 * reply target. callbackByExchange routes each reply by service name into lists and labels. The
 * two date rows pick a start and end date, save the start date in the "user_info" preferences and
 * re-query statistics for that range. Counts derived from activity-state rows are passed to the
 * medals screen as extras.
 */
package com.lannetia.Gazella.activity.homepage;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.StringUtil;
import com.lannetia.Gazella.exchange.ServicesBase;
import com.lannetia.Gazella.utils.ImageViewUtils;
import com.lannetia.Gazella.utils.ToastUtils;
import com.elvomex.newband.BaseFragment;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AchievementFragmentActivity extends BaseFragment implements
		OnClickListener {
	private RelativeLayout  ach_startTimeRl, ach_endTimeRl,recordBtn, medalBtn;

	private TextView achievement_cal;
	private TextView achievement_time;
	private TextView achievement_num;
	private TextView achievement;
	/**
	 * Achievement score built from the tier tables in the queryRecord reply; that branch adds to
	 * it, so it is reset to 0 in onCreateView and onResume.
	 */
	private int points;
	/**
	 * Number of A/R state entries lasting more than 10 minutes, set by getTypeTime and sent to the
	 * medals screen.
	 */
	private int number;
	/**
	 * Number of distinct dates with at least one such entry, set by getTypeDate.
	 */
	private int day;
	/**
	 * Raw sum of the remove_num column from the latest statistics reply, before the division by
	 * 1000 used for display.
	 */
	private double remove_num;

	private TextView expText;
	private ProgressBar expProgressBar;
	private TextView achievementNameText;
	private TextView levelText;
	private TextView startTimeText;
	private TextView endtimetext;
	private ImageView achievementCameraImg;

	private GazelleApplication app;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private String nickname;
	private String head_url;
	private String user_grade;
	private String user_grade_value;
	private String maxExp;
	private int achievementNum;
	
	private boolean istrue = true;

	Handler mHandler = new Handler() {
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fm = getChildFragmentManager();
		HomePage.fragmentStackArray.get(2).setFragmentManager(fm);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// All four requests share one try, so a JException from an earlier call skips the queries
		// after it.
		try {
			queryPersonalInformation();
			queryDate();
			queryActivityType();
			queryRecord();
		} catch (JException e) {
			e.printStackTrace();
		}
		// Cleared because the queryRecord reply accumulates into points; without this a recreated
		// view would add the tiers onto the old total.
		points = 0;
		View v = inflater.inflate(R.layout.achievementlayout, null);
		ach_startTimeRl = (RelativeLayout) v.findViewById(R.id.ach_startTimeRl);
		ach_endTimeRl = (RelativeLayout) v.findViewById(R.id.ach_endTimeRl);
		ach_startTimeRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setDate(1);
			}
		});
		ach_endTimeRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setDate(2);
			}
		});
		endtimetext = (TextView) v.findViewById(R.id.endtimetext);
		startTimeText = (TextView) v.findViewById(R.id.startTimeText);
		app = (GazelleApplication) getActivity().getApplication();
		achievement_cal = (TextView) v.findViewById(R.id.achievement_cal);
		achievement_time = (TextView) v.findViewById(R.id.achievement_time);
		achievement_num = (TextView) v.findViewById(R.id.achievement_num);
		achievement = (TextView) v.findViewById(R.id.achievement);
		recordBtn = (RelativeLayout) v.findViewById(R.id.recordBtn);
		medalBtn = (RelativeLayout) v.findViewById(R.id.medalBtn);
		expText = (TextView) v.findViewById(R.id.expText);
		expProgressBar = (ProgressBar) v.findViewById(R.id.expProgressBar);

		achievementNameText = (TextView) v.findViewById(R.id.achievementNameText);
		levelText = (TextView) v.findViewById(R.id.levelText);
		recordBtn.setOnClickListener(this);
		medalBtn.setOnClickListener(this);
		achievementCameraImg = (ImageView) v.findViewById(R.id.achievementCameraImg);
		// Shows a 500x500 thumbnail of the photo held by HomeFragmentActivity; if the uri cannot
		// be opened it falls back to decoding the uri's string form as a file path.
		if (HomeFragmentActivity.uri != null) {
			try {
				achievementCameraImg.setBackgroundColor(0xFFFFFF);
				achievementCameraImg.setImageBitmap(ImageViewUtils.getImageThumbnail(
						HomeFragmentActivity.uri, 500, 500,getActivity()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				String path = HomeFragmentActivity.uri.toString();
				achievementCameraImg.setBackgroundColor(0xFFFFFF);
				achievementCameraImg.setImageBitmap(BitmapFactory.decodeFile(path));
			}
		}

		// The end date defaults to today in yyyy/MM/dd form, the same slash form that setDate
		// writes and later strips.
		Calendar calendar = Calendar.getInstance();
		DateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		String endtime = format.format(calendar.getTime());
		endtimetext.setText(endtime);

		SharedPreferences userInfo = getActivity().getSharedPreferences(
				"user_info", Context.MODE_PRIVATE);
	    	// The ranged statistics query is sent only when a start date was saved earlier;
	    	// otherwise only the unranged queryDate reply fills the totals.
	    	if (userInfo != null) {
	    	String starttime = userInfo.getString("starttime", "");
	    	if (starttime != null && !starttime.equals("")) {
	    		startTimeText.setText(starttime);
	    		// Removing the slashes gives yyyyMMdd, and dropping the first two characters
	    		// leaves the six-digit yyMMdd form that queryDataStatistics sends.
	    		String start = starttime.replace("/", "").trim().substring(2);
	    		String end = endtime.replace("/", "").trim().substring(2);
	    		try {
					queryDataStatistics(start, end);
				} catch (JException e) {
					e.printStackTrace();
				}
	    	}
    	}

		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		points = 0;
	}

	/**
	 * Sums each numeric string column over all rows, skipping empty strings; a null column or
	 * non-numeric text throws out of this method, which callbackByExchange does not catch because
	 * it catches only JException.
	 */
	private void getData(ArrayList<Data> list) {
		double Cal = 0;
		double moveNum = 0;
		int times = 0;
		int times2 = 0;
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).Cal.equals(""))
				Cal = Cal + Double.parseDouble(list.get(i).Cal);
			if (!list.get(i).remove_num.equals(""))
				moveNum = moveNum + Double.parseDouble(list.get(i).remove_num);
			// Both total_date and step_date are added to times, which is then shown as a minute
			// count.
			if (!list.get(i).total_date.equals(""))
				times = times + Integer.parseInt(list.get(i).total_date);
			if (!list.get(i).step_date.equals(""))
				times = times + Integer.parseInt(list.get(i).step_date);
			if (!list.get(i).total_step.equals("")) {
				times2 = times2 + Integer.parseInt(list.get(i).total_step);
			}
		}
        DecimalFormat df=new DecimalFormat("#.##");

		achievement_cal.setText(df.format(Cal) + getResources().getString(R.string.calories));
		// Distance is divided by 1000 and given at most two decimals, e.g. 1500 becomes "1.5Km".
		achievement_num.setText(getDouble((moveNum / 1000)) + "Km");
		this.remove_num = moveNum;
		// Minutes become hours and zero-padded minutes, e.g. times 125 gives "2:05"; hours are not
		// padded.
		achievement_time.setText(times / 60 + ":"
				+ (times % 60 < 10 ? "0" + times % 60 : times % 60));
	}

	/**
	 * At most two fractional digits with trailing zeros dropped, e.g. 3.0 gives "3" and 1.5 gives
	 * "1.5".
	 */
	private String getDouble(double d) {
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(d);
	}


	/**
	 * Each A or R entry is timed from its own "HH:mm" to the next entry's time on the same date,
	 * or to midnight (1440) if the next entry is on another date. Spans over 10 minutes are
	 * counted. Example: A at 08:00 followed by 08:15 on the same date gives 495 - 480 = 15, so it
	 * counts. The last entry has no successor and is never timed.
	 */
	private void getTypeTime(ArrayList<Type> list) {
		int num = 0;
		for (int i = 0; i < list.size(); i++) {

			String time = list.get(i).time;
			String type = list.get(i).type;
			if (i + 1 <= list.size() - 1) {
				if (type.equals("A") || type.equals("R")) {
					String[] starttime = StringUtil
							.toArray(time, ":");
					int startmin = Integer.parseInt(starttime[0]) * 60
							+ Integer.parseInt(starttime[1]);
					int endmin = 0;
					if (list.get(i).date.equals(list.get(i + 1).date)) {
						String[] endtime = StringUtil.toArray(list
								.get(i + 1).time, ":");
						endmin = Integer.parseInt(endtime[0]) * 60
								+ Integer.parseInt(endtime[1]);
					}
					else
						endmin = 24 * 60;

					if (endmin - startmin > 10)
						num++;
				}
			}
		}
		number = num;
	}
	
	/**
	 * Uses the same span test as getTypeTime, but isExist lets only the first long span of a date
	 * count. The flag is re-armed whenever the next entry's date differs, whatever the current
	 * state. Example: long A and R spans on one date and one long A span on the next date give day
	 * = 2.
	 */
	private void getTypeDate(ArrayList<Type> list) {
		int num = 0;
		boolean isExist=true;
		for (int i = 0; i < list.size(); i++) {

			String time = list.get(i).time;
			String type = list.get(i).type;
			if (i + 1 <= list.size() - 1) {
				if ((type.equals("A") || type.equals("R"))) {
					String[] starttime = StringUtil
							.toArray(time, ":");
					int startmin = Integer.parseInt(starttime[0]) * 60
							+ Integer.parseInt(starttime[1]);
					int endmin = 0;
					if (list.get(i).date.equals(list.get(i + 1).date)) {
						String[] endtime = StringUtil.toArray(list
								.get(i + 1).time, ":");
						endmin = Integer.parseInt(endtime[0]) * 60
								+ Integer.parseInt(endtime[1]);
					}
					else
						endmin = 24 * 60;

					if (endmin - startmin > 10)
					{
						if (isExist) {
							isExist=false;
							num++;
						}
					}
				}
				if (!list.get(i).date.equals(list.get(i+1).date)) {
					isExist =true;
				}
			}
		}
		day = num;
	}

	/**
	 * The medal extras carry whatever the latest replies computed, or 0 if those replies have not
	 * arrived yet.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ach_startTimeRl:
			Log.e("", "111111111111111111111");
			setDate(1);
			break;
		case R.id.ach_endTimeRl:
			Log.e("", "222222222222222222222222");
			setDate(2);
			break;
		case R.id.recordBtn:
			Intent recordIntent = new Intent(getActivity(),
					RecordActivity.class);
			startActivity(recordIntent);
			break;
		case R.id.medalBtn:
			Intent medalIntent = new Intent(getActivity(),
					MedalsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putDouble("remove_num", remove_num);
			bundle.putInt("number", number);
			bundle.putInt("day", day);
			medalIntent.putExtras(bundle);
			startActivity(medalIntent);
			break;
		}
	}

	/**
	 * timetype 1 edits the start date and 2 edits the end date. The dialog opens on today:
	 * Date.getYear counts from 1900, and getMonth is zero-based, as DatePickerDialog expects.
	 */
	private void setDate(final int timetype) {
		final Date date = new Date(System.currentTimeMillis());
		int year = date.getYear() + 1900;
		int month = date.getMonth();
		int day = date.getDate();
      
		new DatePickerDialog(getActivity(),
				new OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// Zero-padding month and day makes yyyyMMdd strings compare as integers in
						// date order; e.g. month index 2 and day 5 give "03" and "05".
						String dayOfMonths=(dayOfMonth < 10?"0"+dayOfMonth:""+dayOfMonth);
						String monthOfYears=(monthOfYear+1 < 10?"0"+(monthOfYear+1):""+(monthOfYear+1));
						int years=date.getYear();
						
						String time=year+""+monthOfYears+""+dayOfMonths;
						String choseTime=time;
						String mon=(date.getMonth()+1 < 10?"0"+(date.getMonth()+1):""+(date.getMonth()+1));
						String day=(date.getDate() < 10?"0"+date.getDate():""+date.getDate());
						// time now holds today as yyyyMMdd, so a picked date later than today is
						// rejected with a toast.
						time=(date.getYear()+1900)+mon+day;
						if (Integer.parseInt(choseTime)>Integer.parseInt(time)) {
							ToastUtils
							.showTextToast(getActivity(),
									getResources().getString(R.string.WrongDate));
						}else {
							String text=year + "/" + monthOfYears + "/" + dayOfMonths;
							String da=text.replace("/", "").substring(2);
							Log.e("", "time============="+da);
						// A start date must be strictly before the shown end date, and only an
						// accepted start date is saved to preferences; an equal date is rejected.
						if (timetype == 1) {
							Log.e("", timetype+"--------------------"+time);
							String endtime=endtimetext.getText().toString().replace("/", "");
							String starttime=text.replace("/", "");
							if (Integer.parseInt(endtime)>Integer.parseInt(starttime)) {
								SharedPreferences userInfo = getActivity().getSharedPreferences(
										"user_info", Context.MODE_PRIVATE);
								userInfo.edit().putString("starttime", text).commit();
                                startTimeText.setText(text);
							}else {
								ToastUtils
								.showTextToast(getActivity(),
										getResources().getString(R.string.WrongDate));
								return;
							}
						} else {
							// The start label must already hold a date, since its text is parsed
							// as a number. The end date must be strictly after it and is kept only
							// in the label.
							String starttime=startTimeText.getText().toString().replace("/", "");
							String endtime=text.replace("/", "");
							if (Integer.parseInt(starttime)<Integer.parseInt(endtime)) {
								Log.e("", timetype+"--------------------"+time);
                                endtimetext.setText(text);
							}else {
								ToastUtils
								.showTextToast(getActivity(),
										getResources().getString(R.string.WrongDate));
								return;
							}
						}
						// Both labels are turned into yyMMdd before re-querying, so each accepted
						// change reloads the totals for the whole range.
						String starttime = startTimeText.getText().toString().replace("/", "")
								.trim().substring(2);
						String endtime = endtimetext.getText().toString().replace("/", "")
								.trim().substring(2);
						try {
							queryDataStatistics(starttime, endtime);
						} catch (JException e) {
							e.printStackTrace();
						}
						}
					}
				}, year, month, day).show();
	}

	//查询个人用户信息
	private void queryPersonalInformation() throws JException {
		Uoi request = new Uoi("queryPersonalInformation");
		request.set("user_id", GazelleApplication.USER_ID);
		ServicesBase.connectService(this, request, true);
	}

	// 查询数据统计
	private void queryDate() throws JException {
		// Uses the same service name as queryDataStatistics but sends no range; both replies go
		// through one branch, so the later one decides the labels.
		Uoi request = new Uoi("queryAllDataStatistics");
		request.set("user_id", GazelleApplication.USER_ID);
		ServicesBase.connectService(this, request, true);
	}

	// 查询数据统计
	private void queryDataStatistics(String startTime, String endTime)
			throws JException {
		Uoi request = new Uoi("queryAllDataStatistics");
		request.set("user_id", GazelleApplication.USER_ID);
		request.set("starttime", startTime);
		request.set("endtime", endTime);
		ServicesBase.connectService(this, request, true);
	}

	private void queryActivityType() throws JException {
		Uoi request = new Uoi("queryAllActivityType");
		request.set("user_id", GazelleApplication.USER_ID);
		ServicesBase.connectService(this, request, true);
	}
	
	private void queryRecord() throws JException {
		Uoi request = new Uoi("queryRecord");
		request.set("user_id", GazelleApplication.USER_ID);
		ServicesBase.connectService(this, request, true);
	}

	/**
	 * Raw string columns of one statistics row, parsed in getData.
	 */
	class Data {
		String Cal;
		String step_date;
		String total_date;
		String remove_num;
		String total_step;
	}

	/**
	 * One record row; name selects the tier table in callbackByExchange and number holds its value
	 * as text.
	 */
	class Achieve {
		String name;
		String number;
	}

	/**
	 * type comes from the row's "state" column, time is "HH:mm", and date is only compared for
	 * equality between neighbouring rows.
	 */
	class Type {
		String time;
		String type;
		String date;
	}

	private ArrayList<Achieve> alist = new ArrayList<Achieve>();
	private ArrayList<Data> dList = new ArrayList<Data>();
	private ArrayList<Type> typeList = new ArrayList<Type>();
	
	@Override
	public void callbackByExchange(Uoi request,
			Uoo response) {
		try {
			// Replies that are null or have an iCode of 0 or less are ignored. The rest are routed
			// by the request's service name.
			if (response != null && response.iCode > 0) {
				if (request.sService.equals("queryPersonalInformation")) {
					 DataSet ds = response.getDataSet("ds");
	                    for (int i = 0; i < ds.size(); i++) {
	                   	 Row row = (Row) ds.get(i);
	                   	 nickname= row.getString("nickname");
	                   	 head_url= row.getString("head_url");
	                   	 user_grade= row.getString("user_grade");
	                   	 user_grade_value= row.getString("user_grade_value");
	                   	 // The progress bar maximum is read from the row's remember_password
	                   	 // column. With several rows, the last row's values win.
	                   	 maxExp= row.getString("remember_password");
	                   }
	                    achievementNameText.setText(nickname);
	                    levelText.setText("LV " + user_grade);
	                // Without a maximum the bar uses 10000. Remaining experience is shown only
	                // when a maximum exists; e.g. 500 and 320 give " 180 ".
	                if (maxExp != null && !maxExp.equals("")) {
						expProgressBar.setMax(Integer.parseInt(maxExp));
	               }else {
	           		expProgressBar.setMax(10000);
	           	}
	                expProgressBar.setProgress(Integer.parseInt(user_grade_value));
	                if (maxExp != null && !maxExp.equals("")) {
	            	expText.setText(" "
	        				+ (Integer.parseInt(maxExp) - Integer.parseInt(user_grade_value))
	        				+ " ");
	            	}
				}
				if (request.sService.equals("queryAllDataStatistics")) {
					// Cleared so each statistics reply replaces the previous rows instead of
					// adding to them.
					dList.clear();
					DataSet ds = response.getDataSet("ds");
					for (int i = 0; i < ds.size(); i++) {
						Row row = (Row) ds.get(i);
						Data data = new Data();
						data.Cal = row.getString("Cal");
						data.step_date = row.getString("step_date");
						data.total_date = row.getString("total_date");
						data.remove_num = row.getString("remove_num");
						data.total_step = row.getString("total_step");
						dList.add(data);
					}
					getData(dList);
				} else if (request.sService.equals("queryAllActivityType")) {
					typeList.clear();
					DataSet ds = response.getDataSet("ds");
					for (int i = 0; i < ds.size(); i++) {
						Row row = (Row) ds.get(i);
						Type type = new Type();
						type.time = row.getString("time");
						type.type = row.getString("state");
						type.date = row.getString("date");
						typeList.add(type);
					}
					// Both counters are derived from the same ordered list, which getTypeTime and
					// getTypeDate only read.
					getTypeTime(typeList);
					getTypeDate(typeList);
				} else if (request.sService.equals("queryRecord")) {
					DataSet ds = response.getDataSet("ds");
					alist.clear();
					for (int i = 0; i < ds.size(); i++) {
						Row row = (Row) ds.get(i);
						Achieve achieve = new Achieve();
						achieve.name = row.getString("recordName");
						achieve.number = row.getString("number");
						alist.add(achieve);
					}
					
					// Tiers are cumulative: every threshold strictly exceeded adds its points.
					// Example: DISTANCE 12000 passes 1000, 5000 and 10000 for 1 + 2 + 5 = 8;
					// SPORT_TIMES 10 gives 1 + 2 = 3.
					for (int i = 0; i < alist.size(); i++) {
						if (alist.get(i).name.equals("DISTANCE")) {
							double distance = Double.parseDouble(alist.get(i).number);
							if (distance > 1000)
								points = points + 1;
							if (distance > 5000)
								points = points + 2;
							if (distance > 10000)
								points = points + 5;
							if (distance > 30000)
								points = points + 10;
							if (distance > 100000)
								points = points + 20;
							if (distance > 500000)
								points = points + 30;
							if (distance > 1000000)
								points = points + 50;
						} else if (alist.get(i).name.equals("SPORT_TIMES")) {
							double times = Double.parseDouble(alist.get(i).number);
							if (times > 2)
								points = points + 1;
							if (times > 7)
								points = points + 2;
							if (times > 15)
								points = points + 5;
							if (times > 30)
								points = points + 10;
							if (times > 60)
								points = points + 20;
							if (times > 120)
								points = points + 50;
						} else if (alist.get(i).name.equals("SPORT_DAYS")) {
							double times = Double.parseDouble(alist.get(i).number);
							if (times > 1)
								points = points + 1;
							if (times > 5)
								points = points + 2;
							if (times > 10)
								points = points + 5;
							if (times > 30)
								points = points + 10;
							if (times > 60)
								points = points + 10;
							if (times > 90)
								points = points + 10;
							if (times > 120)
								points = points + 20;
							if (times > 300)
								points = points + 50;
						}
						// SPORTS_MINUTE, CALORIES and DISTANCE rows overwrite the labels set by
						// getData, so whichever reply comes later decides what is shown. E.g. 135
						// minutes gives "02:15", with both hours and minutes padded.
						if (alist.get(i).name.equals("SPORTS_MINUTE"))
						{
							int timet=(int)Double.parseDouble(alist.get(i).number);
							int hour=timet/60;
							int min=timet%60;
							achievement_time.setText((hour < 10?"0"+hour:hour)+":"+(min < 10?"0"+min:min));
						}else if (alist.get(i).name.equals("CALORIES"))
						{
							double cal=Double.parseDouble(alist.get(i).number);
							achievement_cal.setText(getDouble(cal)+getResources().getString(R.string.calories));
						}else if (alist.get(i).name.equals("DISTANCE"))
						{
							double num=Double.parseDouble(alist.get(i).number);
							achievement_num.setText(getDouble((num/1000.0))+"KM");
						}
					}
					// The points shown include any total left from earlier replies since the last
					// reset.
					achievement.setText(points+" "+getResources().getString(R.string.Achievement));
				}
			}
		} catch (JException e) {
			e.printStackTrace();
		}
	}
}
