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
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.StringUtil;
import com.lannetia.Gazella.exchange.ServicesBase;
import com.elvomex.newband.BaseActivity;
import com.elvomex.newband.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 修改闹钟界面
 */
public class ModifyAlarmClockActivity extends BaseActivity implements View.OnClickListener,
		OnWheelChangedListener {
	private Button modify_Cancelbtn, modify_setAlarmClockBtn;// 取消，保存
	private RelativeLayout modify_alarmClockTimeRl, modify_smart_SleepTimeRl, modify_snoozeSleepTimeRl, modify_repeatRl;
	private TextView modify_alarmClockTimeText, modify_smart_SleepTimeText, modify_snoozeSleepTimeText, modify_repeatTimeText;
	private LinearLayout modify_alarmClockLinearLayout, modify_smart_TimeLinearLayout, modify_SnoozeTimeLinearLayout,
			modify_listLinearLayout, modify_customLL;
	private WheelView modify_alarmAMPMClockWheel, modify_alarmhoursClockWheel, modify_alarmminuteClockWheel;// 闹钟时间
	private WheelView modify_smart_TimeWheel;// 智能叫醒
	private WheelView modify_SnoozeTimeWheel;// 贪睡
	private ListView modify_repeatDateListView;// 重复周期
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
	private int user_id;
	private int state = 1;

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

		setContentView(R.layout.modify_alarmclocklayout);
		Bundle b = getIntent().getExtras();
		user_id = b.getInt("user_id");
		number = b.getInt("number");// 闹钟在列表中的序号
		init();
		try {
			querySmartClock();
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示闹钟的设置，没有这个闹钟时用默认值：上午8:00，智能叫醒关，贪睡10分钟，只一次
	 */
	private void setAlarmClock(String time, String smart, String snooze, String repetition) {
		modify_alarmAMPMClockWheel.setCurrentItem(time.substring(0, 2).equals("PM") ? 1 : 0);
		String[] t = StringUtil.toArray(time.substring(2).trim(), ":");
		modify_alarmhoursClockWheel.setCurrentItem(Integer.parseInt(t[0]) - 1);
		modify_alarmminuteClockWheel.setCurrentItem(Integer.parseInt(t[1]));
		for (int i = 0; i < Smart.length; i++) {
			if (Smart[i].equals(smart)) {
				modify_smart_TimeWheel.setCurrentItem(i);
			}
		}
		for (int i = 0; i < Snooze.length; i++) {
			if (Snooze[i].equals(snooze)) {
				modify_SnoozeTimeWheel.setCurrentItem(i);
			}
		}
		// 重复周期：只一次，每天，周一到周五，或星期的数字
		repeatItem = 3;
		for (int i = 0; i < period.length; i++) {
			if (period[i].equals(repetition)) {
				repeatItem = i;
			}
		}
		if (repeatItem == 3) {
			String[] ss = StringUtil.toArray(repetition, " ");
			for (int i = 0; i < ss.length; i++) {
				for (int j = 0; j < days.length; j++) {
					if (ss[i].equals(String.valueOf(j + 1))) {
						days[j].setChecked(true);
					}
				}
			}
			modify_customLL.setVisibility(View.VISIBLE);
		}
		modify_repeatDateListView.setItemChecked(repeatItem, true);
		modify_alarmClockTimeText.setText(getTime());
		modify_smart_SleepTimeText.setText(Smart[modify_smart_TimeWheel.getCurrentItem()]);
		modify_snoozeSleepTimeText.setText(Snooze[modify_SnoozeTimeWheel.getCurrentItem()]);
		modify_repeatTimeText.setText(getRepeatText());
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		modify_Cancelbtn = (Button) findViewById(R.id.modify_Cancelbtn);
		modify_Cancelbtn.setOnClickListener(this);
		modify_setAlarmClockBtn = (Button) findViewById(R.id.modify_setAlarmClockBtn);
		modify_setAlarmClockBtn.setOnClickListener(this);
		modify_alarmClockTimeRl = (RelativeLayout) findViewById(R.id.modify_alarmClockTimeRl);
		modify_alarmClockTimeRl.setOnClickListener(this);
		modify_smart_SleepTimeRl = (RelativeLayout) findViewById(R.id.modify_smart_SleepTimeRl);
		modify_smart_SleepTimeRl.setOnClickListener(this);
		modify_snoozeSleepTimeRl = (RelativeLayout) findViewById(R.id.modify_snoozeSleepTimeRl);
		modify_snoozeSleepTimeRl.setOnClickListener(this);
		modify_repeatRl = (RelativeLayout) findViewById(R.id.modify_repeatRl);
		modify_repeatRl.setOnClickListener(this);
		modify_alarmClockTimeText = (TextView) findViewById(R.id.modify_alarmClockTimeText);
		modify_smart_SleepTimeText = (TextView) findViewById(R.id.modify_smart_SleepTimeText);
		modify_snoozeSleepTimeText = (TextView) findViewById(R.id.modify_snoozeSleepTimeText);
		modify_repeatTimeText = (TextView) findViewById(R.id.modify_repeatTimeText);
		modify_alarmClockLinearLayout = (LinearLayout) findViewById(R.id.modify_alarmClockLinearLayout);
		modify_smart_TimeLinearLayout = (LinearLayout) findViewById(R.id.modify_smart_TimeLinearLayout);
		modify_SnoozeTimeLinearLayout = (LinearLayout) findViewById(R.id.modify_SnoozeTimeLinearLayout);
		modify_listLinearLayout = (LinearLayout) findViewById(R.id.modify_listLinearLayout);
		modify_customLL = (LinearLayout) findViewById(R.id.modify_customLL);

		modify_alarmAMPMClockWheel = (WheelView) findViewById(R.id.modify_alarmAMPMClockWheel);
		modify_alarmAMPMClockWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, AMPM));// 上下午
		modify_alarmAMPMClockWheel.addChangingListener(this);
		modify_alarmhoursClockWheel = (WheelView) findViewById(R.id.modify_alarmhoursClockWheel);
		modify_alarmhoursClockWheel.setViewAdapter(new NumericWheelAdapter(this, 1, 12));
		modify_alarmhoursClockWheel.setCyclic(true);
		modify_alarmhoursClockWheel.addChangingListener(this);
		modify_alarmminuteClockWheel = (WheelView) findViewById(R.id.modify_alarmminuteClockWheel);
		modify_alarmminuteClockWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 59));
		modify_alarmminuteClockWheel.setCyclic(true);
		modify_alarmminuteClockWheel.addChangingListener(this);

		modify_smart_TimeWheel = (WheelView) findViewById(R.id.modify_smart_TimeWheel);
		modify_smart_TimeWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, Smart));
		modify_smart_TimeWheel.addChangingListener(this);
		modify_SnoozeTimeWheel = (WheelView) findViewById(R.id.modify_SnoozeTimeWheel);
		modify_SnoozeTimeWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, Snooze));
		modify_SnoozeTimeWheel.addChangingListener(this);

		modify_repeatDateListView = (ListView) findViewById(R.id.modify_repeatDateListView);
		modify_repeatDateListView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, Repeat));
		modify_repeatDateListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		modify_repeatDateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				repeatItem = position;
				modify_customLL.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
				modify_repeatTimeText.setText(getRepeatText());
			}
		});

		days[0] = (CheckBox) findViewById(R.id.Monday);
		days[1] = (CheckBox) findViewById(R.id.Tuesday);
		days[2] = (CheckBox) findViewById(R.id.Wednesday);
		days[3] = (CheckBox) findViewById(R.id.Thursday);
		days[4] = (CheckBox) findViewById(R.id.Friday);
		days[5] = (CheckBox) findViewById(R.id.Saturday);
		days[6] = (CheckBox) findViewById(R.id.Sunday);
		for (int i = 0; i < days.length; i++) {
			days[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					modify_repeatTimeText.setText(getRepeatText());
				}
			});
		}
	}

	// 闹钟时间 "AM 8:00"
	private String getTime() {
		return AMPM[modify_alarmAMPMClockWheel.getCurrentItem()] + " "
				+ (modify_alarmhoursClockWheel.getCurrentItem() + 1) + ":"
				+ (modify_alarmminuteClockWheel.getCurrentItem() < 10 ? "0"
						+ modify_alarmminuteClockWheel.getCurrentItem()
						: modify_alarmminuteClockWheel.getCurrentItem());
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
		modify_alarmClockLinearLayout.setVisibility(View.GONE);
		modify_smart_TimeLinearLayout.setVisibility(View.GONE);
		modify_SnoozeTimeLinearLayout.setVisibility(View.GONE);
		modify_listLinearLayout.setVisibility(View.GONE);
		layout.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	/**
	 * 查询闹钟
	 * 
	 * @throws JException
	 */
	private void querySmartClock() throws JException {
		Uoi uoi = new Uoi("querySmartClock");
		uoi.set("user_id", user_id);
		ServicesBase.connectService(this, uoi, false);
	}

	/**
	 * 保存闹钟
	 * 
	 * @throws JException
	 */
	private void addSmartClock() throws JException {
		Uoi uoi = new Uoi("addSmartClock");
		uoi.set("user_id", user_id);
		uoi.set("state", state);
		uoi.set("alarm_clock_time", getTime());
		uoi.set("smart_sleep", Smart[modify_smart_TimeWheel.getCurrentItem()]);
		uoi.set("Snooze_time", Snooze[modify_SnoozeTimeWheel.getCurrentItem()]);
		uoi.set("Repetition_period", getPeriod());
		uoi.set("number", number);
		ServicesBase.connectService(this, uoi, false);
	}

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		try {
			if (uoo != null && uoo.iCode > 0
					&& uoi.sService.equals("querySmartClock")) {
				DataSet ds = uoo.getDataSet("ds");
				if (number < ds.size()) {
					Row row = (Row) ds.get(number);
					state = Integer.parseInt(row.getString("state"));
					setAlarmClock(row.getString("alarm_clock_time"),
							row.getString("smart_sleep"),
							row.getString("Snooze_time"),
							row.getString("Repetition_period"));
				} else {
					setAlarmClock("AM 8:00", Smart[0], Snooze[2], period[0]);
				}
			}
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_Cancelbtn:// 取消
			finish();
			break;
		case R.id.modify_setAlarmClockBtn:// 保存
			try {
				addSmartClock();
				AlarmClockActivity.isChange = true;
			} catch (JException e) {
				e.printStackTrace();
			}
			finish();
			break;
		case R.id.modify_alarmClockTimeRl:// 闹钟时间选择器
			show(modify_alarmClockLinearLayout);
			break;
		case R.id.modify_smart_SleepTimeRl:// 智能叫醒选择器
			show(modify_smart_TimeLinearLayout);
			break;
		case R.id.modify_snoozeSleepTimeRl:// 贪睡选择器
			show(modify_SnoozeTimeLinearLayout);
			break;
		case R.id.modify_repeatRl:// 重复周期
			show(modify_listLinearLayout);
			break;
		default:
			break;
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {
		case R.id.modify_alarmAMPMClockWheel:
		case R.id.modify_alarmhoursClockWheel:
		case R.id.modify_alarmminuteClockWheel:
			modify_alarmClockTimeText.setText(getTime());
			break;
		case R.id.modify_smart_TimeWheel:
			modify_smart_SleepTimeText.setText(Smart[modify_smart_TimeWheel.getCurrentItem()]);
			break;
		case R.id.modify_SnoozeTimeWheel:
			modify_snoozeSleepTimeText.setText(Snooze[modify_SnoozeTimeWheel.getCurrentItem()]);
			break;
		default:
			break;
		}
	}
}
