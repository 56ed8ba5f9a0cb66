/*
 * An Android screen where the user turns a call reminder on or off and picks its start and end
 * times on AM/PM, hour and minute wheels. onCreate builds the views and wheels, then asks the
 * server for the saved setting; callbackByExchange reads the reply into star_time, end_time and
 * state and moves the checkbox and wheels to match. Save sends those values back through
 * addCallReminder and opens CallSynchronousActivity; onActivityResult reads its result to start or
 * stop PhoneService. Cancel compares the on-screen values with a snapshot of the first reply and
 * asks before leaving if they differ. Bluetooth device selection leads to ble(), whose Handler
 * runs MyTask and closes a progress dialog.
 */
package com.lannetia.Gazella.activity.homepage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.lannetia.Gazella.BroadcastReceiver.PhoneService;
import com.lannetia.Gazella.exchange.ServicesBase;
import com.lannetia.Gazella.synchronous.CallSynchronousActivity;
import com.lannetia.Gazella.synchronous.DeviceScanActivity;
import com.lannetia.Gazella.utils.CommonView;
import com.elvomex.newband.BaseActivity;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class PhoneCallsActivity extends BaseActivity {
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Start and end each use three wheels: AM/PM, hour and minute. Any movement on any wheel
	 * rebuilds the matching text label.
	 */
	private WheelView phone_start_Time_hours_Wheel, phone_start_Time_min_Wheel,//开始时间的时分
			phone_start_Time_AMPM_Wheel, phone_end_Time_hours_Wheel,
			phone_end_Time_min_Wheel, phone_end_Time_AMPM_Wheel;// 上下午
	private TextView phone_start_time_Text, phone_end_time_text;
	private LinearLayout phone_start_Time_LinearLayout, phone_end_Time_LinearLayout;// 开始时间，结束时间的展示
	
	private Button  save_phone_calls_btn, // 保存
			phone_calls_Cancel_btn;// 取消
	private CheckBox phone_calls_open_Btn;// 开关

	private RelativeLayout phone_start_Rl, phone_end_time_Rl, phone_tips_rl;// 展示wheelView的控件

	private PhoneService PhoneService;
	/**
	 * Times as display text such as "AM 9:30". They are filled from the server reply or, on save,
	 * read back from the two labels, then sent by addCallReminder.
	 */
	private String end_time, star_time;

	private String AMPM[] = { "AM", "PM" };

	/**
	 * Makes only the first query reply fill the start1/end1/state1 snapshot that Cancel compares
	 * against.
	 */
	private boolean isFrist = true;
	/**
	 * Reminder switch: 1 on, 0 off. It is written by the checkbox listener and the reply handler
	 * and sent to the server on save.
	 */
	private int state;
	/**
	 * Static and reset to true on each onCreate. Only the dialog's discard button clears it, and
	 * while it is false Cancel finishes without comparing.
	 */
	public static boolean isChange = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_calls_reminding);
		init();
		// init must run before WheelViewInit, because WheelViewInit writes into the labels that
		// init looks up.
		isChange = true;// 选择时间是否改变一直
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		WheelViewInit();// 初始化选择时间
		try {
			// Sent after the wheels exist, so the reply handler can move them to the saved times.
			queryCallReminder();// 查询来电提醒设置
		} catch (JException e) {
			e.printStackTrace();
		}
		
	}

	private void init() {
		phone_tips_rl=(RelativeLayout)findViewById(R.id.phone_tips_rl);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		save_phone_calls_btn = (Button) findViewById(R.id.save_phone_calls_btn);
		save_phone_calls_btn.setOnClickListener(new mOnclicklistener());
		phone_start_time_Text = (TextView) findViewById(R.id.phone_start_time_Text);//开始时间的显示框
		phone_end_time_text = (TextView) findViewById(R.id.phone_end_time_Text);//结束时间的显示框
		phone_start_Time_LinearLayout = (LinearLayout) findViewById(R.id.phone_start_Time_LinearLayout);
		phone_end_Time_LinearLayout = (LinearLayout) findViewById(R.id.phone_end_Time_LinearLayout);
		phone_calls_Cancel_btn = (Button) findViewById(R.id.phone_calls_Cancel_btn);
		phone_calls_Cancel_btn.setOnClickListener(new mOnclicklistener());
		phone_start_Rl = (RelativeLayout) findViewById(R.id.phone_start_Rl);
		phone_start_Rl.setOnClickListener(new mOnclicklistener());
		// Both time rows start disabled and become clickable only when the checkbox is checked.
		phone_start_Rl.setEnabled(false);
		phone_end_time_Rl = (RelativeLayout) findViewById(R.id.phone_end_time_Rl);
		phone_end_time_Rl.setOnClickListener(new mOnclicklistener());
		phone_end_time_Rl.setEnabled(false);
		phone_calls_open_Btn = (CheckBox) findViewById(R.id.phone_calls_open_Btn);
		phone_calls_open_Btn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Besides enabling the rows and swapping their backgrounds, this keeps
						// state in step with the checkbox, and state is what save sends.
						if (isChecked) {
							phone_start_Rl.setBackgroundResource(R.drawable.bg_08);
							phone_end_time_Rl.setBackgroundResource(R.drawable.bg_08);
							phone_start_Rl.setEnabled(true);
							phone_end_time_Rl.setEnabled(true);
							state = 1;
						} else {
							phone_start_Rl.setBackgroundResource(R.drawable.bg_09);
							phone_start_Rl.setEnabled(false);
							phone_end_time_Rl.setBackgroundResource(R.drawable.bg_09);
							phone_end_time_Rl.setEnabled(false);
							state = 0;
						}
					}

				});

	}

	private void WheelViewInit() {
		// 开始时间
		phone_start_Time_AMPM_Wheel = (WheelView) findViewById(R.id.phone_start_Time_AMPM_Wheel);
		// One AM/PM adapter is shared by the start and end wheels. Index 0 is "AM" and 1 is "PM",
		// which also indexes the AMPM array when the labels are built.
		ArrayWheelAdapter<String> arrAdapter = new ArrayWheelAdapter<String>(
				this, AMPM);
		phone_start_Time_AMPM_Wheel.setViewAdapter(arrAdapter);// 上下午
		phone_start_Time_AMPM_Wheel.setCurrentItem(0);
		phone_start_Time_AMPM_Wheel.addChangingListener(new mOnWheelChangedListener());

		phone_start_Time_hours_Wheel = (WheelView) findViewById(R.id.phone_start_Time_hours_Wheel);
		// The hours adapter runs from 1 to 12, so the wheel index is the hour minus one; the
		// labels add 1 back.
		phone_start_Time_hours_Wheel.setViewAdapter(new NumericWheelAdapter(this, 1, 12));
		phone_start_Time_hours_Wheel.setCurrentItem(0);
		phone_start_Time_hours_Wheel.setCyclic(true);
		phone_start_Time_hours_Wheel.addChangingListener(new mOnWheelChangedListener());

		phone_start_Time_min_Wheel = (WheelView) findViewById(R.id.phone_start_Time_min_Wheel);
		// The minutes adapter runs from 0 to 59, so the index equals the minute. Values under 10
		// get a leading "0" in the labels.
		phone_start_Time_min_Wheel.setViewAdapter(new NumericWheelAdapter(this,0, 59));
		phone_start_Time_min_Wheel.setCurrentItem(0);
		phone_start_Time_min_Wheel.setCyclic(true);
		phone_start_Time_min_Wheel.addChangingListener(new mOnWheelChangedListener());

		// 结束时间
		phone_end_Time_AMPM_Wheel = (WheelView) findViewById(R.id.phone_end_Time_AMPM_Wheel);
		phone_end_Time_AMPM_Wheel.setViewAdapter(arrAdapter);//上下午
		phone_end_Time_AMPM_Wheel.setCurrentItem(0);
		phone_end_Time_AMPM_Wheel.addChangingListener(new mOnWheelChangedListener());

		phone_end_Time_hours_Wheel = (WheelView) findViewById(R.id.phone_end_Time_hours_Wheel);
		phone_end_Time_hours_Wheel.setViewAdapter(new NumericWheelAdapter(this, 1, 12));
		phone_end_Time_hours_Wheel.setCurrentItem(0);
		phone_end_Time_hours_Wheel.setCyclic(true);
		phone_end_Time_hours_Wheel.addChangingListener(new mOnWheelChangedListener());

		phone_end_Time_min_Wheel = (WheelView) findViewById(R.id.phone_end_Time_min_Wheel);
		phone_end_Time_min_Wheel.setViewAdapter(new NumericWheelAdapter(this, 0, 59));
		phone_end_Time_min_Wheel.setCurrentItem(0);
		phone_end_Time_min_Wheel.setCyclic(true);
		phone_end_Time_min_Wheel.addChangingListener(new mOnWheelChangedListener());

		// With every wheel at index 0, this gives "AM " + (0+1) + ":" + "00", which is "AM 1:00".
		// The end label is built the same way.
		phone_start_time_Text.setText(AMPM[phone_start_Time_AMPM_Wheel.getCurrentItem()] + " "
						+ (phone_start_Time_hours_Wheel.getCurrentItem() + 1)
						+ ":"
						+ (phone_start_Time_min_Wheel.getCurrentItem() < 10 ? "0"
								+ phone_start_Time_min_Wheel.getCurrentItem()
								: phone_start_Time_min_Wheel.getCurrentItem()));

		phone_end_time_text.setText(AMPM[phone_end_Time_AMPM_Wheel.getCurrentItem()] + " "
						+ (phone_end_Time_hours_Wheel.getCurrentItem() + 1)
						+ ":"
						+ (phone_end_Time_min_Wheel.getCurrentItem() < 10 ? "0"
								+ phone_end_Time_min_Wheel.getCurrentItem()
								: phone_end_Time_min_Wheel.getCurrentItem()));
		

	}

	/**
	 * Shown by Cancel when the labels or switch differ from the first loaded values. The button
	 * under R.string.No clears isChange and closes the screen; the one under R.string.Yes has an
	 * empty handler, so the dialog just closes and the user stays.
	 */
	private void dialog(Context context) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(getResources().getString(R.string.warning))
				.setMessage(getResources().getString(R.string.Thesettinghasrevisions))
				.setPositiveButton(getResources().getString(R.string.No),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								isChange = false;
								PhoneCallsActivity.this.finish();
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

	// 隐藏提醒
	private void hidden() {
		// starttime or endtime is false while its wheel panel is open. In that case the tips row
		// and the checkbox are hidden, and they come back when both panels are closed.
		if (!starttime || !endtime) {
			phone_tips_rl.setVisibility(View.GONE);
			phone_calls_open_Btn.setVisibility(View.GONE);
		} else if (starttime && endtime) {
			phone_tips_rl.setVisibility(View.VISIBLE);
			phone_calls_open_Btn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 服务器接口
	 * 
	 * @throws JException
	 */
	private void addCallReminder(int state) throws JException {
		// Sends the switch value passed in, together with the current star_time and end_time
		// fields, for the logged-in user. Callers must set those fields first.
		Uoi request = new Uoi("addCallReminder");
		request.set("user_id", GazelleApplication.USER_ID);
		request.set("state", state);
		request.set("star_time", star_time);
		request.set("end_time", end_time);
		ServicesBase.connectService(this, request, true);
	}

	private void queryCallReminder() throws JException {
		Uoi request = new Uoi("queryCallReminder");
		request.set("user_id", GazelleApplication.USER_ID);
		ServicesBase.connectService(this, request, true);
	}

	@Override
	public void callbackByExchange(Uoi request, Uoo response) {
		try {
			// A missing reply or a non-positive iCode is dropped silently, and the screen keeps
			// its defaults.
			if (response == null || response.iCode <= 0) {
				return;
			}
			if (request.sService.equals("queryCallReminder")) {
				DataSet ds = response.getDataSet("ds");
				// Each row overwrites state and the two times, so the last row wins. isFrist lets
				// only the first row of the first reply set the snapshot. state must parse as an
				// integer; a NumberFormatException is not caught here.
				for (int i = 0; i < ds.size(); i++) {
					Row row = (Row) ds.get(i);
					state = Integer.parseInt(row.getString("state"));
					star_time = row.getString("star_time");
					end_time = row.getString("end_time");
					if (isFrist) {
						state1 = Integer.parseInt(row.getString("state"));
						start1 = row.getString("star_time");
						end1 = row.getString("end_time");
						isFrist = false;
					}
				}
				// When no setting is stored yet, defaults of off, "AM 9:30" and "PM 5:00" are used
				// and also saved to the server at once.
				if (ds.size() == 0) {
					state = 0;
					star_time = "AM 9:30";
					end_time = "PM 5:00";
					if (isFrist) {
						state1 = 0;
						start1 = "AM 9:30";
						end1 = "PM 5:00";
						isFrist = false;
					}
					addCallReminder(state);
				}

				// Cuts the time at its last colon, then puts the part before the colon back
				// together with the minutes, adding a leading zero to values under 10.
				String ss = star_time.substring(0, star_time.lastIndexOf(":"));
				int s = Integer.parseInt(star_time.substring(star_time.lastIndexOf(":") + 1));
				phone_start_time_Text.setText(ss + (s < 10 ? "0" + s : s));

				String ee = end_time.substring(0, end_time.lastIndexOf(":"));
				int e = Integer.parseInt(end_time.substring(end_time.lastIndexOf(":") + 1));
				phone_end_time_text.setText(ee + (e < 10 ? "0" + e : e));

				// 设置选择框
				if (state == 0) {
					// setChecked runs the change listener only when the checked state actually
					// changes. That listener also enables or disables the rows and sets state
					// again.
					phone_calls_open_Btn.setChecked(false);
				} else if (state == 1) {
					phone_calls_open_Btn.setChecked(true);
				}

				// 设置上下午
				if (star_time.substring(0, 2).equals("AM")) {
					// The first two characters choose the AM/PM wheel: "AM" gives index 0, and
					// anything else gives 1.
					phone_start_Time_AMPM_Wheel.setCurrentItem(0);
				} else {
					phone_start_Time_AMPM_Wheel.setCurrentItem(1);
				}

				// 设置小时和分钟
				int starthours = Integer.parseInt(StringUtil.toArray(star_time.substring(3), ":")[0]);
				int startmin = Integer.parseInt(StringUtil.toArray(star_time.substring(3), ":")[1]);
				// With "AM 9:30", substring(3) is "9:30". The first piece from StringUtil.toArray
				// gives hour 9, placed at wheel index 8 because hours start at 1. The second piece
				// gives minute 30, which is its own index.
				phone_start_Time_hours_Wheel.setCurrentItem(starthours - 1);
				phone_start_Time_min_Wheel.setCurrentItem(startmin);

				// 结束时间的上下午
				if (end_time.substring(0, 2).equals("AM")) {
					phone_end_Time_AMPM_Wheel.setCurrentItem(0);
				} else {
					phone_end_Time_AMPM_Wheel.setCurrentItem(1);
				}

				// 结束时间小时和分钟
				int endhours = Integer.parseInt(StringUtil.toArray(end_time.substring(3), ":")[0]);
				int endmin = Integer.parseInt(StringUtil.toArray(end_time.substring(3), ":")[1]);
				// Same positioning for the end wheels. "PM 5:00" gives AM/PM index 1, hour index 4
				// and minute index 0.
				phone_end_Time_hours_Wheel.setCurrentItem(endhours - 1);
				phone_end_Time_min_Wheel.setCurrentItem(endmin);

			}

		} catch (JException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Snapshot of the first reply, compared by Cancel. start1 stays null until a successful query
	 * reply arrives, and Cancel then finishes without asking.
	 */
	private String start1, end1;
	private int state1;
	/**
	 * true means that time's wheel panel is closed, so the next click on its row opens it.
	 */
	private boolean starttime = true;// 点击开始时间时候的第一个状态
	private boolean endtime = true;// 点击结束时间时候的第一个状态

	private void searchBluetooth() {
		// If Bluetooth is off, it asks the system to turn it on; a RESULT_OK for that request
		// calls this method again, which then opens the device scan screen.
		if (!bluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		} else {
			Intent newIntent = new Intent(this, DeviceScanActivity.class);
			startActivityForResult(newIntent, REQUEST_SELECT_DEVICE);
		}
	}

	/**
	 * REQUEST_SELECT_DEVICE is also used when starting CallSynchronousActivity, so
	 * onActivityResult tells the two apart by result code: RESULT_OK with data leads to ble(), and
	 * 5555 leads to the reminder service logic.
	 */
	private static final int REQUEST_SELECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;

	private Dialog mProgressDialog;
	/**
	 * what 0 carries raw bytes under "mData", 1 starts MyTask, and 5 or -1 closes the progress
	 * dialog. Cases 5 and -1 expect ble() to have created mProgressDialog already.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				System.out.println("返回数据");
				Bundle b = msg.getData();
				// Each byte is cast to a char and appended in order, so the message must hold at
				// least five bytes for the substring below.
				byte result[] = b.getByteArray("mData");
				String str = "";
				for (int i = 0; i < result.length; i++) {
					char s = (char) result[i];
					String s1 = String.valueOf(s);
					str = str + s1;
				}
				String A = str.substring(0, 5);
				if (A.equals("PHONE")) {

				} else {

				}
				break;
			case 1:
				// MyTask ends by posting what 5, so the progress dialog opened in ble() is closed
				// after about four seconds.
				new MyTask().execute();
				break;
			case 5:
				mProgressDialog.dismiss();
				break;
			case -1:
				mProgressDialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void ble() {
		// The progress dialog is built once and reused on later calls. It is shown even when no
		// device is set, and then only a 5 or -1 message will close it.
		if (mProgressDialog == null) {
			mProgressDialog = CommonView.createProgressDialog(this, "正在同步,请稍等...");
			mProgressDialog.getWindow().setWindowAnimations(R.style.public_progress_pop);
		}

		mProgressDialog.show();
		if (GazelleApplication.device != null) {
			// mHandler is passed to the shared service before registe is called with the address,
			// so messages that come back reach this screen's handler.
			GazelleApplication.mService.setActivityHandler(mHandler);
			GazelleApplication.mService.registe(GazelleApplication.UUID);
			System.out.println("匹配成功");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_SELECT_DEVICE:
			if (resultCode == Activity.RESULT_OK && data != null) {
				String deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
				// The chosen device's address is stored in GazelleApplication.UUID, which ble()
				// passes to registe.
				GazelleApplication.UUID = deviceAddress;
				this.ble();
			}
			break;

		case REQUEST_ENABLE_BT:
			if (resultCode == Activity.RESULT_OK) {
				searchBluetooth();
			}
			break;
		}
		// *来电提醒
		if (requestCode == REQUEST_SELECT_DEVICE) {
			// 5555 is the result code checked for CallSynchronousActivity. The extras isSyn and
			// istrue must both be true to start PhoneService.
			if (resultCode == 5555) {
				if (data != null) {
					Bundle b = data.getExtras();
					boolean istrue = b.getBoolean("istrue");
					boolean isSyn = b.getBoolean("isSyn");
					Log.e("=============", "istrue===" + istrue);
					// Any other combination turns the reminder off on the server with
					// addCallReminder(0), clears GazelleApplication.isCall and stops the service.
					// The star_time and end_time from the last save are sent with it.
					if (isSyn) {
						if (istrue) {
							Log.e("=======", "注册广播===================");
							Intent i = new Intent(this,
									PhoneService.class);
							GazelleApplication.isCall = true;
							startService(i);
						} else {
							Log.e("-====", "注销来电提醒服务====");
							try {
								addCallReminder(0);
							} catch (JException e) {
								e.printStackTrace();
							}
							Intent i = new Intent(this,
									PhoneService.class);
							GazelleApplication.isCall = false;
							stopService(i);
						}
					} else {
						Log.e("-====", "注销来电提醒服务====");
						try {
							addCallReminder(0);
						} catch (JException e) {
							e.printStackTrace();
						}
						Intent i = new Intent(this,
								PhoneService.class);
						GazelleApplication.isCall = false;
						stopService(i);
					}
				}
			}
		}

	}

	/**
	 * A single listener class serves all six wheels. It picks the label by wheel id and rebuilds
	 * the whole string from all three wheels of that group, not just the one that moved.
	 */
	private class mOnWheelChangedListener implements OnWheelChangedListener {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {

			switch (wheel.getId()) {
			case R.id.phone_start_Time_AMPM_Wheel:
				phone_start_time_Text
						.setText(AMPM[phone_start_Time_AMPM_Wheel.getCurrentItem()]
								+ " "
								+ (phone_start_Time_hours_Wheel.getCurrentItem() + 1)
								+ ":"
								+ (phone_start_Time_min_Wheel.getCurrentItem() < 10 ? "0"
										+ phone_start_Time_min_Wheel
												.getCurrentItem()
										: phone_start_Time_min_Wheel
												.getCurrentItem()));
				break;
			case R.id.phone_start_Time_hours_Wheel:
				phone_start_time_Text
						.setText(AMPM[phone_start_Time_AMPM_Wheel.getCurrentItem()]
								+ " "
								+ (phone_start_Time_hours_Wheel.getCurrentItem() + 1)
								+ ":"
								+ (phone_start_Time_min_Wheel.getCurrentItem() < 10 ? "0"
										+ phone_start_Time_min_Wheel
												.getCurrentItem()
										: phone_start_Time_min_Wheel
												.getCurrentItem()));
				break;
			case R.id.phone_start_Time_min_Wheel:
				phone_start_time_Text
						.setText(AMPM[phone_start_Time_AMPM_Wheel.getCurrentItem()]
								+ " "
								+ (phone_start_Time_hours_Wheel.getCurrentItem() + 1)
								+ ":"
								+ (phone_start_Time_min_Wheel.getCurrentItem() < 10 ? "0"
										+ phone_start_Time_min_Wheel
												.getCurrentItem()
										: phone_start_Time_min_Wheel
												.getCurrentItem()));
				break;
			case R.id.phone_end_Time_AMPM_Wheel:
				phone_end_time_text.setText(AMPM[phone_end_Time_AMPM_Wheel.getCurrentItem()]
						+ " "
						+ (phone_end_Time_hours_Wheel.getCurrentItem() + 1)
						+ ":"
						+ (phone_end_Time_min_Wheel.getCurrentItem() < 10 ? "0"
								+ phone_end_Time_min_Wheel.getCurrentItem()
								: phone_end_Time_min_Wheel.getCurrentItem()));
				break;
			case R.id.phone_end_Time_hours_Wheel:
				phone_end_time_text.setText(AMPM[phone_end_Time_AMPM_Wheel.getCurrentItem()]
						+ " "
						+ (phone_end_Time_hours_Wheel.getCurrentItem() + 1)
						+ ":"
						+ (phone_end_Time_min_Wheel.getCurrentItem() < 10 ? "0"
								+ phone_end_Time_min_Wheel.getCurrentItem()
								: phone_end_Time_min_Wheel.getCurrentItem()));
				break;
			case R.id.phone_end_Time_min_Wheel:
				phone_end_time_text.setText(AMPM[phone_end_Time_AMPM_Wheel.getCurrentItem()]
						+ " "
						+ (phone_end_Time_hours_Wheel.getCurrentItem() + 1)
						+ ":"
						+ (phone_end_Time_min_Wheel.getCurrentItem() < 10 ? "0"
								+ phone_end_Time_min_Wheel.getCurrentItem()
								: phone_end_Time_min_Wheel.getCurrentItem()));
				break;
			}
		}
	}

	private class mOnclicklistener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.save_phone_calls_btn:
				try {
					// The labels are the only source of the saved times, so the wheel positions
					// reach the server only through the text the wheel listener has written.
					star_time = phone_start_time_Text.getText().toString().trim();
					end_time = phone_end_time_text.getText().toString().trim();
					addCallReminder(state);// 将来电提醒开关和开始时间，结束时间保存到服务器
					// HomeFragmentActivity.isPhoneCall follows the saved switch before the sync
					// screen opens.
					if (state == 1) {
						HomeFragmentActivity.isPhoneCall = true;
					} else {
						HomeFragmentActivity.isPhoneCall = false;
					}
					
					Intent intent=new Intent(PhoneCallsActivity.this, CallSynchronousActivity.class);
					// The sync screen's answer returns to onActivityResult under
					// REQUEST_SELECT_DEVICE, where result code 5555 decides whether PhoneService
					// runs.
					startActivityForResult(intent, REQUEST_SELECT_DEVICE);

				} catch (JException e) {
					e.printStackTrace();
				}
				break;
			case R.id.phone_calls_Cancel_btn:
				if (isChange && start1 != null) {
					// The screen closes without asking only when both labels and the switch match
					// the snapshot exactly. Any difference, even in formatting, shows the dialog.
					if (start1.equals(phone_start_time_Text.getText().toString().trim())
							&& end1.equals(phone_end_time_text.getText().toString().trim())
							&& (state1 == state)) {
						PhoneCallsActivity.this.finish();
					} else {
						dialog(PhoneCallsActivity.this);
					}
				} else {
					PhoneCallsActivity.this.finish();
				}
				break;
			case R.id.phone_start_Rl:
				// Opening one panel closes the other and marks it closed. A second click on the
				// same row closes its panel.
				if (starttime) {
					phone_start_Time_LinearLayout.setVisibility(View.VISIBLE);
					phone_end_Time_LinearLayout.setVisibility(View.GONE);
					starttime = false;
					endtime = true;
				} else {
					phone_start_Time_LinearLayout.setVisibility(View.GONE);
					starttime = true;
				}
				hidden();

				break;
			case R.id.phone_end_time_Rl:
				if (endtime) {
					phone_end_Time_LinearLayout.setVisibility(View.VISIBLE);
					phone_start_Time_LinearLayout.setVisibility(View.GONE);
					endtime = false;
					starttime = true;
				} else {
					phone_end_Time_LinearLayout.setVisibility(View.GONE);
					endtime = true;
				}
				hidden();

				break;
			}
		}

	}

	/**
	 * Runs only after the handler receives what 1. It reads both labels off the UI thread, turns
	 * them into hour and minute numbers, and then posts what 5 back to the handler.
	 */
	class MyTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			try {
				// The two-second sleeps, here and below, make the whole task take about four
				// seconds before the dialog is closed.
				Thread.sleep(2000);
				String startTime = phone_start_time_Text.getText().toString().trim();
				int start[] = new int[2];
				// For "PM 5:30", substring(2) is " 5:30", and the trimmed pieces give hour 5+12=17
				// and minute 30, so the bytes are {17, 30}. An AM time keeps its hour as shown.
				if (startTime.substring(0, 2).equals("PM")) {
					String TIME[] = StringUtil.toArray(startTime.substring(2), ":");
					int hour = Integer.parseInt(TIME[0].trim()) + 12;
					int min = Integer.parseInt(TIME[1].trim());
					start[0] = hour;
					start[1] = min;
				} else {
					String TIME[] = StringUtil.toArray(startTime.substring(2), ":");
					int hour = Integer.parseInt(TIME[0].trim());
					int min = Integer.parseInt(TIME[1].trim());
					start[0] = hour;
					start[1] = min;
				}
				byte[] bs = { (byte) start[0], (byte) start[1] };

				String endTime = phone_end_time_text.getText().toString().trim();
				int end[] = new int[2];
				byte[] bend = new byte[2];
				// For the end time, the hour is lowered by one after the PM shift: "PM 5:00" gives
				// 17, then 16, so bend is {16, 0}.
				if (endTime.substring(0, 2).equals("PM")) {
					String TIME[] = StringUtil.toArray(endTime.substring(2).trim(), ":");
					int hour = Integer.parseInt(TIME[0]) + 12;
					int min = Integer.parseInt(TIME[1]);
					end[0] = hour - 1;
					end[1] = min;
				} else {
					String TIME[] = StringUtil.toArray(endTime.substring(2).trim(), ":");
					int hour = Integer.parseInt(TIME[0]);
					int min = Integer.parseInt(TIME[1]);
					end[0] = hour - 1;
					end[1] = min;
				}
				bend[0] = (byte) end[0];
				bend[1] = (byte) end[1];

				String E = "E";
				byte[] E1 = E.getBytes();
				String D = "D";
				byte[] D1 = D.getBytes();
				// Both branches sleep for the same time, so the checkbox does not change how long
				// the task runs.
				if (phone_calls_open_Btn.isChecked()) {
					Thread.sleep(2000);
				} else {
					Thread.sleep(2000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// what 5 makes the handler dismiss the progress dialog that ble() showed.
			Message msg = new Message();
			msg.what = 5;
			mHandler.sendMessage(msg);
		}
	}

}
