/*
 * Checks whether the paired band runs firmware older than the copy bundled in assets, and if so
 * opens UpdateDialog with the band's version. Pressing update needs the phone battery above 10
 * percent, which BatteryReceiver tracks only between onResume and onPause. The press then stops
 * PhoneService, points the shared service's callbacks at mHandler and calls searchBluetooth. That
 * search turns Bluetooth on or lets the user pick a device, then ble() scans for
 * GazelleApplication.UUID. A match posts message 109, which sends FWVERSION, and the reply comes
 * back as message 0, where the two versions are compared.
 */
package com.elvomex.Gazella.activity.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannetia.Gazella.BroadcastReceiver.PhoneService;
import com.lannetia.Gazella.synchronous.DeviceScanActivity;
import com.lannetia.Gazella.utils.LoadingProgressDialog;
import com.lannetia.Gazella.utils.ToastUtils;
import com.elvomex.newband.BaseActivity;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UpdateActivity extends BaseActivity {
	private Button update_Cancelbtn, update_btn;
	private BatteryReceiver receiver = null; // 广播接受者实例
	private static final int REQUEST_ENABLE_BT = 2;
	private static final int REQUEST_SELECT_DEVICE = 1;
	private BluetoothAdapter bluetoothAdapter;
	private LoadingProgressDialog dialog;
	/**
	 * Battery percentage from the last ACTION_BATTERY_CHANGED broadcast; it stays 0 until the
	 * first one arrives, so the update button refuses until then.
	 */
	private int electricity;
	/**
	 * Set true only when the band answers (message 0) and reset on each press; the 15-second timer
	 * in ble() reads it to decide whether to report that no device was found.
	 */
	private boolean CONNECT = false;
	private ImageView imgUpdate,imgUpdate2;
	private TextView tvTip2;
	@Override
	@SuppressLint("NewApi") protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_layout);
		receiver = new BatteryReceiver();
		update_btn = (Button) findViewById(R.id.update_btn);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		imgUpdate = (ImageView) findViewById(R.id.update_img);
		imgUpdate2 = (ImageView) findViewById(R.id.update_img2);
		tvTip2 = (TextView) findViewById(R.id.update_tips2);
		GazelleApplication app = (GazelleApplication) getApplication();
		// Band type picks the picture and tip: type 1 hides the second image; type 2 and every
		// other value hide the first image and give the second image its own drawable and text.
		if(app.getBandType() == 1){
			imgUpdate2.setVisibility(View.GONE);
		}else if(app.getBandType() == 2){
			imgUpdate.setVisibility(View.GONE);
			imgUpdate2.setBackground(getResources().getDrawable(R.drawable.ledsingle));
			tvTip2.setText(getResources().getString(R.string.updatetips2_type2));
		}else{
			imgUpdate.setVisibility(View.GONE);
			imgUpdate2.setBackground(getResources().getDrawable(R.drawable.led12));
			tvTip2.setText(getResources().getString(R.string.updatetips2_type3));
		}
		
		update_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Strictly greater than 10, so a phone at exactly 10 percent gets the refusal
				// toast.
				if (electricity > 10) {
					dialog = LoadingProgressDialog.createDialog(UpdateActivity.this);
					dialog.setMessage(getResources().getString(R.string.update3));
					dialog.show();
					CONNECT = false;
					// PhoneService is stopped and the handler is set before searching, so replies
					// from the shared service reach this screen's mHandler.
					stopService(new Intent(UpdateActivity.this,PhoneService.class));
					GazelleApplication.mService.setActivityHandler(mHandler);
					searchBluetooth();
				} else {
					ToastUtils.showTextToast(UpdateActivity.this, getResources().getString(R.string.update1));
				}

			}
		});

		findViewById(R.id.update_Cancelbtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

	}

	/***
	 * 版本
	 * @return
	 * @throws IOException
	 */
	private int getDeviceV() throws IOException {
		// Loads the whole bundled firmware into memory; only band type 1 reads its version from
		// the file, and every other type uses a fixed 10.
		InputStream abpathA = this.getClass().getResourceAsStream("/assets/APPA.BIN");
		byte[] itemBufA = InputStreamToByte(abpathA);
		int vA = 0;
		GazelleApplication app = (GazelleApplication) getApplication();
		if(app.getBandType() == 1){
			// The last byte is read as a signed Java byte, so a stored value above 127 becomes
			// negative.
			vA = itemBufA[itemBufA.length-1];
		}else{
			vA = 10;
		}
			
	
		String va2 = String.valueOf((char) itemBufA[itemBufA.length - 2]);
		
	
		return vA;
	}

	/**
	 * Copies one byte at a time until read returns -1; the input stream itself is left open.
	 */
	private byte[] InputStreamToByte(InputStream is) throws IOException {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		while ((ch = is.read()) != -1) {
			bytestream.write(ch);
		}
		byte imgdata[] = bytestream.toByteArray();
		bytestream.close();
		return imgdata;
	}

	/**
	 * 获取手机电量广播
	 */
	private class BatteryReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			int current = intent.getExtras().getInt("level");// 获得当前电量
			int total = intent.getExtras().getInt("scale");// 获得总电量
			// Integer percentage, for example level 45 and scale 50 gives 4500 / 50 = 90.
			electricity = (current * 100 / total);
			Log.e("", "-------手机电量:" + electricity + "------------------");

		}
	}

	protected void onPause() {
		super.onPause();
		// Unregistering pairs with the registration in onResume, so battery updates arrive only
		// while the screen is in front.
		this.unregisterReceiver(receiver);
	}

	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is sticky, so registering normally delivers the current level
		// right away.
		this.registerReceiver(receiver, filter);
	}

	/**
	 * Message codes: 0 carries the band's reply bytes, -1 closes the dialog, 1 stops the scan and
	 * queries the version, and 109 means the target device was seen during the scan.
	 */
	Handler mHandler = new Handler() {
		@SuppressLint("NewApi") public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				CONNECT = true;
				System.out.println("返回数据");
				byte[] result = (byte[]) msg.obj;
				String str = "";
				// Each reply byte is cast to a char on its own, so the reply is rebuilt as
				// single-byte text.
				for (int i = 0; i < result.length; i++) {
					char s = (char) result[i];
					String str1 = String.valueOf(s);
					str = str + str1;
				}
				Log.e("", "========" + str);
				if (str.startsWith("FWVERSION")) {
					// Takes the four characters after the nine-letter prefix, for example
					// "FWVERSIONV1.2" gives "V1.2", and stripping "V" and "." gives 12. A reply
					// shorter than 13 characters gives "", which fails to parse.
					String bate = str.length() < 13 ? "" : str.substring(9, 13); // 版本不全时按读不出处理
					int nowV;
					try {
						nowV = Integer.parseInt(bate.replace("V", "").replace(".", ""));
						int v = getDeviceV();
						// An update is offered only when the band's number is strictly lower; an
						// equal or higher number gets the up-to-date toast.
						if (nowV < v) {
							Intent i = new Intent(UpdateActivity.this, UpdateDialog.class);
							i.putExtra("V", bate);

							// Request code 1000 has no case in onActivityResult, so its result
							// falls through to default.
							startActivityForResult(i, 1000);
						} else {
							ToastUtils.showTextToast(UpdateActivity.this, getResources().getString(R.string.update8));
						}
						dialog.dismiss();
					} catch (IOException e1) {
						dialog.dismiss();
						ToastUtils.showTextToast(UpdateActivity.this, getResources().getString(R.string.update8));
						e1.printStackTrace();
					} catch (NumberFormatException e1) { // 读不出手环版本: 不当作已是最新
						dialog.dismiss();
						ToastUtils.showTextToast(UpdateActivity.this, getResources().getString(R.string.update10));
					}

				}

				break;
			case -1:
				dialog.dismiss();
				break;

			case 1:
				Log.e("", "1111111111111111111111111");
				bluetoothAdapter.stopLeScan(mLeScanCallback);
				sendVer();
				break;
			case 109:

				// When CONNECTED is -1, the service is re-initialised and registered with the
				// stored address instead of being queried at once; otherwise the version query
				// goes out now.
				if (GazelleApplication.CONNECTED == -1) {

					if (GazelleApplication.mService != null) {
						GazelleApplication.mService.initialize();
						GazelleApplication.mService.setActivityHandler(mHandler);
						GazelleApplication.mService.registe(GazelleApplication.UUID);
					}
				} else {
					if (GazelleApplication.mService != null) {

						GazelleApplication.mService.setActivityHandler(mHandler);
						sendVer();
					}

				}

			}
		}
	};

	@SuppressLint("NewApi") private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		// 收索蓝牙设备   蓝牙搜索
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Scan results are moved onto the UI thread before the adapter and mHandler are used.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					Log.e("", "device=====" + device.getAddress());
					// An exact string match against the stored address is the only way a scan
					// leads to a connection.
					if (device.getAddress().equals(GazelleApplication.UUID)) {
						bluetoothAdapter.stopLeScan(mLeScanCallback); // 找到即停止搜索, 只连接一次
						Message msg = new Message();
						msg.what = 109;

						mHandler.sendMessage(msg);
					}

				}
			});
		}

	};

	private void sendVer() {
		Log.e("", "--------------FWVERSION--------------------");
		// The handler is set again just before sending, so the FWVERSION reply is delivered as
		// message 0.
		GazelleApplication.mService.setActivityHandler(mHandler); // 蓝牙接收模块回访
		GazelleApplication.mService.sendData("FWVERSION"); // 查询固件版本
	}

	/**
	 * 搜索蓝牙
	 */
	private void searchBluetooth() {
		// Three paths: ask to turn Bluetooth on, scan for the remembered address, or open the
		// device picker when no address is stored.
		if (!bluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		} else if (GazelleApplication.UUID != null && !GazelleApplication.UUID.equals("")) {
			Log.e("", "UUID==============>>" + GazelleApplication.UUID);
			ble();

		} else {
			Intent newIntent = new Intent(this, DeviceScanActivity.class);
			startActivityForResult(newIntent, REQUEST_SELECT_DEVICE);
		}
	}

	@SuppressLint("NewApi") private void ble() {

		// Any existing connection is dropped and closed before a fresh scan starts.
		GazelleApplication.mService.disconnect();
		GazelleApplication.mService.close();
		Log.e("", "---------执行搜索------------------------");
		bluetoothAdapter.startLeScan(mLeScanCallback);
		// 15秒后停止搜索，未连接成功则提示
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				Log.e("", "--------------停止搜索------------------");
				// This timer is not cancelled when a match is found, so it always stops the scan
				// after 15 seconds.
				bluetoothAdapter.stopLeScan(mLeScanCallback);
				// Only a band reply sets CONNECT, so a device that is found but never answers
				// still gets the not-found toast.
				if (!CONNECT) {
					dialog.dismiss();
					ToastUtils.showTextToast(UpdateActivity.this, getResources().getString(R.string.update2)); // 找不到对应设备
				}
			}
		}, 15000);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_SELECT_DEVICE:
			// 当单机了搜索列表进入
			if (resultCode == Activity.RESULT_OK && data != null) {
				String deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);

				// Storing the picked address in the shared UUID lets later searches go straight to
				// scanning.
				GazelleApplication.UUID = deviceAddress;
				ble();

			}
			break;
		case REQUEST_ENABLE_BT:
			// 当蓝牙没有开启进行开启操作
			if (resultCode == Activity.RESULT_OK) {
				// Once Bluetooth is on, searching again continues with either the scan or the
				// picker.
				searchBluetooth();
			}
			break;
		default:
		}
	}

}
