/*
 * Shows the user's alarm clocks, loaded from and saved to a remote service, and pushes them to a
 * Bluetooth band. onCreate and onResume send querySmartClock, and callbackByExchange rebuilds
 * mList from the reply and hands it to the adapter. Saving works by deleting every alarm on the
 * server, then re-adding each one with its list position as its number. For the band, ble() gives
 * mHandler to GazelleApplication.mService; message 1 starts MyTask, which encodes each enabled
 * alarm as bytes and then posts 5 to close the progress dialog. The static isChange flag makes
 * leaving the screen ask for confirmation.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.StringUtil;
import com.lannetia.Gazella.adapter.AlarmClockAdapter;
import com.lannetia.Gazella.exchange.ServicesBase;
import com.lannetia.Gazella.synchronous.AlarmSynchronousActivity;
import com.lannetia.Gazella.synchronous.DeviceScanActivity;
import com.lannetia.Gazella.utils.CommonView;
import com.lannetia.model.AlarmClock;
import com.elvomex.newband.BaseActivity;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 闹钟设置界面
 */

public class AlarmClockActivity extends BaseActivity {
	private Button alarmClockCancelbtn,
			alarm_clock_synchronous_btn;
	/**
	 * Localized snooze labels; MyTask turns a stored snooze string back into minutes by matching
	 * these exactly, so index 0..5 stands for 0, 5, 10, 15, 20, 30 minutes.
	 */
	private String[] Snooze = new String[6];
	/**
	 * Smart wake labels; index 0..3 maps to 0, 10, 20, 30 minutes in MyTask.
	 */
	private String[] Smart = new String[4];
	/**
	 * Weekday names from Monday to Sunday; in MyTask, index k adds bit 2^k to the custom day mask.
	 */
	private String[] custom = new String[7];
	/**
	 * Repeat labels; a match at index k gives repetition code k+1 (1..4) in MyTask.
	 */
	private String[] Repeat = new String[4];

	private ListView alarmClockListView;
	private AlarmClockAdapter adapter;

	private boolean isSyn = false;
	/**
	 * Alarms as shown in the list; an alarm's position is both its server "number" and the index
	 * byte sent to the band.
	 */
	private ArrayList<AlarmClock> mList = new ArrayList<AlarmClock>();
	private ArrayList<AlarmClock> oldList = new ArrayList<AlarmClock>();
	/**
	 * Static, so the flag is shared by every instance; the long-press delete sets it, and a true
	 * value makes back or cancel open the confirm dialog.
	 */
	public static boolean isChange = false;
	private boolean isFrist = true;
	private static final int REQUEST_SELECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Created on the first ble() call and reused after that.
	 */
	private Dialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Snooze[0] = getResources().getString(R.string.off);
		// Each label is the number followed by the localized minute word; stored alarm strings
		// must equal these exactly for MyTask to map them.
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

		setContentView(R.layout.alarmclocklayout);

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		alarmClockCancelbtn = (Button) findViewById(R.id.alarmClockCancelbtn);
		alarmClockCancelbtn.setOnClickListener(new mOnclicklistener());

		try {
			// The list is loaded here and again in onResume; the reply arrives in
			// callbackByExchange.
			querySmartClock();
		} catch (JException e) {
			e.printStackTrace();
		}

		alarmClockListView = (ListView) findViewById(R.id.alarmClockListView);
		adapter = new AlarmClockAdapter(AlarmClockActivity.this,
				new mOnclicklistener());
		alarmClockListView.setAdapter(adapter);
		alarmClockListView.setOnItemClickListener(new mOnItemClickListener());
		alarmClockListView
				.setOnItemLongClickListener(new mOnitemLongClickListener());

		alarm_clock_synchronous_btn = (Button) findViewById(R.id.alarm_clock_synchronous_btn);
		alarm_clock_synchronous_btn.setOnClickListener(new mOnclicklistener());

	}

	/**
	 * The button labelled No clears isChange and closes the screen; the one labelled Yes only
	 * closes the dialog and keeps the screen open.
	 */
	private void dialog(Context context) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(getResources().getString(R.string.warning))
				.setMessage(
						getResources().getString(R.string.Thesettinghasrevisions))
				.setPositiveButton(getResources().getString(R.string.No),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								isChange = false;
								AlarmClockActivity.this.finish();
							}
						})
				.setNegativeButton(getResources().getString(R.string.Yes),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create();
		dialog.show();

	}

	/**
	 * Sends one alarm, stored under number item, which callers set to its position in mList.
	 */
	private void addSmartClock(AlarmClock alarmClock, int item)
			throws JException {
		Uoi uoi = new Uoi("addSmartClock");
		uoi.set("user_id", GazelleApplication.USER_ID);
		uoi.set("state", alarmClock.getState());
		uoi.set("alarm_clock_time", alarmClock.getAlarm_clock_time());
		uoi.set("smart_sleep", alarmClock.getSmart_sleep());
		uoi.set("Snooze_time", alarmClock.getSnooze());
		uoi.set("Repetition_period", alarmClock.getRepetition_period());
		uoi.set("number", item);
		ServicesBase.connectService(AlarmClockActivity.this, uoi, true);
	}

	private void querySmartClock() throws JException {
		Uoi uoi = new Uoi("querySmartClock");
		uoi.set("user_id", GazelleApplication.USER_ID);
		ServicesBase.connectService(AlarmClockActivity.this, uoi, false);
	}

	private void deleteAlarmClock(String number) throws JException {
		Uoi uoi = new Uoi("deleteSmartClock");
		uoi.set("user_id", GazelleApplication.USER_ID);
		uoi.set("number", number);
		ServicesBase.connectService(AlarmClockActivity.this, uoi, false);
	}

	/**
	 * Removes all of the user's alarms on the server, so the re-adds that follow get numbers
	 * 0..n-1 with no stale entries.
	 */
	private void deleteAlarmClock() throws JException {
		Uoi uoi = new Uoi("deleteALLSmartClock");
		uoi.set("user_id", GazelleApplication.USER_ID);
		ServicesBase.connectService(AlarmClockActivity.this, uoi, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Re-queries so that changes made in the add or modify screens show up when the user
			// comes back.
			querySmartClock();
			adapter.notifyDataSetChanged();
		} catch (JException e) {
			e.printStackTrace();
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {

		try {
			// Only successful replies (iCode > 0) to querySmartClock are handled; other replies
			// are ignored.
			if (uoo != null && uoo.iCode > 0) {
				if (uoi.sService.equals("querySmartClock")) {
					// The list is rebuilt from the rows; a non-numeric "state" throws
					// NumberFormatException, which the JException catch does not handle.
					mList.clear();
					DataSet ds = uoo.getDataSet("ds");
					for (int i = 0; i < ds.size(); i++) {
						Row row = (Row) ds.get(i);
						AlarmClock ac = new AlarmClock();
						ac.setState(Integer.parseInt(row.getString("state")));
						ac.setAlarm_clock_time(row
								.getString("alarm_clock_time"));
						ac.setSmart_sleep(row.getString("smart_sleep"));
						ac.setSnooze(row.getString("Snooze_time"));
						ac.setRepetition_period(row
								.getString("Repetition_period"));

						mList.add(ac);
					}
					isFrist = false;
					String[] s = { "Only one time", "everyday", "one to friday" };
					// With no saved alarms, a disabled default alarm at "AM 8:00" is stored on the
					// server as number 0 and shown.
					if (ds.size() == 0) {
						AlarmClock ac = new AlarmClock();
						ac.setState(0);
						ac.setAlarm_clock_time("AM 8:00");
						ac.setSmart_sleep("Off");
						ac.setSnooze("10min");
						ac.setRepetition_period(s[0]);
						addSmartClock(ac, 0);
						mList.add(ac);
					}
					Log.e("alarmlist===========>>>",
							"mlist.size()====>>" + mList.size());
					adapter.setmList(mList);
					adapter.notifyDataSetChanged();
				}

			}
		} catch (JException e) {
			e.printStackTrace();
		}

	}

	// 连接蓝牙
	private void searchBluetooth() {
		// With the adapter off, the user is asked to turn it on, and an OK result comes back here
		// through REQUEST_ENABLE_BT; with it on, the scan screen opens and returns the chosen
		// address.
		if (!bluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		} else {
			Intent newIntent = new Intent(AlarmClockActivity.this,
					DeviceScanActivity.class);
			startActivityForResult(newIntent, REQUEST_SELECT_DEVICE);
		}
	}

	// 同步手环，连接手环
	private void ble() {

		// The dialog stays shown until mHandler receives -1 or 5.
		if (mProgressDialog == null) {
			mProgressDialog = CommonView.createProgressDialog(
					AlarmClockActivity.this, "正在同步,请稍等...");
			mProgressDialog.getWindow().setWindowAnimations(
					R.style.public_progress_pop);

		}

		mProgressDialog.show();

		// The first time, the device is resolved from the address saved in UUID and mService
		// registers it; later calls only point mService's messages at this handler.
		if (GazelleApplication.device == null) {
			GazelleApplication.device = BluetoothAdapter.getDefaultAdapter()
					.getRemoteDevice(GazelleApplication.UUID);
			if (GazelleApplication.mService != null) {
				GazelleApplication.mService.setActivityHandler(mHandler);
				GazelleApplication.mService
						.registe(GazelleApplication.UUID);
			}
		} else {
			GazelleApplication.mService.setActivityHandler(mHandler);
			System.out.println("匹配成功");
		}
	}

	/**
	 * Handles messages from mService and MyTask: 1 starts the alarm upload, and -1 and 5 close the
	 * progress dialog; 5 is what MyTask posts when it finishes.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 获取信息
			case 0:
				System.out.println("返回数据");
				byte[] result = msg.getData().getByteArray("mData");
				String str = "";
				// Each byte becomes one char on its own, with no charset decoding.
				for (int i = 0; i < result.length; i++) {
					char s = (char) result[i];
					String str1 = String.valueOf(s);
					str = str + str1;
				}

				break;
			case 1:
				new MyTask().execute();
				break;
			case -1:
				mProgressDialog.dismiss();

				break;
			case 5:
				mProgressDialog.dismiss();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// 搜索设备界面回来
		case REQUEST_SELECT_DEVICE:
			if (resultCode == Activity.RESULT_OK && data != null) {
				String deviceAddress = data
						.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
				// The address is saved before ble(), because ble() reads it from UUID.
				GazelleApplication.UUID = deviceAddress;
				ble();
			}
			break;
		// 打开蓝牙设备
		case REQUEST_ENABLE_BT:
			if (resultCode == Activity.RESULT_OK) {
				searchBluetooth();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs off the main thread and pauses 2 s before and after the clear command and after each
	 * alarm, reading mList from the background thread.
	 */
	class MyTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			try {
				Thread.sleep(2000);
				GazelleApplication.mService.sendData("CLEARALARM");
				Thread.sleep(2000);
				for (int i = 0; i < mList.size(); i++) {

					String actime = mList.get(i).getAlarm_clock_time(); // 闹钟时间
					String smart = mList.get(i).getSmart_sleep(); // 智能叫醒
					String snooze = mList.get(i).getSnooze(); // 贪睡功能
					String period = mList.get(i).getRepetition_period(); // 重复周期
					int State = mList.get(i).getState();

					// The first two characters are taken as AM/PM, and the rest is split on ":";
					// for example "PM 7:05" gives ["7","05"].
					String[] time = StringUtil.toArray(actime.substring(2)
							.trim(), ":");
					byte[] E = "E".getBytes();
					byte[] D = "D".getBytes();

					Calendar calendar = Calendar.getInstance();

					calendar.get(Calendar.DAY_OF_WEEK);

					int ac_hour = 0; // 闹钟时
					int ac_min = 0; // 闹钟分
					int sn_time = 0; // 贪睡
					int smart_time = 0; // 智能叫醒
					int Repetition = 0; // 重复
					int zidingyi = 0;

					// Converts 12-hour to 24-hour time: PM 7 gives 7%12+12=19, PM 12 gives 12, and
					// AM 12 gives 0.
					if (actime.substring(0, 2).equals("PM")) {

						ac_hour = Integer.parseInt(time[0]) % 12 + 12;
						ac_min = Integer.parseInt(time[1]);

					} else {

						ac_hour = Integer.parseInt(time[0]) % 12;

						ac_min = Integer.parseInt(time[1]);

					}

					// Unmatched strings leave sn_time at 0; the same holds for smart_time below.
					if (snooze.equals(Snooze[0]))
						sn_time = 0;
					if (snooze.equals(Snooze[1]))
						sn_time = 5;
					if (snooze.equals(Snooze[2]))
						sn_time = 10;
					if (snooze.equals(Snooze[3]))
						sn_time = 15;
					if (snooze.equals(Snooze[4]))
						sn_time = 20;
					if (snooze.equals(Snooze[5]))
						sn_time = 30;

					if (smart.equals(Smart[0]))
						smart_time = 0;
					if (smart.equals(Smart[1]))
						smart_time = 10;
					if (smart.equals(Smart[2]))
						smart_time = 20;
					if (smart.equals(Smart[3]))
						smart_time = 30;

					// 比较重复周期
					String[] chongfu = StringUtil.toArray(period.trim(), " ");
					for (int j = 0; j < chongfu.length; j++) {
						if (chongfu[j].equals(Repeat[0])) // 只一次
							Repetition = 1;
						if (chongfu[j].equals(Repeat[1])) // 每天
							Repetition = 2;
						if (chongfu[j].equals(Repeat[2])) // 周一到周五
							Repetition = 3;
						if (chongfu[j].equals(Repeat[3])) {// 自定义
							Repetition = 4;
						}
					}

					// 周一到周日 还是只闹一次
					if (Repetition == 4) {
						for (int j = 0; j < chongfu.length; j++) {
							if (chongfu[j].equals(custom[0]))
								zidingyi += 1;

							if (chongfu[j].equals(custom[1]))
								zidingyi += 2;

							if (chongfu[j].equals(custom[2]))
								zidingyi += 4;

							if (chongfu[j].equals(custom[3]))
								zidingyi += 8;

							if (chongfu[j].equals(custom[4]))
								zidingyi += 16;

							if (chongfu[j].equals(custom[5]))
								zidingyi += 32;

							if (chongfu[j].equals(custom[6]))
								zidingyi += 64;
						}
					}

					// Only enabled alarms (state 1) are sent, as eight bytes: index, hour, minute,
					// snooze, smart, repetition, day mask and the byte of "E"; disabled alarms
					// leave their index unused.
					if (State == 1) {
						GazelleApplication.mService.sendData("ALARM",
								new byte[] { (byte) i, (byte) ac_hour,
										(byte) ac_min, (byte) sn_time,
										(byte) smart_time,
										(byte) Repetition, (byte) zidingyi,
										E[0] });
					}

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
			Message msg = new Message();
			msg.what = 5;
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * Shared by the cancel button, the sync button and the adapter, which gets its own instance
	 * for the add button.
	 */
	private class mOnclicklistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.addAlarmClockBtn:
				isSyn = false;
				Intent AddAlarm = new Intent(AlarmClockActivity.this,
						AddAlarmClockActivity.class);
				Bundle bundle = new Bundle();
				// The new alarm takes the next free position as its number.
				bundle.putInt("number", mList.size());
				AddAlarm.putExtras(bundle);
				startActivity(AddAlarm);
				break;
			case R.id.alarmClockCancelbtn:
				if (isChange) {
					dialog(AlarmClockActivity.this);
				} else {
					isChange = false;
					finish();
				}
				break;
			// Rewrites the server copy from mList, then opens the sync screen with request code
			// 555, which onActivityResult does not handle.
			case R.id.alarm_clock_synchronous_btn: // 同步功能
				try {
					if (mList != null) {
						deleteAlarmClock();
						for (int i = 0; i < mList.size(); i++) {
							addSmartClock(mList.get(i), i);
						}
					}
					Intent i = new Intent(AlarmClockActivity.this,
							AlarmSynchronousActivity.class);
					startActivityForResult(i, 555);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			}
		}
	}

	/**
	 * Opens the edit screen with the tapped position as the alarm number.
	 */
	private class mOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.e("item===============>>>", position + "===");
			Bundle b = new Bundle();
			b.putInt("user_id", GazelleApplication.USER_ID);
			b.putInt("number", position);
			Intent i = new Intent(AlarmClockActivity.this,
					ModifyAlarmClockActivity.class);
			i.putExtras(b);
			startActivity(i);

		}

	}

	/**
	 * Deleting removes every alarm on the server, drops the row locally, re-adds the rest with new
	 * numbers, and then reloads; deleting position 1 of 3 stores the other two as 0 and 1.
	 */
	private class mOnitemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			AlertDialog dialog = new AlertDialog.Builder(AlarmClockActivity.this)
					.setTitle(getResources().getString(R.string.Notice))
					.setMessage(getResources().getString(R.string.deletealarm))
					.setPositiveButton("NO", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					}).setNegativeButton("YES", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								isChange = true;
								deleteAlarmClock();
								mList.remove(position);
								for (int i = 0; i < mList.size(); i++) {
									addSmartClock(mList.get(i), i);
								}
								querySmartClock();
							} catch (JException e) {
								e.printStackTrace();
							}

						}
					}).create();
			dialog.show();
			// Returning true consumes the long press, so no item click follows.
			return true;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		// Only the first back event is handled, so a held key does not open repeated dialogs;
		// other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (isChange) {
				dialog(AlarmClockActivity.this);
			} else {
				isChange = false;
				finish();
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
}
