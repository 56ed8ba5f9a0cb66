/*
 * Synchronizes the user's alarm clocks from the server to a Bluetooth band, inside a short,
 * full-width dialog-style window. onCreate fills the localized label tables, and querySmartClock
 * asks the server for the alarms. callbackByExchange turns each returned row into an AlarmClock in
 * aclist, then starts the Bluetooth steps (enable the adapter, pick a device, connect) and a
 * 20-second timeout. Once connected, MyTask sends CLEARALARM, and mHandler reacts to the band's
 * replies by sending one ALARM packet per entry, tracked by alarmIndex. It then runs the progress
 * bar to 100 and returns result code 5555. The istimeout flag, shared with the timeout threads, is
 * cleared only by the CLEARALARM reply.
 */
package com.lannetia.Gazella.synchronous;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.StringUtil;
import com.lannetia.Gazella.activity.homepage.AlarmClockActivity;
import com.lannetia.Gazella.exchange.ServicesBase;
import com.lannetia.model.AlarmClock;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 同步闹钟界面
 */

public class AlarmSynchronousActivity extends ActivityBase {
	/**
	 * These request codes tell apart the two activities started for a result; onActivityResult
	 * switches on them.
	 */
	private static final int REQUEST_SELECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	private BluetoothAdapter bluetoothAdapter;
	private WindowManager.LayoutParams windowParams;
	int progress;

	private TextView Home_synchronous_bar_text;
	private Button Home_synchronous_OK_btn;
	private ProgressBar Home_synchronous_bar;
	private Button syn_retry_btn, syn_cancel_btn;
	/**
	 * There are three panels: search, cancel/retry and progress. The code switches their
	 * visibility so that mostly one of them is shown at a time.
	 */
	private RelativeLayout syn_search_Rl, SYN_cancel_Rl, syn_progressbar_rl;

	/**
	 * Holds the alarms built from the server reply, in server order. alarmIndex indexes into it
	 * while sending, and the whole list goes back in the success result.
	 */
	ArrayList<AlarmClock> aclist = new ArrayList<AlarmClock>();
	/**
	 * These label tables are filled in onCreate from resources. Both the reply parsing and
	 * sendAlarm compare against them, so their order defines the codes; for example, Snooze index
	 * 3 means 15 minutes.
	 */
	private String[] Snooze = new String[6];// 贪睡时间
	private String[] Smart = new String[4];// 智能唤醒
	private String[] custom = new String[7];// 自定义星期
	private String[] Repeat = new String[4];// 重覆周期
	private boolean isFileTimeOut = false;
	/**
	 * Index of the next alarm to send. Each ALARM reply advances it, and the failure cases reset
	 * it to 0 so that a retry starts over.
	 */
	private int alarmIndex = 0;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {

		// requestWindowFeature has to run before setContentView. The label tables only read
		// resources, so filling them before super.onCreate works.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		Snooze[0] = getResources().getString(R.string.off);
		Snooze[1] = "5" + getResources().getString(R.string.min);
		Snooze[2] = "10" + getResources().getString(R.string.min);
		Snooze[3] = "15" + getResources().getString(R.string.min);
		Snooze[4] = "20" + getResources().getString(R.string.min);
		Snooze[5] = "30" + getResources().getString(R.string.min);

		Smart[0] = getResources().getString(R.string.off);
		Smart[1] = "10" + getResources().getString(R.string.minutes);
		Smart[2] = "20" + getResources().getString(R.string.minutes);
		Smart[3] = "30" + getResources().getString(R.string.minutes);

		Repeat[0] = getResources().getString(R.string.Onlyonetime);
		Repeat[1] = getResources().getString(R.string.everyday);
		Repeat[2] = getResources().getString(R.string.everyMondaytofriday);
		Repeat[3] = getResources().getString(R.string.custom);

		custom[0] = getResources().getString(R.string.Monday);
		custom[1] = getResources().getString(R.string.Tuesday);
		custom[2] = getResources().getString(R.string.Wednesday);
		custom[3] = getResources().getString(R.string.Thursday);
		custom[4] = getResources().getString(R.string.Friday);
		custom[5] = getResources().getString(R.string.Saturday);
		custom[6] = getResources().getString(R.string.Sunday);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.synchronous_layout);
		// Touching outside does not close the window, so the sync ends only through the buttons or
		// the handler.
		setFinishOnTouchOutside(false);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		// Sizes the window: height from layout_y_120, full display width, half dimming behind it,
		// shifted up by layout_y_420 and held to the right.
		windowParams = getWindow().getAttributes();
		int h = (int) this.getResources().getDimension(R.dimen.layout_y_120);
		windowParams.height = h;
		windowParams.width = d.getWidth();
		windowParams.alpha = 1;
		windowParams.dimAmount = 0.5f;
		int y = (int) getResources().getDimension(R.dimen.layout_y_420);
		windowParams.y = -y;
		getWindow().setAttributes(windowParams);
		getWindow().setGravity(Gravity.RIGHT);
		init();
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		try {
			// The reply is handled in callbackByExchange, which starts the Bluetooth steps. A
			// JException here is only printed.
			querySmartClock();
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the views and attaches the shared click listener to all three buttons; the bar
	 * starts at 0.
	 */
	private void init() {
		Home_synchronous_bar_text = (TextView) findViewById(R.id.Home_synchronous_bar_text);
		syn_retry_btn = (Button) findViewById(R.id.syn_retry_btn);
		syn_cancel_btn = (Button) findViewById(R.id.syn_cancel_btn);
		Home_synchronous_OK_btn = (Button) findViewById(R.id.Home_synchronous_OK_btn);
		syn_search_Rl = (RelativeLayout) findViewById(R.id.syn_search_Rl);
		SYN_cancel_Rl = (RelativeLayout) findViewById(R.id.SYN_cancel_Rl);
		syn_progressbar_rl = (RelativeLayout) findViewById(R.id.syn_progressbar_rl);
		Home_synchronous_bar = (ProgressBar) findViewById(R.id.Home_synchronous_bar);

		syn_retry_btn.setOnClickListener(new mOnClickListen());
		syn_cancel_btn.setOnClickListener(new mOnClickListen());
		Home_synchronous_OK_btn.setOnClickListener(new mOnClickListen());
		Home_synchronous_bar.setProgress(0);

	}

	/**
	 * 发送清除闹钟指令
	 */
	private void sendClearAlarm() {
		// The band's reply starting with CLEARALARM arrives at mHandler case 0 and triggers the
		// first alarm send.
		GazelleApplication.mService.sendData("CLEARALARM");// 发送数据到蓝牙端
	}

	/**
	 * 发送闹钟指令
	 * 
	 * @param alarmIndex
	 */
	private void sendAlarm(int alarmIndex) {

		// Encodes one aclist entry into an 8-byte ALARM packet: index, hour, minute, snooze
		// minutes, smart minutes, repetition code, weekday mask, and the byte of "E". The
		// parameter shadows the field alarmIndex, which this method does not change.
		byte ac_hour;
		byte ac_min;
		Log.e("", "发送闹钟指令=========================");
		String actime = aclist.get(alarmIndex).getAlarm_clock_time();
		String smart = aclist.get(alarmIndex).getSmart_sleep();
		String snooze = aclist.get(alarmIndex).getSnooze();
		String period = aclist.get(alarmIndex).getRepetition_period();
		int State = aclist.get(alarmIndex).getState();
		// The time string is a two-letter AM/PM prefix followed by hour:minute; the prefix is
		// dropped before splitting on the colon.
		String[] time = StringUtil.toArray(actime.substring(2).trim(), ":");
		// 如果是PM就加12
		if (actime.substring(0, 2).equals("PM")) {
			ac_hour = (byte) (Integer.parseInt(time[0]) % 12 + 12);
			ac_min = (byte) Integer.parseInt(time[1]);
		} else {
			ac_hour = (byte) (Integer.parseInt(time[0]) % 12);
			ac_min = (byte) Integer.parseInt(time[1]);

		}

		// Maps the label back to minutes by its position in Snooze. A label that matches none
		// leaves 0, the same as Off.
		byte sn_time = 0;
		if (snooze.equals(Snooze[0])) {
			sn_time = 0;
		} else if (snooze.equals(Snooze[1])) {
			sn_time = 5;
		} else if (snooze.equals(Snooze[2])) {
			sn_time = 10;
		} else if (snooze.equals(Snooze[3])) {
			sn_time = 15;
		} else if (snooze.equals(Snooze[4])) {
			sn_time = 20;
		} else if (snooze.equals(Snooze[5])) {
			sn_time = 30;
		}

		// Maps the smart-wake label to 0, 10, 20 or 30 minutes by its position in Smart; an
		// unmatched label also gives 0.
		byte smart_time = 0;
		Log.e("smart=====>>>>", "smart====" + smart);
		if (smart.equals(Smart[0])) {

			smart_time = 0;
		} else if (smart.equals(Smart[1])) {
			smart_time = 10;
		} else if (smart.equals(Smart[2])) {
			smart_time = 20;
		} else if (smart.equals(Smart[3])) {
			smart_time = 30;
		}

		// Rejoins the period tokens with single spaces so they can be compared with the Repeat
		// labels. The custom day list built in callbackByExchange ends with a space, which trim
		// removes.
		String[] chongfu = StringUtil.toArray(period.trim(), " ");
		int Repetition;
		int zidingyi = 0;
		String chongfuAll = "";
		for (int j = 0; j < chongfu.length; j++) {
			Log.e("chongfu=======>>>>", chongfu[j] + "====");
			if (j == 0) {
				chongfuAll += chongfu[j];
			} else {
				chongfuAll += " " + chongfu[j];
			}
		}
		// The codes are 1 for once, 2 for every day, 3 for Monday to Friday, and 4 for anything
		// else, including custom day lists.
		if (chongfuAll.equals(Repeat[0])) {

			Repetition = 1;
		} else if (chongfuAll.equals(Repeat[1])) {

			Repetition = 2;
		} else if (chongfuAll.equals(Repeat[2])) {

			Repetition = 3;
		} else {

			Repetition = 4;
		}
		if (Repetition == 4) {

			// Builds a bit mask with one bit per custom day, from Monday at bit 0 to Sunday at bit
			// 6. "Monday Wednesday Friday" gives 1+4+16 = 21; unknown tokens add nothing.
			for (int j = 0; j < chongfu.length; j++) {
				if (chongfu[j].equals(custom[0])) {
					zidingyi += 1;
				} else if (chongfu[j].equals(custom[1])) {
					zidingyi += 2;
				} else if (chongfu[j].equals(custom[2])) {
					zidingyi += 4;
				} else if (chongfu[j].equals(custom[3])) {
					zidingyi += 8;
				} else if (chongfu[j].equals(custom[4])) {
					zidingyi += 16;
				} else if (chongfu[j].equals(custom[5])) {
					zidingyi += 32;
				} else if (chongfu[j].equals(custom[6])) {
					zidingyi += 64;
				}
			}
		}
		// Only d1[0] goes into the packet, as its trailing byte.
		String e = "E";
		byte d1[] = e.getBytes();
		String d = "D";
		byte d2[] = d.getBytes();
		Calendar calendar = Calendar.getInstance();
		// 得到当前日期是星期几
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		Log.e("alarm====>>>>>", (byte) alarmIndex + "");
		Log.e("ac_hour", "ac_hour==" + ac_hour);

		Log.e("ac_min", "ac_min====" + ac_min);
		Log.e("sn_time", "sn_time=====" + sn_time);
		Log.e("smart_time", "smart_time=====" + smart_time);

		Log.e("(byte) Repetition ", "(byte) Repetition ====" + (byte) Repetition);
		Log.e("(byte) zidingyi", "(byte) zidingyi====" + (byte) zidingyi);
		Log.e("E[0]", "E[0]====" + d1[0]);
		// Only alarms with state 1 are sent. For any other state nothing is sent for this index
		// and the method moves on to the next one. If that skipped alarm is the last, nothing is
		// sent at all, so no ALARM reply follows.
		if (State == 1) {
			GazelleApplication.mService.sendData("ALARM",
					new byte[] { (byte) alarmIndex, ac_hour, ac_min, sn_time, smart_time, (byte) Repetition, (byte) zidingyi, d1[0] });// 发送数据到蓝牙端
		} else {
			if (alarmIndex + 1 < aclist.size()) {
				sendAlarm(alarmIndex + 1);
			}
		}

	}

	/**
	 * This handler is given to the Bluetooth service in ble and also gets messages from this
	 * class's threads. Codes 404 and -1 show the retry panel, 0 carries reply bytes from the band,
	 * 1 starts MyTask, 110 is a progress tick, and 113 means every alarm was sent.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint({ "ResourceAsColor", "HandlerLeak", "SimpleDateFormat" })
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 404:
					// Shows the cancel/retry panel and resets the index, so a retry sends again
					// from the first alarm.
					alarmIndex = 0;
					syn_search_Rl.setVisibility(View.GONE);
					syn_progressbar_rl.setVisibility(View.GONE);
					SYN_cancel_Rl.setVisibility(View.VISIBLE);
					break;
				case 0:
					System.out.println("返回数据");
					byte[] result = (byte[]) msg.obj;// 接收到机器的返回
					String str = "";
					// Casts each byte straight to a char, reading the reply as single-byte text.
					// The prefix tests below tell which command is being acknowledged.
					for (int i = 0; i < result.length; i++) {
						char s = (char) result[i];
						String str1 = String.valueOf(s);
						str += str1;
					}

					// 清除闹钟消息反馈
					if (str.startsWith("CLEARALARM")) {
						Thread.sleep(1000);
						syn_search_Rl.setVisibility(View.GONE);
						syn_progressbar_rl.setVisibility(View.VISIBLE);

						// Clearing istimeout stops any pending 20-second timeout thread from
						// posting -1.
						istimeout = false;
						Log.e("clearAlarm===>", "clear===>" + alarmIndex);
						// With alarms, ticks come every 100 ms, about 10 s to reach 100, while the
						// ALARM packets go out. With none, 10 ms ticks fill the bar in about a
						// second.
						if (aclist.size() != 0) {
							sendAlarm(alarmIndex);
							new Thread() {
								@Override
								public void run() {
									super.run();
									while (pro <= 100) {
										Message msg = new Message();

										msg.what = 110;
										mHandler.sendMessage(msg);
										try {
											sleep(100);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}
							}.start();

						} else {
							new Thread() {
								@Override
								public void run() {
									super.run();
									while (pro <= 100) {

										Message msg = new Message();
										msg.what = 110;
										mHandler.sendMessage(msg);
										try {
											sleep(10);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}
							}.start();
						}
					}

					// 闹钟
					if (str.startsWith("ALARM")) {

						// Each ALARM reply moves on to the next entry. After the last one, message
						// 113 is posted to this same handler to finish the bar quickly.
						alarmIndex++;
						if (alarmIndex < aclist.size()) {
							sendAlarm(alarmIndex);
						} else {
							Message mss = new Message();
							mss.what = 113;
							sendMessage(mss);
						}

					}
					break;
				// 进度
				case 110:
					// Each tick adds one. At 100 the result carries istrue true and the full
					// aclist under code 5555, and the activity finishes; the ticking threads stop
					// once pro passes 100.
					pro++;
					Home_synchronous_bar.setProgress(pro);
					Home_synchronous_bar_text.setText(Home_synchronous_bar.getProgress() + "%");
					if (Home_synchronous_bar.getProgress() == 100) {
						Intent intent = new Intent();
						Bundle b = new Bundle();
						b.putBoolean("istrue", true);
						b.putSerializable("alarm", aclist);
						intent.putExtras(b);
						setResult(5555, intent);
						AlarmClockActivity.isChange = false;
						finish();
						Home_synchronous_OK_btn.setVisibility(View.VISIBLE);
					}
					break;
				case 1:
					// Waits 1.5 s on this thread, then MyTask sends the clear command.
					syn_search_Rl.setVisibility(View.GONE);
					syn_progressbar_rl.setVisibility(View.VISIBLE);
					Thread.sleep(1500);
					new MyTask().execute();
					break;
				case -1:
					alarmIndex = 0;
					syn_search_Rl.setVisibility(View.GONE);
					syn_progressbar_rl.setVisibility(View.GONE);
					SYN_cancel_Rl.setVisibility(View.VISIBLE);

					break;
				case 113:
					// Fills the rest of the bar with 10 ms ticks after the final ALARM reply.
					new Thread() {
						@Override
						public void run() {
							super.run();
							while (pro <= 100) {

								Message msg = new Message();
								msg.what = 110;
								mHandler.sendMessage(msg);
								try {
									sleep(10);

								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}.start();
					break;
				default:
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Stays true until the CLEARALARM reply arrives; the retry button sets it again, and each
	 * timeout thread checks it after 20 s.
	 */
	private boolean istimeout = true;
	/**
	 * Progress counter, raised only by case 110 and never reset, so the bar ends at 100.
	 */
	private int pro = 0;

	/**
	 * 连接蓝牙设备
	 */
	private void ble() {
		// When CONNECTED is -1, gets the device from the stored address and initializes and
		// registers the service with mHandler. Nothing is sent here; the next step waits for a
		// message to mHandler. Otherwise the handler is attached and MyTask sends the clear
		// command right away.
		if (GazelleApplication.CONNECTED == -1) {
			GazelleApplication.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(GazelleApplication.UUID);
			if (GazelleApplication.mService != null) {
				GazelleApplication.mService.initialize();
				GazelleApplication.mService.setActivityHandler(mHandler);
				GazelleApplication.mService.registe(GazelleApplication.UUID);
			}
		} else {
			if (GazelleApplication.mService != null) {
				GazelleApplication.mService.setActivityHandler(mHandler);
				new MyTask().execute();
			}
		}
	}

	/**
	 * 开始搜索蓝牙
	 */
	private void searchBluetooth() {
		// There are three paths. If Bluetooth is off, the system enable request returns through
		// onActivityResult. A known address goes straight to ble. Otherwise the scan screen picks
		// a device.
		if (!bluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);// 跳转到打开蓝牙设备选择对话框
			this.startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		} else {
			if (GazelleApplication.UUID != null) {
				ble();
			} else {
				Intent newIntent = new Intent(this, DeviceScanActivity.class);
				startActivityForResult(newIntent, REQUEST_SELECT_DEVICE);// 跳转到搜索蓝牙设备界面
			}

		}
	}

	/**
	 * 查询智能闹钟
	 * 
	 * @throws JException
	 */
	private void querySmartClock() throws JException {
		// Asks the server for this user's alarms; the answer comes back in callbackByExchange.
		Uoi request = new Uoi("querySmartClock");
		request.set("user_id", GazelleApplication.USER_ID);
		ServicesBase.connectService(this, request, false);
	}

	@Override
	public void callbackByExchange(Uoi request, Uoo response) {
		try {
			// Only a positive iCode for the querySmartClock service is processed; otherwise the
			// dialog stays on the search panel.
			if (response != null && response.iCode > 0) {
				if (request.sService.equals("querySmartClock")) {
					DataSet ds = response.getDataSet("ds");
					for (int i = 0; i < ds.size(); i++) {
						Row row = (Row) ds.get(i);
						AlarmClock ac = new AlarmClock();
						// The server rows hold English values. They are turned into localized
						// labels so that sendAlarm can map them back to codes.
						ac.setState(Integer.parseInt(row.getString("state")));
						ac.setAlarm_clock_time(row.getString("alarm_clock_time"));
						// "Off" maps to Smart[0]. Other values are compared with the unit text
						// removed, so "20min" gives "20" and matches Smart[2]. With no match, the
						// field keeps what the new AlarmClock holds.
						if (row.getString("smart_sleep").equals("Off")) {
							ac.setSmart_sleep(Smart[0]);
						} else {
							for (int j = 0; j < Smart.length; j++) {

								Log.e("actime============>>>>", ac.getSmart_sleep() + "=====" + Smart[j]);
								if (row.getString("smart_sleep").replace("min", "").trim()
										.equals(Smart[j].replace(getResources().getString(R.string.minutes), "").trim())) {
									ac.setSmart_sleep(Smart[j]);
								}
							}
						}

						// Snooze_time is handled the same way, against the Snooze labels.
						if (row.getString("Snooze_time").equals("Off")) {
							ac.setSnooze(Snooze[0]);
						} else {

							for (int j = 0; j < Snooze.length; j++) {
								Log.e("SNOOZE_TIME====>>>", row.getString("Snooze_time") + "===========" + Snooze[j]);
								if (row.getString("Snooze_time").replace("min", "").trim().equals(Snooze[j]
										.replace(getResources().getString(R.string.min), "").trim())) {
									ac.setSnooze(Snooze[j]);
								}
							}
						}
						// The three fixed English keys map by position to Repeat[0..2]; anything
						// else is treated as a list of weekday numbers.
						String[] s = { "Only one time", "everyday", "one to friday" };
						boolean b = true;
						for (int j = 0; j < s.length; j++) {
							if (row.getString("Repetition_period").equals(s[j])) {
								ac.setRepetition_period(Repeat[j]);
								b = false;
							}
						}

						if (b) {
							// Turns digits 1 to 7 into Monday to Sunday, each followed by a space:
							// "1 3 5" gives "Monday Wednesday Friday ", which sendAlarm trims and
							// turns into mask 21. Other tokens are dropped.
							String[] date = StringUtil.toArray(row.getString("Repetition_period"), " ");
							String d = "";

							for (int j = 0; j < date.length; j++) {
								Log.e("date==========>>>>", date + "====");
								if (date[j].equals("1")) {

									d += getResources().getString(R.string.Monday) + " ";
								} else if (date[j].equals("2")) {

									d += getResources().getString(R.string.Tuesday) + " ";

								} else if (date[j].equals("3")) {
									d += getResources().getString(R.string.Wednesday) + " ";

								} else if (date[j].equals("4")) {
									d += getResources().getString(R.string.Thursday) + " ";

								} else if (date[j].equals("5")) {
									d += getResources().getString(R.string.Friday) + " ";

								} else if (date[j].equals("6")) {
									d += getResources().getString(R.string.Saturday) + " ";

								} else if (date[j].equals("7")) {
									d += getResources().getString(R.string.Sunday) + " ";

								}
							}
							ac.setRepetition_period(d);
						}
						aclist.add(ac);
					}
					Log.e("syn=======aclist====>>>", "aclist===>>" + aclist.size());
					// Bluetooth starts only after the list is complete. The 20-second thread posts
					// -1 unless the CLEARALARM reply has cleared istimeout by then.
					searchBluetooth();
					new Thread() {
						@Override
						public void run() {
							super.run();
							try {
								sleep(20000);
								if (istimeout) {
									Message msg = new Message();
									msg.what = -1;
									mHandler.sendMessage(msg);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
			}
		} catch (JException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * One listener serves all three buttons and dispatches on the view id.
	 */
	private class mOnClickListen implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.syn_retry_btn:
				// Retry brings back the search panel, arms the timeout flag again and restarts
				// Bluetooth. The failure cases that show this panel have already reset alarmIndex,
				// and aclist is kept.
				syn_search_Rl.setVisibility(View.VISIBLE);
				syn_progressbar_rl.setVisibility(View.GONE);
				SYN_cancel_Rl.setVisibility(View.GONE);
				istimeout = true;
				searchBluetooth();
				break;
			case R.id.syn_cancel_btn:
				// Cancel reports istrue false under result code 5555.
				Intent intent1 = new Intent();
				Bundle b1 = new Bundle();
				b1.putBoolean("istrue", false);
				intent1.putExtras(b1);
				setResult(5555, intent1);
				finish();
				break;
			case R.id.Home_synchronous_OK_btn:
				// OK reports istrue true under code 5555, without the alarm list.
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putBoolean("istrue", true);
				intent.putExtras(b);
				setResult(5555, intent);
				finish();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 发送清除闹钟指令，并启动超时检测
	 * 
	 */
	@SuppressLint("SimpleDateFormat")
	class MyTask extends AsyncTask<Object, Object, Object> {
		/**
		 * Runs off the UI thread: waits one second, sends CLEARALARM, then starts a 20-second
		 * timeout. The band's reply continues in mHandler case 0.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			try {

				Thread.sleep(1000);
				sendClearAlarm();
				new Thread() {
					@Override
					public void run() {
						super.run();
						try {
							sleep(20000);
							if (istimeout) {
								Message msg = new Message();
								msg.what = -1;
								mHandler.sendMessage(msg);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_SELECT_DEVICE:
			// When the DeviceScanActivity returns with the selected device
			// address
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Stores the chosen address in GazelleApplication.UUID, so later calls to
				// searchBluetooth go straight to ble.
				String deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
				GazelleApplication.UUID = deviceAddress;
				ble();

			}
			break;
		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				// After the user turns Bluetooth on, the search runs again; a refusal does nothing
				// more here.
				searchBluetooth();

			}
			break;

		default:
			break;
		}
	}
}
