package com.lannetia.Gazella.activity.homepage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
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
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 闲置提醒设置界面
 */
public class IdleRemindActivity extends BaseActivity implements View.OnClickListener,
		OnWheelChangedListener {
	private Button Cancelbtn, save_idle_remind_btn;// 取消，保存
	private RelativeLayout Idle_Remind_tips_rl;// 提示
	private CheckBox openIdleRemindBtn;// 开关
	private RelativeLayout onactivityOverRl, startTimeRl, endTimeRl;// 展示wheelView的控件
	private TextView onactivityOverTimeText, startTimeText, endTimeText;
	private LinearLayout start_time_Wheel_LinearLayout, end_time_Wheel_LinearLayout;
	private WheelView on_activity_OverWheel;// 无活动时间
	private WheelView start_time_AMPM_Wheel, start_time_hours_Wheel, start_time_min_Wheel;// 开始时间
	private WheelView end_time_AMPM_Wheel, end_time_hours_Wheel, end_time_min_Wheel;// 结束时间

	private String AMPM[] = { "AM", "PM" };
	private int[] noActivityTime = new int[] { 15, 30, 45, 60, 75, 90, 105, 120 };// 无活动时间(分钟)
	private String[] noActivity = new String[8];

	private int state;
	private String no_activity_time, start_time, end_time;
	private int state1;
	private String no_activity_time1, start_time1, end_time1;
	private boolean isFrist = true;

	// 手环连接: 1 已连接时发送, 0 手环回答 (未确认时重新发送), 断开或无法连接时关闭
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (new String(msg.getData().getByteArray("mData")).startsWith("IDLEALERTOK")) {
					finish();
				} else {
					sendIdle();
				}
				break;
			case 1:
				sendIdle();
				break;
			default:
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		for (int i = 0; i < noActivityTime.length; i++) {
			noActivity[i] = noActivityTime[i] + getResources().getString(R.string.min);
		}
		setContentView(R.layout.idle_remind_layout);
		init();
		try {
			queryIdleRemind();// 查询闲置提醒设置
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		Cancelbtn = (Button) findViewById(R.id.Cancelbtn);
		Cancelbtn.setOnClickListener(this);
		save_idle_remind_btn = (Button) findViewById(R.id.save_idle_remind_btn);
		save_idle_remind_btn.setOnClickListener(this);
		Idle_Remind_tips_rl = (RelativeLayout) findViewById(R.id.Idle_Remind_tips_rl);
		onactivityOverRl = (RelativeLayout) findViewById(R.id.onactivityOverRl);
		onactivityOverRl.setOnClickListener(this);
		onactivityOverRl.setEnabled(false);
		startTimeRl = (RelativeLayout) findViewById(R.id.startTimeRl);
		startTimeRl.setOnClickListener(this);
		startTimeRl.setEnabled(false);
		endTimeRl = (RelativeLayout) findViewById(R.id.endTimeRl);
		endTimeRl.setOnClickListener(this);
		endTimeRl.setEnabled(false);
		onactivityOverTimeText = (TextView) findViewById(R.id.onactivityOverTimeText);
		startTimeText = (TextView) findViewById(R.id.startTimeText);
		endTimeText = (TextView) findViewById(R.id.endTimeText);
		start_time_Wheel_LinearLayout = (LinearLayout) findViewById(R.id.start_time_Wheel_LinearLayout);
		end_time_Wheel_LinearLayout = (LinearLayout) findViewById(R.id.end_time_Wheel_LinearLayout);

		openIdleRemindBtn = (CheckBox) findViewById(R.id.openIdleRemindBtn);
		openIdleRemindBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						onactivityOverRl.setEnabled(isChecked);
						startTimeRl.setEnabled(isChecked);
						endTimeRl.setEnabled(isChecked);
						state = isChecked ? 1 : 0;
					}
				});

		on_activity_OverWheel = (WheelView) findViewById(R.id.on_activity_OverWheel);
		on_activity_OverWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, noActivity));
		on_activity_OverWheel.addChangingListener(this);

		ArrayWheelAdapter<String> arrAdapter = new ArrayWheelAdapter<String>(this, AMPM);
		start_time_AMPM_Wheel = (WheelView) findViewById(R.id.start_time_AMPM_Wheel);
		start_time_AMPM_Wheel.setViewAdapter(arrAdapter);// 上下午
		start_time_AMPM_Wheel.addChangingListener(this);
		start_time_hours_Wheel = (WheelView) findViewById(R.id.start_time_hours_Wheel);
		start_time_hours_Wheel.setViewAdapter(new NumericWheelAdapter(this, 1, 12));
		start_time_hours_Wheel.setCyclic(true);
		start_time_hours_Wheel.addChangingListener(this);
		start_time_min_Wheel = (WheelView) findViewById(R.id.start_time_min_Wheel);
		start_time_min_Wheel.setViewAdapter(new NumericWheelAdapter(this, 0, 59));
		start_time_min_Wheel.setCyclic(true);
		start_time_min_Wheel.addChangingListener(this);

		end_time_AMPM_Wheel = (WheelView) findViewById(R.id.end_time_AMPM_Wheel);
		end_time_AMPM_Wheel.setViewAdapter(arrAdapter);// 上下午
		end_time_AMPM_Wheel.addChangingListener(this);
		end_time_hours_Wheel = (WheelView) findViewById(R.id.end_time_hours_Wheel);
		end_time_hours_Wheel.setViewAdapter(new NumericWheelAdapter(this, 1, 12));
		end_time_hours_Wheel.setCyclic(true);
		end_time_hours_Wheel.addChangingListener(this);
		end_time_min_Wheel = (WheelView) findViewById(R.id.end_time_min_Wheel);
		end_time_min_Wheel.setViewAdapter(new NumericWheelAdapter(this, 0, 59));
		end_time_min_Wheel.setCyclic(true);
		end_time_min_Wheel.addChangingListener(this);
	}

	/**
	 * 判断是否退出
	 */
	private void dialog(Context context) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(getResources().getString(R.string.warning))
				.setMessage(getResources().getString(R.string.Thesettinghasrevisions))
				.setPositiveButton(getResources().getString(R.string.No),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						})
				.setNegativeButton(getResources().getString(R.string.Yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create();
		dialog.show();
	}

	// 时间文本 "AM 9:30"
	private String getTime(WheelView ampm, WheelView hours, WheelView min) {
		return AMPM[ampm.getCurrentItem()] + " " + (hours.getCurrentItem() + 1) + ":"
				+ (min.getCurrentItem() < 10 ? "0" + min.getCurrentItem() : min.getCurrentItem());
	}

	// 根据时间文本设置选择框
	private void setTime(String time, WheelView ampm, WheelView hours, WheelView min) {
		ampm.setCurrentItem(time.substring(0, 2).equals("PM") ? 1 : 0);
		String[] t = StringUtil.toArray(time.substring(2).trim(), ":");
		hours.setCurrentItem(Integer.parseInt(t[0]) - 1);
		min.setCurrentItem(Integer.parseInt(t[1]));
	}

	// 隐藏提醒
	private void hidden() {
		if (on_activity_OverWheel.getVisibility() == View.VISIBLE
				|| start_time_Wheel_LinearLayout.getVisibility() == View.VISIBLE
				|| end_time_Wheel_LinearLayout.getVisibility() == View.VISIBLE) {
			Idle_Remind_tips_rl.setVisibility(View.GONE);
		} else {
			Idle_Remind_tips_rl.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Cancelbtn:// 取消
			if (isFrist || state1 == state && no_activity_time1.equals(no_activity_time)
					&& start_time1.equals(start_time) && end_time1.equals(end_time)) {
				finish();
			} else {
				dialog(this);
			}
			break;
		case R.id.save_idle_remind_btn:// 保存
			try {
				addIdleRemind();
			} catch (JException e) {
				e.printStackTrace();
			}
			// 连接配对的手环, 把保存的闲置提醒送过去
			GazelleApplication.mService.setActivityHandler(mHandler);
			GazelleApplication.mService.registe(GazelleApplication.UUID);
			break;
		case R.id.onactivityOverRl:// 无活动时间选择器
			if (on_activity_OverWheel.getVisibility() == View.VISIBLE) {
				on_activity_OverWheel.setVisibility(View.GONE);
			} else {
				on_activity_OverWheel.setVisibility(View.VISIBLE);
				start_time_Wheel_LinearLayout.setVisibility(View.GONE);
				end_time_Wheel_LinearLayout.setVisibility(View.GONE);
			}
			hidden();
			break;
		case R.id.startTimeRl:// 开始时间选择器
			if (start_time_Wheel_LinearLayout.getVisibility() == View.VISIBLE) {
				start_time_Wheel_LinearLayout.setVisibility(View.GONE);
			} else {
				start_time_Wheel_LinearLayout.setVisibility(View.VISIBLE);
				on_activity_OverWheel.setVisibility(View.GONE);
				end_time_Wheel_LinearLayout.setVisibility(View.GONE);
			}
			hidden();
			break;
		case R.id.endTimeRl:// 结束时间选择器
			if (end_time_Wheel_LinearLayout.getVisibility() == View.VISIBLE) {
				end_time_Wheel_LinearLayout.setVisibility(View.GONE);
			} else {
				end_time_Wheel_LinearLayout.setVisibility(View.VISIBLE);
				on_activity_OverWheel.setVisibility(View.GONE);
				start_time_Wheel_LinearLayout.setVisibility(View.GONE);
			}
			hidden();
			break;
		default:
			break;
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {
		case R.id.on_activity_OverWheel:
			no_activity_time = String.valueOf(noActivityTime[on_activity_OverWheel.getCurrentItem()]);
			onactivityOverTimeText.setText(noActivity[on_activity_OverWheel.getCurrentItem()]);
			break;
		case R.id.start_time_AMPM_Wheel:
		case R.id.start_time_hours_Wheel:
		case R.id.start_time_min_Wheel:
			start_time = getTime(start_time_AMPM_Wheel, start_time_hours_Wheel, start_time_min_Wheel);
			startTimeText.setText(start_time);
			break;
		case R.id.end_time_AMPM_Wheel:
		case R.id.end_time_hours_Wheel:
		case R.id.end_time_min_Wheel:
			end_time = getTime(end_time_AMPM_Wheel, end_time_hours_Wheel, end_time_min_Wheel);
			endTimeText.setText(end_time);
			break;
		default:
			break;
		}
	}

	// 闲置提醒送到手环: 开始时, 分, 结束时, 分, 无活动时间, E 开 / D 关 (同 SettingsFragmentActivity.sendIdle)
	private void sendIdle() {
		String[] s = StringUtil.toArray(start_time.substring(2).trim(), ":");
		String[] e = StringUtil.toArray(end_time.substring(2).trim(), ":");
		GazelleApplication.mService.sendData("IDLEALERT", new byte[] {
				(byte) (Integer.parseInt(s[0]) + (start_time.startsWith("PM") ? 12 : 0)), (byte) Integer.parseInt(s[1]),
				(byte) (Integer.parseInt(e[0]) + (end_time.startsWith("PM") ? 12 : 0)), (byte) Integer.parseInt(e[1]),
				(byte) Integer.parseInt(no_activity_time), (byte) (state == 1 ? 'E' : 'D') });
	}

	/**
	 * 查询闲置提醒
	 * 
	 * @throws JException
	 */
	private void queryIdleRemind() throws JException {
		Uoi uoi = new Uoi("queryIdleRemind");
		uoi.set("user_id", GazelleApplication.USER_ID);
		ServicesBase.connectService(this, uoi, true);
	}

	/**
	 * 保存闲置提醒
	 * 
	 * @throws JException
	 */
	private void addIdleRemind() throws JException {
		Uoi uoi = new Uoi("addIdleRemind");
		uoi.set("user_id", GazelleApplication.USER_ID);
		uoi.set("state", state);
		uoi.set("no_activity_time", no_activity_time);
		uoi.set("start_time", start_time);
		uoi.set("end_time", end_time);
		ServicesBase.connectService(this, uoi, false);
	}

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		try {
			if (uoo != null && uoo.iCode > 0
					&& uoi.sService.equals("queryIdleRemind")) {
				DataSet ds = uoo.getDataSet("ds");
				for (int i = 0; i < ds.size(); i++) {
					Row row = (Row) ds.get(i);
					state = Integer.parseInt(row.getString("state"));
					no_activity_time = row.getString("no_activity_time");
					start_time = row.getString("start_time");
					end_time = row.getString("end_time");
				}
				if (ds.size() == 0) {
					state = 0;
					no_activity_time = "45";
					start_time = "AM 9:30";
					end_time = "PM 5:00";
					addIdleRemind();
				}
				if (isFrist) {
					state1 = state;
					no_activity_time1 = no_activity_time;
					start_time1 = start_time;
					end_time1 = end_time;
					isFrist = false;
				}
				// 设置选择框会触发onChanged，先保存查询到的值
				String noActivity_time = no_activity_time, startTime = start_time, endTime = end_time;
				for (int i = 0; i < noActivityTime.length; i++) {
					if (no_activity_time.equals(String.valueOf(noActivityTime[i]))) {
						on_activity_OverWheel.setCurrentItem(i);
					}
				}
				setTime(start_time, start_time_AMPM_Wheel, start_time_hours_Wheel, start_time_min_Wheel);
				setTime(end_time, end_time_AMPM_Wheel, end_time_hours_Wheel, end_time_min_Wheel);
				no_activity_time = noActivity_time;
				start_time = startTime;
				end_time = endTime;
				onactivityOverTimeText.setText(no_activity_time + getResources().getString(R.string.min));
				startTimeText.setText(start_time);
				endTimeText.setText(end_time);
				openIdleRemindBtn.setChecked(state == 1);
			}
		} catch (JException e) {
			e.printStackTrace();
		}
	}
}
