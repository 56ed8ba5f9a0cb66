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
import com.welmedor.utility.StringUtil;
import com.lannetia.Gazella.exchange.ServicesBase;
import com.elvomex.newband.BaseActivity;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 添加闹钟界面；修改闹钟界面继承它，换上自己的布局和组件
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

	protected String[] Snooze = new String[6];
	protected String[] Smart = new String[4];
	private String[] custom = new String[7];
	private String[] Repeat = new String[4];
	private String AMPM[] = { "AM", "PM" };
	// 保存的重复周期，自定义时保存星期的数字 "1 3 5"
	protected String[] period = { "Only one time", "everyday", "one to friday" };
	private int repeatItem = 0;
	protected int number;
	protected int state = 1;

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

		setContentView(getLayoutId());
		init();
		load(getIntent().getExtras());
	}

	/**
	 * 新闹钟：默认上午8:00，智能叫醒关，贪睡10分钟，只一次
	 */
	protected void load(Bundle b) {
		number = b.getInt("number");// 新闹钟的序号
		setAlarmClock("AM 8:00", Smart[0], Snooze[2], period[0]);
	}

	// 界面的布局
	protected int getLayoutId() {
		return R.layout.addalarmclocklayout;
	}

	/**
	 * 界面组件的id，按这个顺序：取消，保存；闹钟时间、智能叫醒、贪睡、重复周期的一行，它们的文字，它们的选择器，自定义；
	 * 上下午、时、分、智能叫醒、贪睡的滚轮，重复周期的列表；周一到周日
	 */
	protected int[] getViewIds() {
		return new int[] { R.id.Cancelbtn, R.id.setAlarmClockBtn,
				R.id.alarmClockTimeRl, R.id.smart_SleepTimeRl, R.id.snoozeSleepTimeRl, R.id.repeatRl,
				R.id.alarmClockTimeText, R.id.smart_SleepTimeText, R.id.snoozeSleepTimeText, R.id.addrepeatTimeText,
				R.id.alarmClockLinearLayout, R.id.smart_TimeLinearLayout, R.id.SnoozeTimeLinearLayout,
				R.id.listLinearLayout, R.id.addmodify_customLL,
				R.id.alarmAMPMClockWheel, R.id.alarmhoursClockWheel, R.id.alarmminuteClockWheel,
				R.id.smart_TimeWheel, R.id.SnoozeTimeWheel, R.id.repeatDateListView,
				R.id.addMonday, R.id.addTuesday, R.id.addWednesday, R.id.addThursday, R.id.addFriday,
				R.id.addSaturday, R.id.addSunday };
	}

	// 闹钟的用户
	protected int getClockUserId() {
		return GazelleApplication.USER_ID;
	}

	/**
	 * 显示闹钟的设置
	 */
	protected void setAlarmClock(String time, String smart, String snooze, String repetition) {
		alarmAMPMClockWheel.setCurrentItem(time.substring(0, 2).equals("PM") ? 1 : 0);
		String[] t = StringUtil.toArray(time.substring(2).trim(), ":");
		alarmhoursClockWheel.setCurrentItem(Integer.parseInt(t[0]) - 1);
		alarmminuteClockWheel.setCurrentItem(Integer.parseInt(t[1]));
		for (int i = 0; i < Smart.length; i++) {
			if (Smart[i].equals(smart)) {
				smart_TimeWheel.setCurrentItem(i);
			}
		}
		for (int i = 0; i < Snooze.length; i++) {
			if (Snooze[i].equals(snooze)) {
				SnoozeTimeWheel.setCurrentItem(i);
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
			addmodify_customLL.setVisibility(View.VISIBLE);
		}
		repeatDateListView.setItemChecked(repeatItem, true);
		alarmClockTimeText.setText(getTime());
		smart_SleepTimeText.setText(Smart[smart_TimeWheel.getCurrentItem()]);
		snoozeSleepTimeText.setText(Snooze[SnoozeTimeWheel.getCurrentItem()]);
		addrepeatTimeText.setText(getRepeatText());
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		int[] id = getViewIds();
		int n = 0;
		Cancelbtn = (Button) findViewById(id[n++]);
		Cancelbtn.setOnClickListener(this);
		setAlarmClockBtn = (Button) findViewById(id[n++]);
		setAlarmClockBtn.setOnClickListener(this);
		alarmClockTimeRl = (RelativeLayout) findViewById(id[n++]);
		alarmClockTimeRl.setOnClickListener(this);
		smart_SleepTimeRl = (RelativeLayout) findViewById(id[n++]);
		smart_SleepTimeRl.setOnClickListener(this);
		snoozeSleepTimeRl = (RelativeLayout) findViewById(id[n++]);
		snoozeSleepTimeRl.setOnClickListener(this);
		repeatRl = (RelativeLayout) findViewById(id[n++]);
		repeatRl.setOnClickListener(this);
		alarmClockTimeText = (TextView) findViewById(id[n++]);
		smart_SleepTimeText = (TextView) findViewById(id[n++]);
		snoozeSleepTimeText = (TextView) findViewById(id[n++]);
		addrepeatTimeText = (TextView) findViewById(id[n++]);
		alarmClockLinearLayout = (LinearLayout) findViewById(id[n++]);
		smart_TimeLinearLayout = (LinearLayout) findViewById(id[n++]);
		SnoozeTimeLinearLayout = (LinearLayout) findViewById(id[n++]);
		listLinearLayout = (LinearLayout) findViewById(id[n++]);
		addmodify_customLL = (LinearLayout) findViewById(id[n++]);

		alarmAMPMClockWheel = (WheelView) findViewById(id[n++]);
		alarmAMPMClockWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, AMPM));// 上下午
		alarmAMPMClockWheel.addChangingListener(this);
		alarmhoursClockWheel = (WheelView) findViewById(id[n++]);
		alarmhoursClockWheel.setViewAdapter(new NumericWheelAdapter(this, 1, 12));
		alarmhoursClockWheel.setCyclic(true);
		alarmhoursClockWheel.addChangingListener(this);
		alarmminuteClockWheel = (WheelView) findViewById(id[n++]);
		alarmminuteClockWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 59));
		alarmminuteClockWheel.setCyclic(true);
		alarmminuteClockWheel.addChangingListener(this);

		smart_TimeWheel = (WheelView) findViewById(id[n++]);
		smart_TimeWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, Smart));
		smart_TimeWheel.addChangingListener(this);
		SnoozeTimeWheel = (WheelView) findViewById(id[n++]);
		SnoozeTimeWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, Snooze));
		SnoozeTimeWheel.addChangingListener(this);

		repeatDateListView = (ListView) findViewById(id[n++]);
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

		for (int i = 0; i < days.length; i++) {
			days[i] = (CheckBox) findViewById(id[n++]);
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
		uoi.set("user_id", getClockUserId());
		uoi.set("state", state);
		uoi.set("alarm_clock_time", getTime());
		uoi.set("smart_sleep", Smart[smart_TimeWheel.getCurrentItem()]);
		uoi.set("Snooze_time", Snooze[SnoozeTimeWheel.getCurrentItem()]);
		uoi.set("Repetition_period", getPeriod());
		uoi.set("number", number);
		ServicesBase.connectService(this, uoi, false);
	}

	@Override
	public void onClick(View v) {
		if (v == Cancelbtn) {// 取消
			finish();
		} else if (v == setAlarmClockBtn) {// 保存
			try {
				addSmartClock();
				AlarmClockActivity.isChange = true;
			} catch (JException e) {
				e.printStackTrace();
			}
			finish();
		} else if (v == alarmClockTimeRl) {// 闹钟时间选择器
			show(alarmClockLinearLayout);
		} else if (v == smart_SleepTimeRl) {// 智能叫醒选择器
			show(smart_TimeLinearLayout);
		} else if (v == snoozeSleepTimeRl) {// 贪睡选择器
			show(SnoozeTimeLinearLayout);
		} else if (v == repeatRl) {// 重复周期
			show(listLinearLayout);
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == alarmAMPMClockWheel || wheel == alarmhoursClockWheel || wheel == alarmminuteClockWheel) {
			alarmClockTimeText.setText(getTime());
		} else if (wheel == smart_TimeWheel) {
			smart_SleepTimeText.setText(Smart[smart_TimeWheel.getCurrentItem()]);
		} else if (wheel == SnoozeTimeWheel) {
			snoozeSleepTimeText.setText(Snooze[SnoozeTimeWheel.getCurrentItem()]);
		}
	}
}
