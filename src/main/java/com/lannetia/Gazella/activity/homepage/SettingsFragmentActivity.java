/*
 * Builds the settings screen and drives two Bluetooth exchanges with the band. On view creation it
 * requests profile, alarm, idle, nap and call-reminder settings, and callbackByExchange stores the
 * replies in fields and mList. Replacing the band runs through DeviceScanActivity,
 * onActivityResult and ble(String); once mHandler gets message 1, MyTask pushes the time and
 * stored settings, band replies fill the profile, and a PHONE reply saves it. Clearing band data
 * sets isReset, so the same connect event runs ResetTask instead, and a RESETOK reply resends the
 * clock.
 */
package com.lannetia.Gazella.activity.homepage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.StringUtil;
import com.lannetia.Gazella.BroadcastReceiver.PhoneService;
import com.lannetia.Gazella.activity.LandingActivity;
import com.lannetia.Gazella.exchange.ServicesBase;
import com.lannetia.Gazella.synchronous.DeviceScanActivity;
import com.lannetia.Gazella.utils.CommonView;
import com.lannetia.Gazella.utils.ToastUtils;
import com.lannetia.model.AlarmClock;
import com.elvomex.Gazella.activity.update.UpdateActivity;
import com.elvomex.newband.BaseFragment;
import com.elvomex.newband.BluetoothInstruction;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Fragment for the settings tab; it is the click listener for each row and button found in
 * onCreateView and receives service replies through callbackByExchange.
 */
public class SettingsFragmentActivity extends BaseFragment implements View.OnClickListener {
	private FragmentTransaction	ft;
	/**
	 * Child fragment manager, created in onCreate and handed to slot 3 of
	 * HomePage.fragmentStackArray.
	 */
	private FragmentManager		fm;
	private RelativeLayout				intelligentsleepAlarmClockRl, idleRemindRl, napRl, remindInputWeightRl, replace;
	private RelativeLayout				user_setting_Rl, targetRl, about, Gettoknowyourband;
	private RelativeLayout				clear_app_RL, clear_RL;
	private RelativeLayout				phoneCallsReminding, upDate_rl, privacy_RL;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to
	 * continue after device selection or after the enable-Bluetooth prompt.
	 */
	private static final int			REQUEST_SELECT_DEVICE	= 1;
	private static final int			REQUEST_ENABLE_BT		= 2;
	private BluetoothAdapter			bluetoothAdapter;
	private Button						logout_button;
	private Dialog						mProgressDialog;
	/**
	 * Alarms rebuilt from each querySmartClock reply and read by sendAlarm, which uses each
	 * alarm's list position as its slot byte.
	 */
	private ArrayList<AlarmClock>		mList					= new ArrayList<AlarmClock>();
	/**
	 * Idle reminder state from queryIdleRemind; 1 makes sendIdle end its packet with E, any other
	 * value with D.
	 */
	private int							idstate;
	/**
	 * Call-reminder window as "AM h:mm" or "PM h:mm" strings, read by sendPhoneCall.
	 */
	private String phoneCallStartTime, phoneCallEndTime;
	private int							phoneCallState;
	private String						start_time, end_time, no_activity_time;
	private String						NapTime, Longnaptime;
	/**
	 * Profile being edited: filled by queryPersonalInformation, then updated with the new band
	 * address, the SN-derived signature and the FW-derived register_date before
	 * addPersonalInformation sends it back.
	 */
	private User						user;
	/**
	 * Nap reminder state; 1 selects E in sendNap, otherwise D. Set to 1 when the server returns no
	 * nap row.
	 */
	private int							state;
	/**
	 * Chooses the task run once the band connects: false runs MyTask (replace band), true runs
	 * ResetTask (clear band data). Set by the two confirmation dialogs and read again in
	 * onActivityResult after Bluetooth is enabled.
	 */
	private boolean						isReset					= false;
	/**
	 * Polled by the delayTime thread; message 1 sets it false, which ends that thread's loop and,
	 * before 15 seconds have passed, keeps the timeout message from being sent.
	 */
	private boolean						isTimeOut				= true;
	private String newUUID;
	/**
	 * Receives connection events and band replies once the Bluetooth service is given it through
	 * setActivityHandler; it runs on the looper of the thread that builds the fragment, so it
	 * touches views and dialogs directly.
	 */
	private Handler	mHandler	= new Handler() {
									@Override
									public void handleMessage(Message msg) {
										// Besides the connect and disconnect codes, 0 carries the
										// band's reply bytes in msg.obj and 5 comes from the
										// delayTime watchdog.
										switch (msg.what) {
										// 连接成功
										case 1:
											Log.e("", "--------匹配成功--------");
											// Stops the delayTime watchdog before the long-running
											// task starts.
											isTimeOut = false;
											// One connection event leads to either the full
											// settings push or the reset, depending on which
											// dialog started the flow.
											if (!isReset) {
												new MyTask().execute();
											} else {
												new ResetTask().execute();
											}
											break;
										// 连接断开
										case -1:
											Log.e("", "----------------------断开蓝牙------");
											// A disconnect shows the band-not-found toast and
											// hides the progress dialog; no task is started.
											ToastUtils.showTextToast(getActivity(), getResources().getString(R.string.Yourbandnotfound));
											mProgressDialog.dismiss();
											break;
										case 0:
											System.out.println("返回数据");
											// Each byte becomes one char on its own, so the reply
											// is handled as single-byte text.
											byte[] data = (byte[]) msg.obj;
											String str = "";
											for (int i = 0; i < data.length; i++) {
												char c = (char) data[i];
												String s = String.valueOf(c);
												str += s;
											}
											Log.e("", "=============" + str);
											// The reply prefix selects the branch: SN, FW, TIME,
											// PHONE or RESETOK; any other text is only logged.
											if (str.startsWith("SN")) {
												// Today's date as yyMMdd is the key for both server
												// deletions that follow.
												Calendar c = Calendar.getInstance();
												DateFormat sdf = new SimpleDateFormat("yyMMdd");
												try {
													deleteActivityType(sdf.format(c.getTime()));
													// 删除上传的步数和睡眠
													deleteDataStatistics(sdf.format(c.getTime()));
												} catch (JException e) {
													e.printStackTrace();
												}
												// The text after the "SN" prefix becomes both the
												// profile signature and the application user's ID.
												user.signature = str.substring(2);
												GazelleApplication app = (GazelleApplication) getActivity().getApplication();
												app.getUser_2().setID(user.signature);
												// The first five characters of the serial choose the
												// band type (1 to 4) and which feature rows are
												// shown; an unrecognised prefix leaves the band type
												// and the rows as they were.
												String substring = app.getUser_2().getID().substring(0, 5);
												if (substring.equals("H1001")) {
													app.setBandType(1);
													intelligentsleepAlarmClockRl.setVisibility(View.VISIBLE);
													idleRemindRl.setVisibility(View.VISIBLE);
													phoneCallsReminding.setVisibility(View.VISIBLE);
													napRl.setVisibility(View.VISIBLE);
												} else if (substring.equals("H1002")) {
													app.setBandType(2);
													intelligentsleepAlarmClockRl.setVisibility(View.GONE);
													idleRemindRl.setVisibility(View.GONE);
													phoneCallsReminding.setVisibility(View.GONE);
													napRl.setVisibility(View.GONE);
												} else if (substring.equals("H1003")) {
													app.setBandType(3);
													napRl.setVisibility(View.GONE);
													intelligentsleepAlarmClockRl.setVisibility(View.VISIBLE);
													idleRemindRl.setVisibility(View.VISIBLE);
													phoneCallsReminding.setVisibility(View.VISIBLE);
												} else if (substring.equals("H1004")) {
													app.setBandType(4);
													intelligentsleepAlarmClockRl.setVisibility(View.GONE);
													idleRemindRl.setVisibility(View.GONE);
													phoneCallsReminding.setVisibility(View.GONE);
													napRl.setVisibility(View.GONE);
												}
											} else if (str.startsWith("FW")) {
												// Skips the two-letter prefix plus seven more
												// characters; a reply of 16 characters, for example,
												// leaves its last 7 as register_date.
												user.register_date = str.substring("FW".length() + 7);// 版本信息
											} else if (str.startsWith("TIME")) {
												Log.e("", "----更换手环成功------");
											} else if (str.startsWith("PHONE")) {
												ToastUtils.showTextToast(getActivity(), getResources()
														.getString(R.string.WrirstBandupdatingsuccessfully));
												try {
													GazelleApplication.UUID = user.UUID;
													addPersonalInformation(user);
												} catch (JException e) {
													e.printStackTrace();
												}
												mProgressDialog.dismiss();
											} else if (str.startsWith("RESETOK")) {// 处理手环
																								// 恢复到出厂设置的功能
												ToastUtils.showTextToast(getActivity(),
														getResources().getString(R.string.Clearthedatasuccessfully));
												// 向手环发送当前时间
												Calendar calendar = Calendar.getInstance();
												DateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
												int week = calendar.get(Calendar.WEEK_OF_MONTH);
												// Builds 14 digits: yyMMddHHmmss, then 0 and
												// Calendar.DAY_OF_WEEK (1 for Sunday to 7 for
												// Saturday); at 15:30:45 on a Wednesday the string
												// ends in "15304504".
												String TIME = sdf.format(calendar.getTime()) + "0" + calendar.get(Calendar.DAY_OF_WEEK);
												ArrayList<Integer> intList = new ArrayList<Integer>();
												byte[] bt = new byte[7];
												// Each pair of digits becomes one number, giving
												// seven values that fill bt in order: year, month,
												// day, hour, minute, second, weekday.
												for (int i = 0; i < TIME.length(); i += 2) {
													int parseInt = Integer.parseInt(TIME.substring(i, i + 2));
													intList.add(parseInt);
												}
												for (int i = 0; i < intList.size(); i++) {
													int intValue = intList.get(i);
													bt[i] = (byte) intValue;
												}
												// Resends the clock after the reset, in the same
												// 7-byte form MyTask sends first.
												GazelleApplication.mService.sendData(BluetoothInstruction.TIME, bt);
												mProgressDialog.dismiss();
											}
											break;
										// Posted by the delayTime thread after about 15 seconds
										// without a connection.
										case 5:
											ToastUtils.showTextToast(getActivity(), getResources().getString(R.string.Yourbandnotfound));
											mProgressDialog.dismiss();
											break;
										default:
											break;
										}
										super.handleMessage(msg);
									}
								};
	/**
	 * Localized labels filled in onCreateView; sendAlarm turns a stored label back into its number
	 * by index, and callbackByExchange maps server values onto these labels, so index order and
	 * the number each label carries must stay in step.
	 */
	private String[]					Snooze	= new String[6];
	private String[]					Smart	= new String[4];
	private String[]					Repeat	= new String[4];
	private String[]					custom	= new String[7];

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fm = getChildFragmentManager();
		// Registers the child fragment manager in slot 3 of HomePage.fragmentStackArray.
		HomePage.fragmentStackArray.get(3).setFragmentManager(fm);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.settingslayout, null);
		// A fresh User per view creation; the queryPersonalInformation reply fills it.
		user = new User();
		// Starts all five settings requests; a JException is printed and the view is still built.
		try {
			queryPersonalInformation();// 个人信息
			querySmartClock();// 智能闹钟
			queryIdleRemind();// 闲置提醒
			queryNapClock();// 小睡提醒
			queryCallReminder();// 来电提醒
		} catch (JException e) {
			e.printStackTrace();
		}

		// Null on a device without Bluetooth; searchBluetooth reads it again if so.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// Snooze labels at index 0 to 5 stand for off, 5, 10, 15, 20 and 30 minutes; sendAlarm
		// turns them back into those numbers.
		Snooze[0] = getResources().getString(R.string.off);
		Snooze[1] = "5" + getResources().getString(R.string.min);
		Snooze[2] = "10" + getResources().getString(R.string.min);
		Snooze[3] = "15" + getResources().getString(R.string.min);
		Snooze[4] = "20" + getResources().getString(R.string.min);
		Snooze[5] = "30" + getResources().getString(R.string.min);

		// Weekday labels, Monday first; index k adds 2^k to the custom-day mask in sendAlarm.
		custom[0] = getResources().getString(R.string.Monday);
		custom[1] = getResources().getString(R.string.Tuesday);
		custom[2] = getResources().getString(R.string.Wednesday);
		custom[3] = getResources().getString(R.string.Thursday);
		custom[4] = getResources().getString(R.string.Friday);
		custom[5] = getResources().getString(R.string.Saturday);
		custom[6] = getResources().getString(R.string.Sunday);

		// Smart-wake labels stand for off, 10, 20 and 30 minutes.
		Smart[0] = getResources().getString(R.string.off);
		Smart[1] = "10" + getResources().getString(R.string.minute);
		Smart[2] = "20" + getResources().getString(R.string.minute);
		Smart[3] = "30" + getResources().getString(R.string.minute);

		// Labels 0 to 2 match the server values "Only one time", "everyday" and "one to friday" in
		// callbackByExchange; label 3 is the custom entry.
		Repeat[0] = getResources().getString(R.string.Onlyonetime);
		Repeat[1] = getResources().getString(R.string.everyday);
		Repeat[2] = getResources().getString(R.string.everyMondaytofriday);
		Repeat[3] = getResources().getString(R.string.custom);

		intelligentsleepAlarmClockRl = (RelativeLayout) v.findViewById(R.id.intelligentsleepAlarmClockRl);
		intelligentsleepAlarmClockRl.setOnClickListener(this);
		idleRemindRl = (RelativeLayout) v.findViewById(R.id.idleRemindRl);
		idleRemindRl.setOnClickListener(this);
		napRl = (RelativeLayout) v.findViewById(R.id.napRl);
		napRl.setOnClickListener(this);
		replace = (RelativeLayout) v.findViewById(R.id.replace);
		replace.setOnClickListener(this);
		remindInputWeightRl = (RelativeLayout) v.findViewById(R.id.remindInputWeightRl);
		remindInputWeightRl.setOnClickListener(this);
		phoneCallsReminding = (RelativeLayout) v.findViewById(R.id.phoneCallsReminding);
		phoneCallsReminding.setOnClickListener(this);
		privacy_RL = (RelativeLayout) v.findViewById(R.id.privacy_RL);
		privacy_RL.setOnClickListener(this);
		user_setting_Rl = (RelativeLayout) v.findViewById(R.id.user_setting_Rl);
		user_setting_Rl.setOnClickListener(this);
		clear_RL = (RelativeLayout) v.findViewById(R.id.clear_RL);
		clear_RL.setOnClickListener(this);
		logout_button = (Button) v.findViewById(R.id.logout_button);
		logout_button.setOnClickListener(this);
		targetRl = (RelativeLayout) v.findViewById(R.id.targetRl);
		targetRl.setOnClickListener(this);

		Gettoknowyourband = (RelativeLayout) v.findViewById(R.id.Gettoknowyourband);
		Gettoknowyourband.setOnClickListener(this);
		about = (RelativeLayout) v.findViewById(R.id.about);
		about.setOnClickListener(this);

		clear_app_RL = (RelativeLayout) v.findViewById(R.id.clear_app_RL);
		clear_app_RL.setOnClickListener(this);
		upDate_rl = (RelativeLayout) v.findViewById(R.id.upDate_rl);
		upDate_rl.setOnClickListener(this);

		// Second profile request, issued once the rows that its reply hides or shows are bound.
		try {
			queryPersonalInformation();// 个人信息
		} catch (JException e) {
			e.printStackTrace();
		}
		// Applies the band type already held by the application (1 to 4); any other value leaves
		// the layout's own visibility.
		GazelleApplication app = (GazelleApplication) getActivity().getApplication();
		if (app.getBandType() == 1) {
			napRl.setVisibility(View.VISIBLE);
			intelligentsleepAlarmClockRl.setVisibility(View.VISIBLE);
			idleRemindRl.setVisibility(View.VISIBLE);
			phoneCallsReminding.setVisibility(View.VISIBLE);
		} else if (app.getBandType() == 2 || app.getBandType() == 4) {
			intelligentsleepAlarmClockRl.setVisibility(View.GONE);
			idleRemindRl.setVisibility(View.GONE);
			phoneCallsReminding.setVisibility(View.GONE);
			napRl.setVisibility(View.GONE);
		} else if (app.getBandType() == 3) {
			napRl.setVisibility(View.GONE);
			intelligentsleepAlarmClockRl.setVisibility(View.VISIBLE);
			idleRemindRl.setVisibility(View.VISIBLE);
			phoneCallsReminding.setVisibility(View.VISIBLE);
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; most rows open their activity, while replace, clear_RL,
		// clear_app_RL and logout_button run the flows below.
		switch (v.getId()) {
		case R.id.intelligentsleepAlarmClockRl:
			startActivity(new Intent(getActivity(), AlarmClockActivity.class));
			break;
		case R.id.idleRemindRl:
			startActivity(new Intent(getActivity(), IdleRemindActivity.class));
			break;
		case R.id.napRl:
			startActivity(new Intent(getActivity(), NapActivity.class));
			break;
		case R.id.user_setting_Rl:
			startActivity(new Intent(getActivity(), UserSettingActivity.class));
			break;
		case R.id.phoneCallsReminding:
			startActivity(new Intent(getActivity(), PhoneCallsActivity.class));
			break;
		case R.id.upDate_rl:
			startActivity(new Intent(getActivity(), UpdateActivity.class));
			break;
		case R.id.replace:
			// Confirmation before switching bands. Its positive button is labelled No and does
			// nothing; the negative button, labelled Yes, performs the switch.
			AlertDialog create = new AlertDialog.Builder(getActivity())
					.setTitle(getResources().getString(R.string.Replaceband))
					.setMessage(getResources().getString(R.string.Plusband))
					.setPositiveButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {

						}
					}).setNegativeButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Stops PhoneService and drops the current connection so a different
							// band can be paired.
							Intent intent = new Intent(getActivity(), PhoneService.class);
							getActivity().stopService(intent);
							// Marks the replace flow so the connect event runs MyTask.
							isReset = false;
							if (GazelleApplication.getInstance().mService != null) {
								GazelleApplication.getInstance().mService.disconnect();
								GazelleApplication.getInstance().mService.close();
							}
							// With Bluetooth off, asks the user to enable it; onActivityResult
							// then resumes with searchBluetooth because isReset is false.
							if (!bluetoothAdapter.isEnabled()) {
								Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
								startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
							} else {
								Intent newIntent = new Intent(getActivity(), DeviceScanActivity.class);
								startActivityForResult(newIntent, REQUEST_SELECT_DEVICE);
							}

						}
					}).create();
			create.show();

			break;
		case R.id.clear_RL:
			// Confirmation before wiping band data, with the same No/Yes button arrangement as the
			// replace dialog.
			AlertDialog dialog = new AlertDialog.Builder(getActivity())
					.setTitle(getResources().getString(R.string.warning))
					.setMessage(getResources().getString(R.string.ClearData))
					.setPositiveButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {

						}
					}).setNegativeButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							isReset = true;
							// With Bluetooth off, REQUEST_ENABLE_BT resumes with ble(); with a
							// stored band address it connects at once; otherwise the user first
							// picks a device, and that result leads to ble(String) with isReset
							// still true.
							if (!bluetoothAdapter.isEnabled()) {
								Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
								startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
							} else if ((GazelleApplication.UUID != null) && !(GazelleApplication.UUID.equals(""))) {
								ble();

							} else {
								searchBluetooth();
							}
						}
					}).create();
			dialog.show();
			break;
		case R.id.clear_app_RL:
			// Two confirmations before clearing app data; only the second dialog's Yes calls
			// deleteData, and its toast appears before the request is made.
			final AlertDialog dialog3 = new AlertDialog.Builder(getActivity())
					.setTitle(getResources().getString(R.string.warning))
					.setMessage(getResources().getString(R.string.clearAppdata2))
					.setPositiveButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setNegativeButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							final AlertDialog dialog2 = new AlertDialog.Builder(getActivity())
									.setTitle(getResources().getString(R.string.warning))
									.setMessage(getResources().getString(R.string.clearAppdata2))
									.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											ToastUtils.showTextToast(getActivity(), getResources().getString(R.string.clearAPPdata));
											try {
												deleteData();
											} catch (JException e) {
												e.printStackTrace();
											}

										}
									}).setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											ToastUtils.showTextToast(getActivity(), getResources().getString(R.string.Cancel));
										}
									}).create();
							dialog2.show();
						}
					}).create();
			dialog3.show();
			break;
		case R.id.remindInputWeightRl:
			startActivity(new Intent(getActivity(), RemindInputWeightActivity.class));
			break;
		case R.id.targetRl:
			startActivity(new Intent(getActivity(), TargetActivity.class));
			break;
		case R.id.privacy_RL:
			startActivity(new Intent(getActivity(), PrivacyActivity.class));
			break;
		case R.id.Gettoknowyourband:
			startActivity(new Intent(getActivity(), KnowYourBracelet.class));
			break;
		case R.id.about:
			startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		case R.id.logout_button:
			// Tears down the connection only when a service exists, then clears the stored band
			// address and HomeFragmentActivity.uri, opens LandingActivity and finishes the host
			// activity.
			if (GazelleApplication.mService != null) {
				getActivity().stopService(new Intent(getActivity(), PhoneService.class));
				GazelleApplication.mService.disconnect();
				GazelleApplication.mService.close();
			}
			GazelleApplication.UUID = null;
			HomeFragmentActivity.uri = null;
			startActivity(new Intent(getActivity(), LandingActivity.class));
			getActivity().finish();
			break;
		default:
			break;
		}
	}


	// 连接超时检测：约15秒后仍未连接则通知失败
	private void delayTime() {
		// Starts a watchdog: the thread counts seconds while isTimeOut stays true and posts
		// message 5 when the count reaches 15.
		isTimeOut = true;
		new Thread() {
			@Override
			public void run() {
				int i = 0;
				while (isTimeOut) {
					// i equals 15 only once, so message 5 goes out a single time; after that the
					// loop keeps sleeping one second at a time until message 1 clears isTimeOut.
					if (i == 15) {
						mHandler.sendEmptyMessage(5);
					}
					i++;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	/**
	 * Asks the delBracelet service to delete data for the current USER_ID.
	 */
	private void deleteData() throws JException {
		Uoi uoi = new Uoi("delBracelet");
		uoi.set("user_id", GazelleApplication.USER_ID);
		uoi.set("delete", "delete");
		ServicesBase.connectService(SettingsFragmentActivity.this, uoi, true);
	}

	// 搜索蓝牙设备
	private void searchBluetooth() {
		// Reads the adapter again in case onCreateView got none.
		if (bluetoothAdapter == null) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		// Either prompts to enable Bluetooth or opens DeviceScanActivity; both results return
		// through onActivityResult.
		if (!bluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		} else {
			Intent newIntent = new Intent(getActivity(), DeviceScanActivity.class);
			startActivityForResult(newIntent, REQUEST_SELECT_DEVICE);
		}
	}

	// 连接手环
	private void ble() {
		// The progress dialog is created once and reused across attempts; mHandler dismisses it on
		// disconnect, timeout, PHONE and RESETOK.
		if (mProgressDialog == null) {
			mProgressDialog = CommonView.createProgressDialog(getActivity(), getResources()
					.getString(R.string.Pairingpleasewait));
			mProgressDialog.getWindow().setWindowAnimations(R.style.public_progress_pop);
		}
		mProgressDialog.show();
		// When CONNECTED is -1 it starts the watchdog and registers with the stored
		// GazelleApplication.UUID, and message 1 later runs ResetTask; otherwise the reset is sent
		// at once over the current link.
		if (GazelleApplication.CONNECTED == -1) {
			if (GazelleApplication.getInstance().mService != null) {
				delayTime();
				GazelleApplication.getInstance().mService.initialize();
				GazelleApplication.getInstance().mService.setActivityHandler(mHandler);
				GazelleApplication.getInstance().mService.registe(GazelleApplication.UUID);
			}
		} else {
			GazelleApplication.getInstance().mService.setActivityHandler(mHandler);
			new ResetTask().execute();
		}
	}

	/**
	 * 向手环发送闹钟数据
	 */

	private void sendAlarm() {
		// Sends one ALARM packet per enabled alarm: slot index, 24-hour hour and minute, snooze
		// minutes, smart-wake minutes, repeat kind, custom-day mask and E. A label that matches
		// none of the arrays leaves its value at 0.
		for (int i = 0; i < mList.size(); i++) {
			String actime = mList.get(i).getAlarm_clock_time(); // 闹钟的时间12:00
			String smart = mList.get(i).getSmart_sleep(); // 智能睡眠10 20 30min off
			String snooze = mList.get(i).getSnooze(); // 贪睡多长时间5 10 15 20 30min
														// off
			String period = mList.get(i).getRepetition_period(); // 重复周期周三 周五
			int alarmState = mList.get(i).getState();
			// alarm_clock_time is "AM h:mm" or "PM h:mm"; the first two characters are the marker
			// and the rest is split on the colon.
			String[] time = StringUtil.toArray(actime.substring(2).trim(), ":");
			byte ac_hour;
			byte ac_min;
			if (actime.substring(0, 2).equals("PM")) {
				// 12-hour to 24-hour: PM 5:00 gives 5%12+12 = 17, PM 12:30 gives 12, AM 12:15
				// gives 0, AM 9:30 gives 9.
				ac_hour = (byte) (Integer.parseInt(time[0]) % 12 + 12);
				ac_min = (byte) (Integer.parseInt(time[1]));
			} else {
				ac_hour = (byte) (Integer.parseInt(time[0]) % 12);
				ac_min = (byte) (Integer.parseInt(time[1]));
			}
			// 小睡的时间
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
			// 智能唤醒的时间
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
			// 重复状态
			String[] chongfu = StringUtil.toArray(period.trim(), " ");
			// Each token overwrites Repetition, so the last token decides; a token equal to none
			// of the first three Repeat labels, such as a day name, gives 4.
			int Repetition = 0;
			for (int j = 0; j < chongfu.length; j++) {
				if (chongfu[j].equals(Repeat[0])) {
					Repetition = 1;
				} else if (chongfu[j].equals(Repeat[1])) {
					Repetition = 2;
				} else if (chongfu[j].equals(Repeat[2])) {
					Repetition = 3;
				} else {
					Repetition = 4;
				}
			}
			// Custom-day mask: Monday 1, Tuesday 2, up to Sunday 64; Monday Wednesday Friday gives
			// 1+4+16 = 21.
			int zidingyi = 0;
			if (Repetition == 4) {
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
			String e = "E";
			byte[] E = e.getBytes();
			String d = "D";
			byte[] D = d.getBytes();
			Calendar calendar = Calendar.getInstance();
			int thuDay = calendar.get(Calendar.DAY_OF_WEEK);
			// Disabled alarms send nothing but still use their index, so slot numbers follow list
			// position: the third alarm is slot 2 even when the first is off.
			if (alarmState == 1) {
				GazelleApplication.getInstance().mService.sendData("ALARM",
						new byte[] { (byte) i, ac_hour, ac_min, sn_time, smart_time, (byte) Repetition, (byte) zidingyi, E[0] });
			}
		}
	}

	// 发送闲置提醒
	private void sendIdle() throws InterruptedException {
		// Sends IDLEALERT with start hour and minute, end hour and minute, the no-activity minutes
		// and E or D, then waits 2 seconds.
		String e = "E";
		byte[] E = e.getBytes();
		String d = "D";
		byte[] D = d.getBytes();
		// 闲置提醒的起始时间

		String starttime = start_time;
		// start_time uses the same "AM/PM h:mm" form as alarms; the empty-reply value AM 9:30
		// gives 9 and 30.
		String t = starttime.substring(2);
		String[] tt = StringUtil.toArray(t.trim(), ":");
		byte start_time_hour;
		if (starttime.substring(0, 2).equals("PM")) {
			start_time_hour = (byte) (Integer.parseInt(tt[0]) % 12 + 12);

		} else {
			start_time_hour = (byte) (Integer.parseInt(tt[0]) % 12);
		}
		byte start_time_min = (byte) (Integer.parseInt(tt[1]));

		// 结束时间
		String endtime = end_time;
		String te = endtime.substring(2);
		String[] tte = StringUtil.toArray(te.trim(), ":");
		byte end_time_hour;
		// Same conversion for the end; the empty-reply value PM 5:00 gives 17 and 0.
		if (endtime.subSequence(0, 2).equals("PM")) {
			end_time_hour = (byte) (Integer.parseInt(tte[0]) % 12 + 12);
		} else {
			end_time_hour = (byte) (Integer.parseInt(tte[0]) % 12);
		}
		byte end_time_min = (byte) (Integer.parseInt(tte[1]));

		// 无活动时间
		int noactivity = (Integer.parseInt(no_activity_time));

		// idstate 1 ends the packet with E and any other value with D; an empty reply sets idstate
		// to 0, so D.
		if (idstate == 1) {
			GazelleApplication.getInstance().mService.sendData("IDLEALERT", new byte[] { start_time_hour,
					start_time_min, end_time_hour, end_time_min, (byte) noactivity, E[0] });
			Thread.sleep(2000);
		} else {
			GazelleApplication.getInstance().mService.sendData("IDLEALERT", new byte[] { start_time_hour,
					start_time_min, end_time_hour, end_time_min, (byte) noactivity, D[0] });
			Thread.sleep(2000);
		}
	}

	// 发送午睡提醒闹钟
	private void sendNap() throws InterruptedException {
		String e = "E";
		byte[] E = e.getBytes();
		String d = "D";
		byte[] D = d.getBytes();
		// Packet is nap minutes, long-nap minutes and E or D; with the empty-reply values that is
		// 28, 45 and E, since state is then 1.
		if (state == 1) {
			GazelleApplication.getInstance().mService.sendData("POWERNAP",
					new byte[] { (byte) Integer.parseInt(NapTime), (byte) Integer.parseInt(Longnaptime), E[0] });
			Thread.sleep(2000);
		} else {
			GazelleApplication.getInstance().mService.sendData("POWERNAP",
					new byte[] { (byte) Integer.parseInt(NapTime), (byte) Integer.parseInt(Longnaptime), D[0] });
			Thread.sleep(2000);
		}
	}

	// 获取SN码
	private void sendSn() throws InterruptedException {
		// Asks for the serial; the band's SN reply arrives as mHandler message 0.
		GazelleApplication.getInstance().mService.sendData("GETSN");
		Thread.sleep(1000);
	}


	// 获取固件版本号
	private void sendFwv() throws InterruptedException {
		// Asks for the firmware version; its FW reply sets user.register_date in mHandler.
		GazelleApplication.getInstance().mService.sendData("FWVERSION");
		Thread.sleep(1000);
	}

	// 发送来电提醒
	private void sendPhoneCall() throws InterruptedException {
		// Converts both window ends to 24-hour bytes as sendAlarm does, so AM 9:30 gives 9,30 and
		// PM 5:00 gives 17,0; the packet puts E or D first, then start and end.
		String startTime = phoneCallStartTime;
		int[] start = new int[2];
		if (startTime.substring(0, 2).equals("PM")) {
			String TIME[] = StringUtil.toArray(startTime.substring(2), ":");
			int hour = Integer.parseInt(TIME[0].trim()) % 12 + 12;
			int min = Integer.parseInt(TIME[1].trim());
			if (hour != 24) {
				start[0] = hour;
			} else {
				start[0] = 0;
			}
			start[1] = min;
		} else {
			String TIME[] = StringUtil.toArray(startTime.substring(2), ":");
			int hour = Integer.parseInt(TIME[0].trim()) % 12;
			int min = Integer.parseInt(TIME[1].trim());
			start[0] = hour;
			start[1] = min;
		}
		byte[] startB = new byte[] { (byte) start[0], (byte) start[1] };

		// 结束时间
		String endTime = phoneCallEndTime;
		int[] end = new int[2];
		byte[] endB = new byte[2];
		if (endTime.substring(0, 2).equals("PM")) {
			String TIME[] = StringUtil.toArray(endTime.substring(2).trim(), ":");
			int hour = Integer.parseInt(TIME[0]) % 12 + 12;
			int min = Integer.parseInt(TIME[1]);
			if (hour != 24) {
				end[0] = hour;
			} else {
				end[0] = 0;
			}
			end[1] = min;
		} else {
			String TIME[] = StringUtil.toArray(endTime.substring(2).trim(), ":");
			int hour = Integer.parseInt(TIME[0]) % 12;
			int min = Integer.parseInt(TIME[1]);
			end[0] = hour;
			end[1] = min;
		}
		endB[0] = (byte) end[0];
		endB[1] = (byte) end[1];

		String e = "E";
		byte[] E = e.getBytes();
		String d = "D";
		byte[] D = d.getBytes();
		Log.e("", "====================发送来电提醒==============");
		// phoneCallState 1 gives E, otherwise D; an empty reply sets it to 0.
		if (phoneCallState == 1) {
			GazelleApplication.getInstance().mService.sendData("PHONE",
					new byte[] { E[0], startB[0], startB[1], endB[0], endB[1] });
		} else {
			GazelleApplication.getInstance().mService.sendData("PHONE",
					new byte[] { D[0], startB[0], startB[1], endB[0], endB[1] });
		}
		Thread.sleep(2000);
		// Starts PhoneService when the reminder is on and stops it otherwise, so the phone side
		// follows the setting just sent.
		Intent intent = new Intent(getActivity(), PhoneService.class);
		if (phoneCallState == 1) {
			getActivity().startService(intent);
		} else {
			getActivity().stopService(intent);
		}
	}

	// 连接指定地址的新手环
	private void ble(String UUID) {
		// Connects to an address picked in DeviceScanActivity. Unlike ble() it starts no delayTime
		// watchdog, and when CONNECTED isn't -1 it only attaches mHandler and starts no task.
		if (mProgressDialog == null) {
			mProgressDialog = CommonView.createProgressDialog(getActivity(), getResources()
					.getString(R.string.Pairingpleasewait));
			mProgressDialog.getWindow().setWindowAnimations(R.style.public_progress_pop);
		}
		if (mProgressDialog != null) {
			mProgressDialog.show();
		}
		if (GazelleApplication.CONNECTED == -1) {
			System.out.println("UUID==========devic" + UUID);
			if (GazelleApplication.getInstance().mService != null) {
				GazelleApplication.getInstance().mService.initialize();
				GazelleApplication.getInstance().mService.setActivityHandler(mHandler);
				GazelleApplication.getInstance().mService.registe(UUID);
			}
		} else {
			GazelleApplication.getInstance().mService.setActivityHandler(mHandler);
		}
	}

	/**
	 * Full settings push run after a band connects; it runs off the main thread because it sleeps
	 * between commands, and each sendX helper adds its own wait.
	 */
	class MyTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// Sends time, alarms, idle, nap, GETSN, FWVERSION and PHONE in that order with 300
				// ms gaps; PHONE goes last, and its reply is what saves the profile in mHandler.
				Thread.sleep(500);
				// 发送时间
				Calendar calendar = Calendar.getInstance();
				DateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
				int week = calendar.get(Calendar.WEEK_OF_MONTH);
				// Same 7-byte time packet as the RESETOK branch of mHandler: yy, MM, dd, HH, mm,
				// ss and weekday.
				String TIME = sdf.format(calendar.getTime()) + "0" + calendar.get(Calendar.DAY_OF_WEEK);
				ArrayList<Integer> intList = new ArrayList<Integer>();
				byte[] bt = new byte[7];
				for (int i = 0; i < TIME.length(); i += 2) {
					int parseInt = Integer.parseInt(TIME.substring(i, i + 2));
					intList.add(parseInt);
				}
				for (int i = 0; i < intList.size(); i++) {
					int intValue = intList.get(i);
					bt[i] = (byte) intValue;
				}
				Log.e("", "===============TIME======================");
				GazelleApplication.getInstance().mService.sendData(BluetoothInstruction.TIME, bt);
				Thread.sleep(300);
				Log.e("", "===============Alarm=====================");
				// 发送闹钟
				sendAlarm();
				Thread.sleep(300);
				Log.e("", "===============Idle=====================");
				// 发送闲置提醒
				sendIdle();
				Thread.sleep(300);
				Log.e("", "===============Nap=====================");
				// 发送午睡提醒
				sendNap();
				Thread.sleep(300);
				Log.e("", "===============SN=====================");
				// 获取SN序列号
				sendSn();
				Thread.sleep(300);
				// 固件版本
				Log.e("", "===============Fwv=====================");
				sendFwv();
				Thread.sleep(300);
				// 来电提醒
				Log.e("", "===============PhoneCall=====================");
				sendPhoneCall();
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// An interrupt skips the remaining commands; those already sent stay sent.
				e.printStackTrace();
			}
			return null;
		}
	}

	// 将手环恢复到出厂设置时发送的指令
	class ResetTask extends AsyncTask {
		/**
		 * Sends RESET and waits one second; the band's RESETOK reply is handled in mHandler, which
		 * shows a toast and resends the clock.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			try {
				GazelleApplication.getInstance().mService.sendData("RESET");
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Continues the replace or clear flows when activities started from this fragment return.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_SELECT_DEVICE:
			// Acts only on RESULT_OK with data; a cancelled scan changes nothing.
			if (resultCode == Activity.RESULT_OK && data != null) {
				String deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
				Log.e("", "uuid======>>>" + GazelleApplication.UUID);
				// Picking the band already stored shows a toast and does not reconnect; another
				// address is kept in user.UUID for the later save and connected through
				// ble(String).
				if (deviceAddress.equals(GazelleApplication.UUID)) {
					ToastUtils.showTextToast(getActivity(), getResources().getString(R.string.replaceband));
				} else {

					user.UUID = deviceAddress;
					ble(deviceAddress);

				}
				Log.e("", "连接蓝牙========================");
			}
			break;
		case REQUEST_ENABLE_BT:// 打开蓝牙后继续更换手环或清空数据
			// After Bluetooth is turned on, isReset decides between reconnecting for a reset and
			// picking a new band.
			if (resultCode == Activity.RESULT_OK) {
				if (isReset) {
					ble();// 清空数据时用到
				} else {
					searchBluetooth();
				}
			}
			break;
		default:
			break;
		}
	}

	// 删除当天已上传的数据
	private void deleteActivityType(String time) throws JException {
		// Sends service addActivityType with the del flag and today's date for USER_ID; called
		// from the SN branch once a new band reports its serial.
		Uoi uoi = new Uoi("addActivityType");
		uoi.set("user_id", GazelleApplication.USER_ID);
		uoi.set("del", "del");
		uoi.set("date", time);
		ServicesBase.connectService(this, uoi, true);
	}

	/**
	 * Same deletion request for addDataStatistics, keyed by sport_date.
	 */
	private void deleteDataStatistics(String time) throws JException {
		Uoi uoi = new Uoi("addDataStatistics");
		uoi.set("del", "del");
		uoi.set("sport_date", time);
		uoi.set("user_id", GazelleApplication.USER_ID);
		ServicesBase.connectService(this, uoi, true);
	}

	// 来电提醒
	private void queryCallReminder() throws JException {
		// Each query sends only user_id; callbackByExchange branches on the same service name to
		// store the reply.
		Uoi uoi = new Uoi("queryCallReminder");
		uoi.set("user_id", GazelleApplication.USER_ID);
		ServicesBase.connectService(this, uoi, true);
	}

	// 查询用户信息
	private void queryPersonalInformation() throws JException {
		// Its reply fills user and may set the band type and row visibility.
		Uoi uoi = new Uoi("queryPersonalInformation");
		uoi.set("user_id", GazelleApplication.USER_ID);
		ServicesBase.connectService(this, uoi, true);
	}

	// 查询智能闹钟
	private void querySmartClock() throws JException {
		// Its reply rebuilds mList.
		Uoi uoi = new Uoi("querySmartClock");
		uoi.set("user_id", GazelleApplication.USER_ID);
		ServicesBase.connectService(this, uoi, true);

	}

	// 查询小睡
	private void queryNapClock() throws JException {
		// Its reply sets NapTime, Longnaptime and state.
		Uoi uoi = new Uoi("queryNapClock");
		uoi.set("user_id", GazelleApplication.USER_ID);
		ServicesBase.connectService(this, uoi, true);
	}

	// 查询 空闲
	private void queryIdleRemind() throws JException {
		// Its reply sets idstate, no_activity_time, start_time and end_time.
		Uoi uoi = new Uoi("queryIdleRemind");
		uoi.set("user_id", GazelleApplication.USER_ID);
		ServicesBase.connectService(this, uoi, true);
	}

	// 同步用户信息
	private void addPersonalInformation(User user) throws JException {
		// Sends the whole profile back, including UUID, signature and register_date as updated
		// during replacement.
		Uoi uoi = new Uoi("addPersonalInformation");
		uoi.set("user_id", GazelleApplication.USER_ID);
		uoi.set("user_name", user.user_name);
		uoi.set("nickname", user.nickname);
		uoi.set("head_url", user.head_url);
		uoi.set("sex", user.sex);
		uoi.set("birthday", user.birthday);
		uoi.set("height", user.height);
		uoi.set("weight", user.weight);
		uoi.set("user_account", user.user_account);
		uoi.set("password", user.password);
		uoi.set("signature", user.signature);
		uoi.set("register_date", user.register_date);
		uoi.set("last_login_date", user.last_login_date);
		uoi.set("user_grade", user.user_grade);
		uoi.set("user_grade_value", user.user_grade_value);
		uoi.set("remember_password", user.remember_password);
		uoi.set("UUID", user.UUID);
		uoi.set("movetarget", user.movetarget);
		uoi.set("sleeptarget", user.sleeptarget);
		ServicesBase.connectService(this, uoi, false);
	}

	/**
	 * Handles service replies by uoi.sService; a null reply or an iCode of 0 or below is ignored,
	 * and a JException while reading the data set is printed.
	 */
	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		try {

			if (uoo != null) {
				if (uoo.iCode > 0) {
					// 用户信息
					if (uoi.sService.equals("queryPersonalInformation")) {
						DataSet ds = uoo.getDataSet("ds");
						// With several rows, each row overwrites the fields, so the last row wins.
						for (int i = 0; i < ds.size(); i++) {
							Row row = (Row) ds.get(i);
							user.user_id = row.getString("user_id");
							user.user_name = row.getString("user_name");
							user.nickname = row.getString("nickname");
							user.head_url = row.getString("head_url");
							user.sex = row.getString("sex");
							user.birthday = row.getString("birthday");
							user.height = row.getString("height");
							user.weight = row.getString("weight");
							user.user_account = row.getString("user_account");
							user.password = row.getString("password");
							user.signature = row.getString("signature");
							user.register_date = row.getString("register_date");
							user.last_login_date = row.getString("last_login_date");
							user.user_grade = row.getString("user_grade");
							user.user_grade_value = row.getString("user_grade_value");
							user.remember_password = row.getString("remember_password");
							user.UUID = row.getString("UUID");
							user.movetarget = row.getString("movetarget");
							user.sleeptarget = row.getString("sleeptarget");
							// Band type from the stored signature: H1001 gives 1 and shows napRl;
							// H1002 and H1004 give 2 and 4 and hide four rows; any other prefix
							// gives 3 and hides napRl.
							if (user.signature != null) {
								GazelleApplication app = (GazelleApplication) getActivity().getApplication();
								String substring = user.signature.substring(0, 5);
								if (substring.equals("H1001")) {
									app.setBandType(1);
									napRl.setVisibility(View.VISIBLE);
								} else if (substring.equals("H1002") || substring.equals("H1004")) {
									app.setBandType(substring.equals("H1002") ? 2 : 4);
									intelligentsleepAlarmClockRl.setVisibility(View.GONE);
									idleRemindRl.setVisibility(View.GONE);
									phoneCallsReminding.setVisibility(View.GONE);
									napRl.setVisibility(View.GONE);
								} else {
									app.setBandType(3);
									napRl.setVisibility(View.GONE);
								}
							}
						}
						// 智能闹钟
					} else if (uoi.sService.equals("querySmartClock")) {
						// Cleared first so a repeated reply doesn't duplicate alarms.
						mList.clear();
						DataSet ds = uoo.getDataSet("ds");
						for (int i = 0; i < ds.size(); i++) {
							Row row = (Row) ds.get(i);
							AlarmClock ac = new AlarmClock();
							ac.setState(Integer.parseInt(row.getString("state")));
							ac.setAlarm_clock_time(row.getString("alarm_clock_time"));
							// Server value Off maps to the off label; otherwise the digits are
							// compared after removing "min" from the server value and the
							// localized minute word from each label, so "20min" matches Smart[2].
							// No match sets nothing.
							if (row.getString("smart_sleep").equals("Off")) {
								ac.setSmart_sleep(Smart[0]);
							} else {
								for (int j = 0; j < Smart.length; j++) {
									Log.e("actime============>>>>", ac.getSmart_sleep() + "=====" + Smart[j]);

									if (row.getString("smart_sleep").replace("min", "").trim()
											.equals(Smart[j].replace(getResources().getString(R.string.minute), "").trim())) {
										ac.setSmart_sleep(Smart[j]);
									}
								}
							}
							// Same matching for snooze against Snooze using the min resource;
							// "15min" matches Snooze[3].
							if (row.getString("Snooze_time").equals("Off")) {
								ac.setSnooze(Snooze[0]);
							} else {

								for (int j = 0; j < Snooze.length; j++) {
									Log.e("SNOOZE_TIME====>>>", row.getString("Snooze_time") + "===========" + Snooze[j]);
									if (row.getString("Snooze_time").replace("min", "").trim()
											.equals(Snooze[j].replace(getResources().getString(R.string.min), "").trim())) {
										ac.setSnooze(Snooze[j]);
									}
								}
							}
							// Server keyword at index j maps to Repeat[j]; b stays true only when
							// none matched, and the value is then read as space-separated weekday
							// numbers.
							String[] s = new String[] { "Only one time", "everyday", "one to friday" };
							boolean b = true;
							for (int j = 0; j < s.length; j++) {
								if (row.getString("Repetition_period").equals(s[j])) {
									ac.setRepetition_period(Repeat[j]);
									b = false;
								}
							}
							if (b) {
								String[] date = StringUtil.toArray(row.getString("Repetition_period"), " ");
								String d = "";
								for (int j = 0; j < date.length; j++) {
									Log.e("date==========>>>>", date + "====");
									// Numbers 1 to 7 become Monday to Sunday labels, each followed
									// by a space; "1 3 5" gives Monday, Wednesday and Friday,
									// which sendAlarm turns into mask 21.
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
							mList.add(ac);
						}
						// 小睡
					} else if (uoi.sService.equals("queryNapClock")) {
						DataSet ds = uoo.getDataSet("ds");
						for (int i = 0; i < ds.size(); i++) {
							Row row = (Row) ds.get(i);
							NapTime = row.getString("nap_time");
							Longnaptime = row.getString("long_nap_time");
							state = Integer.parseInt(row.getString("state"));
						}
						// No row means no stored nap settings, so sendNap still gets parseable
						// numbers.
						if (ds.size() == 0) {
							state = 1;
							NapTime = "28";
							Longnaptime = "45";
						}
						// 闲置提醒
					} else if (uoi.sService.equals("queryIdleRemind")) {
						DataSet ds = uoo.getDataSet("ds");
						for (int i = 0; i < ds.size(); i++) {
							Row row = (Row) ds.get(i);
							idstate = Integer.parseInt(row.getString("state"));
							no_activity_time = row.getString("no_activity_time");
							start_time = row.getString("start_time");
							end_time = row.getString("end_time");
						}
						// An empty reply falls back to values that sendIdle parses like stored
						// ones.
						if (ds.size() == 0) {
							idstate = 0;
							no_activity_time = "45";
							start_time = "AM 9:30";
							end_time = "PM 5:00";
						}
						// 来电提醒
					} else if (uoi.sService.equals("queryCallReminder")) {
						DataSet ds = uoo.getDataSet("ds");
						for (int i = 0; i < ds.size(); i++) {
							Row row = (Row) ds.get(i);
							phoneCallState = Integer.parseInt(row.getString("state"));
							// The start time is read from the column star_time, the end from
							// end_time.
							phoneCallStartTime = row.getString("star_time");
							phoneCallEndTime = row.getString("end_time");
						}
						if (ds.size() == 0) {
							phoneCallState = 0;
							phoneCallStartTime = "AM 9:30";
							phoneCallEndTime = "PM 5:00";
						}
					}
				}
			}
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plain holder of the profile columns, all strings, copied from queryPersonalInformation and
	 * sent back field by field in addPersonalInformation.
	 */
	class User {
		String	user_id;
		String	user_name;
		String	nickname;
		String	head_url;
		String	sex;
		String	birthday;
		String	height;
		String	weight;
		String	user_account;
		String	password;
		String	signature;
		String	register_date;
		String	last_login_date;
		String	user_grade;
		String	user_grade_value;
		String	remember_password;
		String	UUID;
		String	movetarget;
		String	sleeptarget;
	}
}
