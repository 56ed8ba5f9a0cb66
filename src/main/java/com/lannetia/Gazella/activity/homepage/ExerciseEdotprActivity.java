/*
 * Lets the user view and change the type and intensity recorded for one activity segment, with a
 * bar chart of that segment's step counts behind the form. onCreate reads the date, start and end
 * times, state and step list from the launching intent, fills the views, and sends a
 * queryActivityType2 request; callbackByExchange matches replies by service name and moves the
 * text labels and wheels to the stored values. Tapping a row opens its picker panel and closes the
 * other three. The confirm button sends addActivityType2 and returns the chosen labels to the
 * caller with result code 2222.
 */
package com.lannetia.Gazella.activity.homepage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.StringUtil;
import com.lannetia.Gazella.adapter.ActivityAdapter;
import com.lannetia.Gazella.adapter.DayWheelAdapter;
import com.lannetia.Gazella.exchange.ServicesBase;
import com.lannetia.model.DateStep;
import com.lannetia.view.base.HomeView;
import com.elvomex.newband.BaseActivity;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

//修改活动类型页面
public class ExerciseEdotprActivity extends BaseActivity implements
		View.OnClickListener, OnWheelChangedListener {

	private Button activeEditorBtn, activeEditorCancelBtn;
	private RelativeLayout movementTypeLinearLayout, runEdotprRl;
	private RelativeLayout exerciseIntensityRl, startTimeRl, timeDurationLinearRl;
	private TextView runEdotprText, intensityEdotprText;
	private WheelView movementTypeWheelView, exerciseIntensityWheel;
	private ActivityAdapter movementTypeAdapter;
	private ActivityAdapter exerciseIntensityAdapter;

	private LinearLayout startTimeLinearLayout;
	private LinearLayout timeDurationLinearLayout;

	private TextView ediitor_start_time;
	private TextView editor_end_time;
	private TextView Start_Activity_Time_Text;
	private TextView end_time_text;
	
	private WheelView startDateWheel;
	private WheelView starHoursWheel;
	private WheelView startMinuteWheel;
	private WheelView timeDurationHoursWheel;
	private WheelView timeDurationMinuteWheel;

	/**
	 * Each flag is true while its panel is closed, so the next tap on its row opens it. Opening
	 * any panel resets the other three flags to true, so only one panel is open at a time.
	 */
	private boolean movement = true;
	private boolean exercise = true;
	private boolean start = true;
	private boolean Duration = true;
	/**
	 * Wheel positions index these arrays directly, so the order of the labels set in onCreate is
	 * also the order shown on the wheels.
	 */
	private String[] movementType = new String[4];
	private String[] exerciseIntensity = new String[3];

	private DayWheelAdapter dayWheelAdapter;

	private RelativeLayout active_editor_rl;
	private ArrayList<Integer> height =new ArrayList<Integer>();
	private HomeView graphView;
	int[] i = { 40, 80, 220, 90, 150, 150, 130, 260, 80, 200, 120, 240, 150, 160, 250, 130 };
	private ArrayList<DateStep> slist=new ArrayList<DateStep>();
	/**
	 * Stays 0 until the first global layout pass stores the container width, which lets the chart
	 * be sized to the real view.
	 */
	private int graph_ll_width;
	private String date;
	private String starttime;
	/**
	 * intensity and type hold the values from the latest queryActivityType2 reply. When several
	 * rows come back, the last row's values win.
	 */
	private String intensity;
	private String type;
	private String state;
	private String endtime;
	/**
	 * Per-bar step values for the chart, taken from the intent's "list" extra.
	 */
	private ArrayList<Integer> steplist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_editor_layout);

		//运动类型与强度选项
		movementType[0] = getResources().getString(R.string.Walk);
		movementType[1] = getResources().getString(R.string.PowerWalk);
		movementType[2] = getResources().getString(R.string.Jogging);
		movementType[3] = getResources().getString(R.string.Running);

		exerciseIntensity[0] = getResources().getString(R.string.Easy);
		exerciseIntensity[1] = getResources().getString(R.string.Mild);
		exerciseIntensity[2] = getResources().getString(R.string.Intensive);
		
		// The intent must carry extras containing "starttime" and "endtime" with a ':' in them.
		// Otherwise getExtras or the stime[1] lookup fails before the screen is shown.
		Bundle b = this.getIntent().getExtras();
		date = b.getString("date");
		starttime = b.getString("starttime");
		endtime = b.getString("endtime");
		state = b.getString("state");
		steplist = b.getIntegerArrayList("list");
		// init must run before the setText calls below, because it is what looks up the two time
		// TextViews.
		init();
		String[] stime= StringUtil.toArray(starttime, ":");
		// Only the minute part is padded, so a starttime of "8:5" is shown as "8:05".
		ediitor_start_time.setText(stime[0]+":"+(Integer.parseInt(stime[1])<10?"0"+stime[1]:stime[1]));
		String[] etime= StringUtil.toArray(endtime, ":");
		editor_end_time.setText(etime[0]+":"+(Integer.parseInt(etime[1])<10?"0"+etime[1]:etime[1]));
		Log.e("date======", "date========>"+date);
		Log.e("=========", "starttime==>"+starttime);
		try {
			// The existing type and intensity arrive asynchronously; until the reply is handled,
			// both wheels stay on item 0.
			queryActivityTpye(date,starttime);
		} catch (JException e2) {
			e2.printStackTrace();
		}
	}

	private void init() {
		ediitor_start_time=(TextView) findViewById(R.id.ediitor_start_time);
		editor_end_time=(TextView) findViewById(R.id.editor_end_time);
		Start_Activity_Time_Text=(TextView) findViewById(R.id.Start_Activity_Time_Text);
		end_time_text=(TextView) findViewById(R.id.End_Activity_Time_Text);
		runEdotprText = (TextView) this.findViewById(R.id.runEdotprText);
		intensityEdotprText = (TextView) this.findViewById(R.id.intensityEdotprText);
		movementTypeWheelView = (WheelView) this.findViewById(R.id.movementTypeWheel);
		// Each wheel reports its changes to onChanged, which rewrites the matching label as the
		// user scrolls.
		ArrayWheelAdapter<String> movement = new ArrayWheelAdapter<String>(
				this, movementType);
		movementTypeWheelView.setViewAdapter(movement);
		movementTypeWheelView.addChangingListener(this);// 滑轮滑动事件
		// 默认显示项
		movementTypeWheelView.setCurrentItem(0);
		// 运动强度
		exerciseIntensityWheel = (WheelView) this.findViewById(R.id.intensityEdotprWheel);
		ArrayWheelAdapter<String> exercise = new ArrayWheelAdapter<String>(
				this, exerciseIntensity);
		exerciseIntensityWheel.setViewAdapter(exercise);
		exerciseIntensityWheel.addChangingListener(this);// 滑轮滑动事件
		// 默认显示项
		exerciseIntensityWheel.setCurrentItem(0);

		movementTypeLinearLayout = (RelativeLayout) this
				.findViewById(R.id.movementTypeLinearLayout);
		runEdotprRl = (RelativeLayout) this.findViewById(R.id.runEdotprRl);
		exerciseIntensityRl = (RelativeLayout) this.findViewById(R.id.exerciseIntensityRl);
		startTimeRl = (RelativeLayout) this.findViewById(R.id.startTimeRl);
		timeDurationLinearRl = (RelativeLayout) this.findViewById(R.id.timeDurationLinearRl);

		runEdotprRl.setOnClickListener(this);
		exerciseIntensityRl.setOnClickListener(this);
		startTimeRl.setOnClickListener(this);
		timeDurationLinearRl.setOnClickListener(this);

		activeEditorCancelBtn = (Button) this.findViewById(R.id.activeEditorCancelBtn);
		activeEditorBtn = (Button) this.findViewById(R.id.activeEditorBtn);

		activeEditorCancelBtn.setOnClickListener(this);
		activeEditorBtn.setOnClickListener(this);

		startTimeLinearLayout = (LinearLayout) this.findViewById(R.id.startTimeLinearLayout);
		timeDurationLinearLayout = (LinearLayout) this.findViewById(R.id.timeDurationLinearLayout);

		// The same Calendar feeds both the day adapter and the default hour and minute, so the
		// start wheels open at the current time.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		// 默认显示日期
		startDateWheel = (WheelView) this.findViewById(R.id.startDateWheel);
		dayWheelAdapter = new DayWheelAdapter(this, calendar);
		startDateWheel.setViewAdapter(dayWheelAdapter);
		// 日期不循环滑动
		startDateWheel.setCyclic(false);
		startDateWheel.addChangingListener(this);
		// 默认显示时间
		starHoursWheel = (WheelView) this.findViewById(R.id.starHoursWheel);
		starHoursWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 23));
		starHoursWheel.setCyclic(true);
		starHoursWheel.addChangingListener(this);
		// 默认显示分钟
		startMinuteWheel = (WheelView) this.findViewById(R.id.startMinuteWheel);
		startMinuteWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 59,
				"%02d"));
		startMinuteWheel.setCyclic(true);
		startMinuteWheel.addChangingListener(this);
		// 默认时间
		starHoursWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		startMinuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
		// 默认日期
		startDateWheel.setCurrentItem(15);

		// 活动持续时间
		timeDurationHoursWheel = (WheelView) this.findViewById(R.id.timeDurationHoursWheel);
		timeDurationMinuteWheel = (WheelView) this.findViewById(R.id.timeDurationMinuteWheel);
		timeDurationHoursWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 23));
		timeDurationHoursWheel.setCyclic(true);
		timeDurationMinuteWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 59));
		timeDurationMinuteWheel.setCyclic(true);
		timeDurationHoursWheel.addChangingListener(this);
		timeDurationMinuteWheel.addChangingListener(this);
		// 默认时长time为1
		timeDurationMinuteWheel.setCurrentItem(1);
		timeDurationHoursWheel.setCurrentItem(1);
		
		active_editor_rl = (RelativeLayout) this
				.findViewById(R.id.active_editor_rl);

		// 添加布局全局监听器
		ViewTreeObserver vto = active_editor_rl.getViewTreeObserver();

		// Width is only known after layout, so the chart is drawn from this listener rather than
		// from init.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The listener removes itself before reading the width, so draw runs once per
				// activity even though adding graphView causes further layout passes.
				if (graph_ll_width == 0) {
					active_editor_rl.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					graph_ll_width = active_editor_rl.getWidth();
					Log.e("Width", Integer.toString(active_editor_rl.getWidth()));
					draw(steplist);
				}
			}
		});

	}



	//绘制图表
	private void draw(ArrayList<Integer> list) {
		// The chart is given the screen width minus 60 and the container's layout-param height,
		// not the measured width in graph_ll_width.
		graphView=new HomeView(this, GazelleApplication.SCREEN_WIDTH - 60,active_editor_rl.getLayoutParams().height); 
		graphView.setOneColor(true);
		int hMax = (int) getResources().getDimension(R.dimen.layout_y_200);
		// Values are scaled so the largest bar is exactly hMax tall. For example, with hMax 200
		// and values [50, 100], max is 100, x is 2.0, and rlist becomes [100, 200]. If every value
		// is 0, x is infinite and 0 times x is NaN, which casts to 0, so every bar is 0.
		int max = 0;
		for (int k = 0; k < list.size(); k++) {
			if (list.get(k)> max)
				max = list.get(k);
		}
		double x = (double) hMax / max;
		ArrayList<Integer> rlist=new ArrayList<Integer>();
		for (int j = 0; j < list.size(); j++) {
			rlist.add((int)(list.get(j)*x));
		}
		// Width per bar, rounded up. For example, 300 pixels over 7 bars gives 42.857…, which
		// becomes 43. An empty list gives 0 instead of dividing by zero.
		double www = rlist.size() == 0 ? 0 : (double) graph_ll_width / rlist.size();
		int i = (new BigDecimal(www)).setScale(0, BigDecimal.ROUND_UP).intValue();
		ArrayList<Integer> colorlist = new ArrayList<Integer>();
		// A single colour is passed, which fits setOneColor(true) above.
		colorlist.add(Color.rgb(229, 39, 35));
		graphView.setGraphData(getResources()
				.getColor(R.color.transparent), 8, 1, colorlist, rlist);
		active_editor_rl.addView(graphView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activeEditorCancelBtn:
			this.finish();
			break;
		// The saved values come from the two labels, not the wheels, and the date and starttime
		// sent are the ones received in the intent; the start and duration wheels are not read.
		// The result is set as soon as the request is issued, without waiting for a reply. If
		// addActivityTpye2 throws, the activity stays open.
		case R.id.activeEditorBtn:
			String type=runEdotprText.getText().toString();
			String intensity = intensityEdotprText.getText().toString();
			try {
				addActivityTpye2(date,starttime,intensity,state,type);
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putString("type", runEdotprText.getText().toString());
				b.putString("intensity", intensityEdotprText.getText().toString());
				i.putExtras(b);
				this.setResult(2222, i);
				this.finish();
			} catch (JException e) {
			}
			break;
		// A first tap opens the type panel. A second tap closes it and copies the wheel's current
		// item into runEdotprText.
		case R.id.runEdotprRl:
			if (movement) {
				movement = false;
				movementTypeLinearLayout.setVisibility(View.VISIBLE);
				exerciseIntensityWheel.setVisibility(View.GONE);
				exercise = true;
				startTimeLinearLayout.setVisibility(View.GONE);
				start = true;
				timeDurationLinearLayout.setVisibility(View.GONE);
				Duration = true;
			} else {
				movement = true;
				movementTypeLinearLayout.setVisibility(View.GONE);
				runEdotprText.setText(movementType[this.movementTypeWheelView
						.getCurrentItem()]);
			}
			break;
		// Here the wheel itself is shown and hidden rather than a container layout. Closing copies
		// the selected intensity label into intensityEdotprText.
		case R.id.exerciseIntensityRl:
			if (exercise) {
				exercise = false;
				exerciseIntensityWheel.setVisibility(View.VISIBLE);
				movement = true;
				movementTypeLinearLayout.setVisibility(View.GONE);
				start = true;
				startTimeLinearLayout.setVisibility(View.GONE);
				Duration = true;
				timeDurationLinearLayout.setVisibility(View.GONE);
			} else {
				exercise = true;
				exerciseIntensityWheel.setVisibility(View.GONE);
				intensityEdotprText
						.setText(exerciseIntensity[this.exerciseIntensityWheel
								.getCurrentItem()]);
			}
			break;
		// Start time and duration only toggle visibility; closing them writes nothing back,
		// because onChanged has already updated their labels.
		case R.id.startTimeRl:
			if (start) {
				start = false;
				startTimeLinearLayout.setVisibility(View.VISIBLE);
				movement = true;
				movementTypeLinearLayout.setVisibility(View.GONE);
				exercise = true;
				exerciseIntensityWheel.setVisibility(View.GONE);
				Duration = true;
				timeDurationLinearLayout.setVisibility(View.GONE);
			} else {
				start = true;
				startTimeLinearLayout.setVisibility(View.GONE);
			}

			break;

			case R.id.timeDurationLinearRl:
				if(Duration){
					Duration = false;
					timeDurationLinearLayout.setVisibility(View.VISIBLE);
					start = true;
					exercise = true;
					exerciseIntensityWheel.setVisibility(View.GONE);
					startTimeLinearLayout.setVisibility(View.GONE);
					movement = true;
					movementTypeLinearLayout.setVisibility(View.GONE);
				}else{
					Duration = true;
					timeDurationLinearLayout.setVisibility(View.GONE);
				}
				break;
		}

	}
	
	/**
	 * Asks for the type and intensity stored for this user, date and start time. The reply fills
	 * type and intensity in callbackByExchange.
	 */
	private void queryActivityTpye(String date,String time) throws JException {
		Uoi uoi = new Uoi("queryActivityType2");
		uoi.set("user_id", GazelleApplication.USER_ID);
		uoi.set("date", date);
		uoi.set("time",time);
		ServicesBase.connectService(this, uoi, true);
	}
	/**
	 * Sends all five values under the current user id. The reply branch in callbackByExchange does
	 * nothing, so screen state does not depend on it.
	 */
	private void addActivityTpye2(String date,String time,String intensity,String state,String type) throws JException {
		
		System.out.println(date + "=======" + time + "=======" + intensity + "=======" + state + "=======" + type);
		
		Uoi uoi = new Uoi("addActivityType2");
		uoi.set("user_id", GazelleApplication.USER_ID);
		uoi.set("date", date);
		uoi.set("state", state);
		uoi.set("time",time);
		uoi.set("type", type);
		uoi.set("intensity", intensity);

		ServicesBase.connectService(this, uoi, true);
	}
	

	/**
	 * 滑轮滑动事件
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Picker labels follow the wheels as the user scrolls, so closing a panel is not needed to
		// see the value.
		switch (wheel.getId()) {
		case R.id.movementTypeWheel:
			runEdotprText.setText(movementType[movementTypeWheelView
					.getCurrentItem()]);
			break;
		case R.id.intensityEdotprWheel:
			intensityEdotprText.setText(exerciseIntensity[exerciseIntensityWheel
					.getCurrentItem()]);
			break;
		case R.id.startDateWheel:
			// The hour and minute are appended unpadded, so hour 9 and minute 5 give a suffix of
			// "9:5" after the day text.
			String str = "" + dayWheelAdapter.getItemText(
					startDateWheel.getCurrentItem())
					+ starHoursWheel.getCurrentItem()
					+ ":"
					+ startMinuteWheel.getCurrentItem();
			Log.v("str", str);
			Start_Activity_Time_Text.setText(str);
		case R.id.starHoursWheel:
			Start_Activity_Time_Text.setText("" + dayWheelAdapter.getItemText(
					startDateWheel.getCurrentItem())
					+ starHoursWheel.getCurrentItem()
					+ ":"
					+ startMinuteWheel.getCurrentItem());
			break;
		case R.id.startMinuteWheel:
			Start_Activity_Time_Text.setText("" + dayWheelAdapter.getItemText(
					startDateWheel.getCurrentItem())
					+ starHoursWheel.getCurrentItem()
					+ ":"
					+ startMinuteWheel.getCurrentItem());
			break;
		case R.id.timeDurationHoursWheel:
			// Both duration wheels build the same text from the current hours and minutes, for
			// example "1小时1分鐘" after one of them changes at the defaults.
			end_time_text.setText(timeDurationHoursWheel.getCurrentItem()
					+ "小时"+timeDurationMinuteWheel.getCurrentItem()
					+ "分鐘");
			break;
		case R.id.timeDurationMinuteWheel:
			end_time_text.setText(timeDurationHoursWheel.getCurrentItem()
					+ "小时"+timeDurationMinuteWheel.getCurrentItem()
					+ "分鐘");
			break;
		}
	}
	/**
	 * Requests raw step data for one date. Each reply row is appended to slist as a DateStep.
	 */
	private void queryOriginalData (String Date) throws JException{
		Uoi uoi = new Uoi("queryOriginalData");
		uoi.set("user_id", GazelleApplication.USER_ID);
		uoi.set("sport_date",Date);

		ServicesBase.connectService(this, uoi, true);
	}
	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		try {
			// Replies with no Uoo or a non-positive iCode are ignored, leaving the labels and
			// wheels unchanged.
			if (uoo != null
					&& (uoo.iCode > 0)) {
				if (uoi.sService.equals("queryActivityType2")) {
					DataSet ds = uoo.getDataSet("ds");
					for (int i = 0; i < ds.size(); i++) {
						Row row = (Row) ds.get(i);
						System.out.println(row.getString("date"));
						System.out.println(row.getString("time"));
						System.out.println(row.getString("state"));
						type= row.getString("type");
						intensity = row.getString("intensity");
					}
					// The wheel moves only when a label matches the stored string exactly. An
					// unmatched value still shows in the label, but the wheel keeps its old
					// position, so closing the panel would overwrite it.
					if(type != null && !type.equals("")){
						runEdotprText.setText(type);
						for (int i = 0; i <movementType.length; i++) {
							 if (movementType[i].equals(type)) {
								movementTypeWheelView.setCurrentItem(i);
							}
						}
					}
					if(intensity != null && !intensity.equals("")){
						intensityEdotprText.setText(intensity);
						for (int i = 0; i <exerciseIntensity.length; i++) {
							if (exerciseIntensity[i].equals(intensity)) {
								exerciseIntensityWheel.setCurrentItem(i);
							}
						}
					}
				}
				if (uoi.sService.equals("addActivityType2")) {
				}
				if (uoi.sService.equals("queryOriginalData")) {
					DataSet ds = uoo.getDataSet("ds");
					// slist is appended to and never cleared in this class, so repeated replies
					// add to the same list.
					for (int i = 0; i < ds.size(); i++) {
						Row row = (Row) ds.get(i);
						DateStep datestep=new DateStep();
						datestep.setSport_date(row.getString("sport_date"));
						datestep.setPage(row.getString("pager"));
						datestep.setStep_num(row.getString("step_num"));
						slist.add(datestep);
					}
					
				}
			}
		} catch (JException e) {
			e.printStackTrace();
		}
	}
}
