package com.lannetia.Gazella.activity.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.welmedor.framework.exp.JException;
import com.lannetia.Gazella.exchange.ServicesBase;
import com.elvomex.newband.BaseActivity;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 添加闹钟界面
 */
public class AddAlarmClockActivity extends BaseActivity implements View.OnClickListener,
		OnWheelChangedListener {
	private Button Cancelbtn, setAlarmClockBtn;// 取消，保存
	private RelativeLayout alarmClockTimeRl, smart_SleepTimeRl, snoozeSleepTimeRl, repeatRl;
	private TextView alarmClockTimeText, smart_SleepTimeText, snoozeSleepTimeText, addrepeatTimeText;
	private LinearLayout alarmClockLinearLayout, smart_TimeLinearLayout, SnoozeTimeLinearLayout,
			listLinearLayout, addmodify_customLL;
	private WheelView alarmAMPMClockWheel, alarmhoursClockWheel, alarmminuteClockWheel;// 闹钟时间
	private WheelView smart_TimeWheel;// 智能叫醒
	private WheelView SnoozeTimeWheel;// 贪睡
	private ListView repeatDateListView;// 重复周期
	private CheckBox[] days = new CheckBox[7];// 自定义：周一到周日

	private String[] Snooze = new String[6];
	private String[] Smart = new String[4];
	private String[] custom = new String[7];
	private String[] Repeat = new String[4];
	private String AMPM[] = { "AM", "PM" };
	// 保存的重复周期，自定义时保存星期的数字 "1 3 5"
	private String[] period = { "Only one time", "everyday", "one to friday" };
	private int repeatItem = 0;
	private int number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Snooze[0] = getResources().getString(R.string.off);
		Snooze[1] = 5 + getResources().getString(R.string.minute);
		Snooze[2] = 10 + getResources().getString(R.string.minute);
		Snooze[3] = 15 + getResources().getString(R.string.minute);
		Snooze[4] = 20 + getResources().getString(R.string.minute);
		Snooze[5] = 30 + getResources().getString(R.string.minute);

		custom[0] = getResources().getString(R.string.Monday);
		custom[1] = getResources().getString(R.string.Tuesday);
		custom[2] = getResources().getString(R.string.Wednesday);
		custom[3] = getResources().getString(R.string.Thursday);
		custom[4] = getResources().getString(R.string.Friday);
		custom[5] = getResources().getString(R.string.Saturday);
		custom[6] = getResources().getString(R.string.Sunday);

		Smart[0] = getResources().getString(R.string.off);
		Smart[1] = 10 + getResources().getString(R.string.minute);
		Smart[2] = 20 + getResources().getString(R.string.minute);
		Smart[3] = 30 + getResources().getString(R.string.minute);

		Repeat[0] = getResources().getString(R.string.Onlyonetime);
		Repeat[1] = getResources().getString(R.string.everyday);
		Repeat[2] = getResources().getString(R.string.everyMondaytofriday);
		Repeat[3] = getResources().getString(R.string.custom);

		setContentView(R.layout.addalarmclocklayout);
		number = getIntent().getExtras().getInt("number");// 新闹钟的序号
		init();

		// 默认：上午8:00，智能叫醒关，贪睡10分钟，只一次
		alarmAMPMClockWheel.setCurrentItem(0);
		alarmhoursClockWheel.setCurrentItem(7);
		alarmminuteClockWheel.setCurrentItem(0);
		smart_TimeWheel.setCurrentItem(0);
		SnoozeTimeWheel.setCurrentItem(2);
		repeatDateListView.setItemChecked(0, true);
		alarmClockTimeText.setText(getTime());
		smart_SleepTimeText.setText(Smart[smart_TimeWheel.getCurrentItem()]);
		snoozeSleepTimeText.setText(Snooze[SnoozeTimeWheel.getCurrentItem()]);
		addrepeatTimeText.setText(getRepeatText());
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		Cancelbtn = (Button) findViewById(R.id.Cancelbtn);
		Cancelbtn.setOnClickListener(this);
		setAlarmClockBtn = (Button) findViewById(R.id.setAlarmClockBtn);
		setAlarmClockBtn.setOnClickListener(this);
		alarmClockTimeRl = (RelativeLayout) findViewById(R.id.alarmClockTimeRl);
		alarmClockTimeRl.setOnClickListener(this);
		smart_SleepTimeRl = (RelativeLayout) findViewById(R.id.smart_SleepTimeRl);
		smart_SleepTimeRl.setOnClickListener(this);
		snoozeSleepTimeRl = (RelativeLayout) findViewById(R.id.snoozeSleepTimeRl);
		snoozeSleepTimeRl.setOnClickListener(this);
		repeatRl = (RelativeLayout) findViewById(R.id.repeatRl);
		repeatRl.setOnClickListener(this);
		alarmClockTimeText = (TextView) findViewById(R.id.alarmClockTimeText);
		smart_SleepTimeText = (TextView) findViewById(R.id.smart_SleepTimeText);
		snoozeSleepTimeText = (TextView) findViewById(R.id.snoozeSleepTimeText);
		addrepeatTimeText = (TextView) findViewById(R.id.addrepeatTimeText);
		alarmClockLinearLayout = (LinearLayout) findViewById(R.id.alarmClockLinearLayout);
		smart_TimeLinearLayout = (LinearLayout) findViewById(R.id.smart_TimeLinearLayout);
		SnoozeTimeLinearLayout = (LinearLayout) findViewById(R.id.SnoozeTimeLinearLayout);
		listLinearLayout = (LinearLayout) findViewById(R.id.listLinearLayout);
		addmodify_customLL = (LinearLayout) findViewById(R.id.addmodify_customLL);

		alarmAMPMClockWheel = (WheelView) findViewById(R.id.alarmAMPMClockWheel);
		alarmAMPMClockWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, AMPM));// 上下午
		alarmAMPMClockWheel.addChangingListener(this);
		alarmhoursClockWheel = (WheelView) findViewById(R.id.alarmhoursClockWheel);
		alarmhoursClockWheel.setViewAdapter(new NumericWheelAdapter(this, 1, 12));
		alarmhoursClockWheel.setCyclic(true);
		alarmhoursClockWheel.addChangingListener(this);
		alarmminuteClockWheel = (WheelView) findViewById(R.id.alarmminuteClockWheel);
		alarmminuteClockWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 59));
		alarmminuteClockWheel.setCyclic(true);
		alarmminuteClockWheel.addChangingListener(this);

		smart_TimeWheel = (WheelView) findViewById(R.id.smart_TimeWheel);
		smart_TimeWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, Smart));
		smart_TimeWheel.addChangingListener(this);
		SnoozeTimeWheel = (WheelView) findViewById(R.id.SnoozeTimeWheel);
		SnoozeTimeWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, Snooze));
		SnoozeTimeWheel.addChangingListener(this);

		repeatDateListView = (ListView) findViewById(R.id.repeatDateListView);
		repeatDateListView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, Repeat));
		repeatDateListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		repeatDateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				repeatItem = position;
				addmodify_customLL.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
				addrepeatTimeText.setText(getRepeatText());
			}
		});

		days[0] = (CheckBox) findViewById(R.id.addMonday);
		days[1] = (CheckBox) findViewById(R.id.addTuesday);
		days[2] = (CheckBox) findViewById(R.id.addWednesday);
		days[3] = (CheckBox) findViewById(R.id.addThursday);
		days[4] = (CheckBox) findViewById(R.id.addFriday);
		days[5] = (CheckBox) findViewById(R.id.addSaturday);
		days[6] = (CheckBox) findViewById(R.id.addSunday);
		for (int i = 0; i < days.length; i++) {
			days[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					addrepeatTimeText.setText(getRepeatText());
				}
			});
		}
	}

	// 闹钟时间 "AM 8:00"
	private String getTime() {
		return AMPM[alarmAMPMClockWheel.getCurrentItem()] + " "
				+ (alarmhoursClockWheel.getCurrentItem() + 1) + ":"
				+ (alarmminuteClockWheel.getCurrentItem() < 10 ? "0"
						+ alarmminuteClockWheel.getCurrentItem()
						: alarmminuteClockWheel.getCurrentItem());
	}

	// 保存的重复周期
	private String getPeriod() {
		if (repeatItem < 3) {
			return period[repeatItem];
		}
		String p = "";
		for (int i = 0; i < days.length; i++) {
			if (days[i].isChecked()) {
				p += (i + 1) + " ";
			}
		}
		return p.trim().equals("") ? period[0] : p.trim();
	}

	// 显示的重复周期
	private String getRepeatText() {
		if (repeatItem < 3) {
			return Repeat[repeatItem];
		}
		String text = "";
		for (int i = 0; i < days.length; i++) {
			if (days[i].isChecked()) {
				text += custom[i] + " ";
			}
		}
		return text.trim().equals("") ? Repeat[3] : text.trim();
	}

	// 展开一个选择器，收起其它的
	private void show(LinearLayout layout) {
		boolean visible = layout.getVisibility() == View.VISIBLE;
		alarmClockLinearLayout.setVisibility(View.GONE);
		smart_TimeLinearLayout.setVisibility(View.GONE);
		SnoozeTimeLinearLayout.setVisibility(View.GONE);
		listLinearLayout.setVisibility(View.GONE);
		layout.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	/**
	 * 保存闹钟
	 * 
	 * @throws JException
	 */
	private void addSmartClock() throws JException {
		Uoi uoi = new Uoi("addSmartClock");
		uoi.set("user_id", GazelleApplication.USER_ID);
		uoi.set("state", 1);
		uoi.set("alarm_clock_time", getTime());
		uoi.set("smart_sleep", Smart[smart_TimeWheel.getCurrentItem()]);
		uoi.set("Snooze_time", Snooze[SnoozeTimeWheel.getCurrentItem()]);
		uoi.set("Repetition_period", getPeriod());
		uoi.set("number", number);
		ServicesBase.connectService(this, uoi, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Cancelbtn:// 取消
			finish();
			break;
		case R.id.setAlarmClockBtn:// 保存
			try {
				addSmartClock();
				AlarmClockActivity.isChange = true;
			} catch (JException e) {
				e.printStackTrace();
			}
			finish();
			break;
		case R.id.alarmClockTimeRl:// 闹钟时间选择器
			show(alarmClockLinearLayout);
			break;
		case R.id.smart_SleepTimeRl:// 智能叫醒选择器
			show(smart_TimeLinearLayout);
			break;
		case R.id.snoozeSleepTimeRl:// 贪睡选择器
			show(SnoozeTimeLinearLayout);
			break;
		case R.id.repeatRl:// 重复周期
			show(listLinearLayout);
			break;
		default:
			break;
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {
		case R.id.alarmAMPMClockWheel:
		case R.id.alarmhoursClockWheel:
		case R.id.alarmminuteClockWheel:
			alarmClockTimeText.setText(getTime());
			break;
		case R.id.smart_TimeWheel:
			smart_SleepTimeText.setText(Smart[smart_TimeWheel.getCurrentItem()]);
			break;
		case R.id.SnoozeTimeWheel:
			snoozeSleepTimeText.setText(Snooze[SnoozeTimeWheel.getCurrentItem()]);
			break;
		default:
			break;
		}
	}
}
