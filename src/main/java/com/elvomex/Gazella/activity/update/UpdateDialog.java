/*
 * Activity shown as a dialog that upgrades a Bluetooth LE device's firmware from one of two
 * bundled images, A and B, whose last byte is read as a version number and whose 16-bit CRC and
 * byte checksum are computed at start-up. The update button compares image A's version with the
 * one passed in the intent, then enables Bluetooth or picks a device if needed and scans for the
 * stored address. From there the flow is driven by replies that the shared
 * GazelleApplication.mService delivers to mHandler: BATTERY, FWSELECT and UPDATE START are sent in
 * turn, the device answers READY, the scan is repeated, and the image is streamed as 520-byte
 * packets, each sent only after the previous one is acknowledged. VERIFY compares the device's CRC
 * and checksum with the local ones before RESTART, and on RESTARTREADY the new version is written
 * back into the user profile fetched at start-up.
 */
package com.elvomex.Gazella.activity.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.lannetia.Gazella.BroadcastReceiver.PhoneService;
import com.lannetia.Gazella.exchange.ServicesBase;
import com.lannetia.Gazella.synchronous.DeviceScanActivity;
import com.lannetia.Gazella.utils.FileUtils;
import com.lannetia.Gazella.utils.LoadingProgressDialog;
import com.lannetia.Gazella.utils.ToastUtils;
import com.elvomex.newband.BaseActivity;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 固件升级
 */
@SuppressLint("NewApi")
public class UpdateDialog extends BaseActivity {

	private ListView update_list;
	private VersionAdapter adapter;
	private ArrayList<Version> list;
	private Button update_btn;
	private LoadingProgressDialog dialog;
	private ProgressBar update_progressbar;

	private BluetoothAdapter bluetoothAdapter;
	private static final int REQUEST_SELECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	/**
	 * Address returned by DeviceScanActivity; it is also copied into GazelleApplication.UUID,
	 * which the scan callback compares against.
	 */
	private String UUID;
	/**
	 * Image being streamed, set by readFile; the OK branch of mHandler reads the next block from
	 * it at offset index * 512.
	 */
	private byte[] dateByte;
	/**
	 * Number of full 512-byte blocks, length / 512 rounded down; a 20,000-byte image gives 39
	 * packets covering 19,968 bytes.
	 */
	private int num;
	/**
	 * Reset to 0 on the FWVERSION and BATTERY paths and advanced only when an ack matches the
	 * packet just sent.
	 */
	private int index = 0;//命令数据包索引
	/**
	 * One letter taken from position 12 of the FWSELECT reply; "A" or "B" chooses which image is
	 * streamed and which sums VERIFY is checked against.
	 */
	private String app;

	private boolean isUPDATE = false;//标识是否正在升级
	private boolean STARTUPDATE = false;//标识更新是否启动
	private boolean CONNECT = false;//标识是否已收到手环数据

	//A BIN文件
	private String pathA;
	/**
	 * Image A bytes, first loaded from the APK and replaced by an sdcard copy when one exists
	 * after the BATTERY reply; crcA and checksumA are recomputed on each load.
	 */
	private byte[] itemBufA;
	private int crcA;
	/**
	 * Read from the image's last byte as a signed byte, so values above 127 come out negative.
	 */
	private int vA;
	private String binVA;
	/**
	 * Plain int sum of unsigned bytes; only its low 16 bits are compared in the VERIFY branch.
	 */
	private int checksumA;

	//B BIN文件
	private String pathB;
	private byte[] itemBufB;
	private int crcB;
	private int vB;
	private String binVB;
	private int checksumB;

	/**
	 * Parsed from the FWVERSION reply; it stays 0 if no such reply came, so the BATTERY check then
	 * passes for any positive image version.
	 */
	private int version;//固件版本
	private int battery;
	/**
	 * Parsed from the intent extra "V" and compared with vA when the update button is pressed.
	 */
	private int nowV;//当前固件版本
	/**
	 * Display form of image A's version, stored into the profile's register_date after a
	 * successful restart.
	 */
	private String newV;
	/**
	 * Set in message 1 while updating; message -1 then finishes the activity instead of showing
	 * the connection-failed toast.
	 */
	private boolean disconn = false;

	private User user;

	/**
	 * Sizes the window as a centered, full-width dialog, loads both images and their sums, shows
	 * image A's version and the installed version in the list, then asks the server for the
	 * profile later resent by addPersonalInformation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_dialog_layou);
		setFinishOnTouchOutside(false);

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Height comes from a dimension resource while the width is the full display width.
		int h = (int) getResources().getDimension(R.dimen.layout_y_400);
		p.height = h;
		p.width = d.getWidth();
		p.alpha = 1.0f;
		p.dimAmount = 0.5f;
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);

		dialog = LoadingProgressDialog.createDialog(UpdateDialog.this);

		list = new ArrayList<Version>();
		update_btn = (Button) findViewById(R.id.update_btn);
		update_btn.setOnClickListener(new mOnClickListen());
		update_list = (ListView) findViewById(R.id.update_list);
		update_progressbar = (ProgressBar) findViewById(R.id.update_progressbar);

		adapter = new VersionAdapter();
		update_list.setAdapter(adapter);
		update_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
				Log.e("", "itemClick========="+i);
				UpdateDialog.this.adapter.index = i;
				adapter.notifyDataSetChanged();
			}
		});
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();//初始化蓝牙适配器
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();

		// Both images are read as classpath resources from the assets folder packed in the APK.
		InputStream abpathA = getClass().getResourceAsStream("/assets/APPA.BIN");
		InputStream abpathB = getClass().getResourceAsStream("/assets/APPB.BIN");

		try {
			itemBufA = InputStreamToByte(abpathA);
			itemBufB = InputStreamToByte(abpathB);
			readFIleA(itemBufA);
			readFIleB(itemBufB);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		Log.e("", "--------------文件A存在-------------------");
		// The last byte is the version and the byte before it is kept as a character; a last byte
		// of 12 gives vA 12.
		vA = itemBufA[itemBufA.length - 1];
		binVA = String.valueOf((char)(itemBufA[itemBufA.length - 2]));
		Log.e("", "vA=========" + vA + "   binVA===" + binVA);
		String VA = vA + "";
		// The first digit becomes the major part and the rest the minor part: "12" gives "V1.2",
		// "105" gives "V1.05".
		String ver = "V" + VA.substring(0, 1) + "." + VA.substring(1);
		Version v = new Version();
		v.name = ver;
		v.version = getResources().getString(R.string.update4);
		newV = ver;

		list.add(v);

		Version v1 = new Version();
		v1.name = getIntent().getStringExtra("V");
		v1.version = getResources().getString(R.string.update6);
		Log.e("", "==================="+nowV);
		// Stripping "V" and "." turns "V1.2" into 12, the same digit form as vA, so the two
		// compare as integers.
		nowV = Integer.parseInt(v1.name.replace("V", "").replace(".", ""));
		list.add(v1);

		adapter.notifyDataSetChanged();
		dialog.setMessage(getResources().getString(R.string.update3));
        
		user = new User();
		try {
			// The reply arrives in callbackByExchange, which fills the user fields.
			queryPersonalInformation();
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the stream one byte at a time until read returns -1 and returns the collected bytes.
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
	 * 执行搜索
	 */
	private void ble() {

		// The existing link is dropped first; reconnecting happens in message 109 once the scan
		// sees the stored address.
		GazelleApplication.mService.disconnect();
		GazelleApplication.mService.close();
		Log.e("", "---------执行搜索------------------------");
		bluetoothAdapter.startLeScan(mLeScanCallback);

		// Gives the scan 15 seconds; if no reply from the device has set CONNECT by then, the
		// progress dialog closes and the activity finishes.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Log.e("", "--------------停止搜索------------------");
				bluetoothAdapter.stopLeScan(mLeScanCallback);
				if (!CONNECT) {
					dialog.dismiss();
					finish();
				}	
			}
		}, 15000);
	}
	/**
	 * With Bluetooth off it asks the user to enable it and onActivityResult calls back here; with
	 * no stored address it opens DeviceScanActivity; otherwise it scans at once.
	 */
	private void searchBluetooth() {

		if (!bluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		} else {
			if (GazelleApplication.UUID == null || GazelleApplication.UUID.equals("")) {
				final Intent intent = new Intent(this, DeviceScanActivity.class);
				startActivityForResult(intent, REQUEST_SELECT_DEVICE);
			} else {
				Log.e("", "UUID==============>>" + GazelleApplication.UUID);
				ble();		
			}
		}

	}
	/**
	 * The click handler stops PhoneService before updating, so it is started again here when
	 * GazelleApplication.isCall is set.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (GazelleApplication.isCall) {
			startService(new Intent(UpdateDialog.this, PhoneService.class));
		}
	}
	class mOnClickListen implements OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.update_btn:

				Log.e("", "vA====" + vA + "  nowV====" + nowV);
				// Only image A's version is compared with the installed one; vA 13 against nowV 12
				// starts the search, 12 against 12 shows a toast.
				if (vA > nowV) {
					// STARTUPDATE is set on the READY reply, so a second press during an update
					// only shows a toast.
					if (STARTUPDATE) {
						ToastUtils.showTextToast(UpdateDialog.this, getResources().getString(R.string.update7));
					} else {
						stopService(new Intent(UpdateDialog.this, PhoneService.class));
						searchBluetooth();
					
				}
				} else {
					ToastUtils.showTextToast(UpdateDialog.this, getResources().getString(R.string.update8));
				}
				break;
			}
		}

		private Activity getActivity() {
			return null;
		}
	}

	/**
	 * 蓝牙搜索监听
	 */
	private LeScanCallback mLeScanCallback = new LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			// The match is handled on the UI thread and posted to mHandler as message 109; each
			// advertisement from the stored address posts another 109 until the scan stops.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					Log.e("", "device=====" + device.getAddress());
					if (device.getAddress().equals(GazelleApplication.UUID)) {
						Message msg = new Message();
						msg.what = 109;
						mHandler.sendMessage(msg);
					}
				}
			});
		}
	};

	/**
	 * Returns lowercase two-digit hex for each byte followed by a space, e.g. {0x0a, 0xff} gives
	 * "0a ff "; null or empty input returns null.
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder sb = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				sb.append(0);
			}
			sb.append(hv + " ");
		}
		return sb.toString();
	}

	/**
	 * 分包读取数据
	 */
	private void readFile(byte[] data) {

		try {
			// Storing the buffer lets the OK branch of mHandler continue from the same image.
			dateByte = data;
			int crc = 0;
			int checksum = 0;
			// Packet layout: byte 0 is 0x55, byte 1 the block index, bytes 2..513 the 512 data
			// bytes, 514..515 CRC high and low, 516..517 checksum high and low, 518 a last-packet
			// flag, 519 0x99.
			byte[] sendbyte = new byte[520];
			num = data.length / 512;
			Log.e("", "num===========" + num);
			sendbyte[0] = (byte) 0x55;//主命令字
			// Only the low 8 bits of index fit in this byte.
			sendbyte[1] = (byte) index;

			for (int j = 2; j < 514; j++) {
				// 16-bit CRC updated per byte by swapping its bytes, xoring in the data byte and
				// folding shifted copies back in, masked to 0xffff at each step; it restarts at 0
				// for every packet.
				crc = (0xffff & ((crc << 8) | (crc >> 8)));
				crc ^= (dateByte[(j - 2 + index * 512)] & 0xff);
				crc ^= (0xffff & ((crc & 0xff) >> 4));
				crc ^= (0xffff & (crc << 12));// 0xffff 控制溢出
				crc ^= (0xffff & ((crc & 0xff) << 5));
				sendbyte[j] = dateByte[j - 2 + index * 512];
				checksum += dateByte[j - 2 + index * 512] & 0xFF;
			}
			sendbyte[514] = (byte) (crc >> 8);
			sendbyte[515] = (byte) crc;
			sendbyte[516] = (byte) (checksum >> 8);
			sendbyte[517] = (byte) checksum;
			// This always marks the packet as not the last one; the OK branch writes 0xff here for
			// the final block.
			sendbyte[518] = (byte) 0x00;
			sendbyte[519] = (byte) 0x99;

			GazelleApplication.mService.sendUpData(sendbyte);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Same packet build as the byte-array version but reads the image from a file path first, and
	 * does nothing when the file is absent.
	 */
	private void readFile(String path) {

		File file = new File(path);
		try {
			if (file.exists()) {
				FileInputStream in = new FileInputStream(file);
				DataInputStream dis = new DataInputStream(in);
				dateByte = new byte[(int) file.length()];
				Log.e("", "file.length===" + file.length());
				dis.read(dateByte);
				int crc = 0;
				int checksum = 0;
				byte[] sendbyte = new byte[520];
				num = (int) (file.length() / 512);
				Log.e("", "num===========" + num);
				sendbyte[0] = (byte) 0x55;//主命令字
				sendbyte[1] = (byte) index;

				for (int j = 2; j < 514; j++) {
					crc = (0xffff & ((crc << 8) | (crc >> 8)));
					crc ^= (dateByte[(j - 2 + index * 512)] & 0xff);
					crc ^= (0xffff & ((crc & 0xff) >> 4));
					crc ^= (0xffff & (crc << 12));// 0xffff 控制溢出
					crc ^= (0xffff & ((crc & 0xff) << 5));
					sendbyte[j] = dateByte[j - 2 + index * 512];
					checksum += dateByte[j - 2 + index * 512] & 0xFF;
				}
				sendbyte[514] = (byte) (crc >> 8);
				sendbyte[515] = (byte) crc;
				sendbyte[516] = (byte) (checksum >> 8);
				sendbyte[517] = (byte) checksum;
				sendbyte[518] = (byte) 0x00;
				sendbyte[519] = (byte) 0x99;

				GazelleApplication.mService.sendUpData(sendbyte);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The sums run over the field itemBufA, which onCreate has just set to the same array as data.
	 */
	private void readFIleA(byte[] data) {
		crcA = 0;
		checksumA = 0;
		try {

			// CRC and checksum cover the whole image with the same per-byte steps as the packets,
			// and are what the VERIFY reply is checked against.
			for (int j = 0; j < itemBufA.length; j++) {

				crcA = (0xffff & ((crcA << 8) | (crcA >> 8)));
				crcA ^= (itemBufA[j] & 0xff);
				crcA ^= (0xffff & ((crcA & 0xff) >> 4));
				crcA ^= (0xffff & (crcA << 12));// 0xffff 控制溢出
				crcA ^= (0xffff & ((crcA & 0xff) << 5));
				checksumA += itemBufA[j] & 0xFF;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void readFIleB(byte[] data) {
		crcB = 0;
		checksumB = 0;
		try {

			// Same whole-image sums as for A, kept in crcB and checksumB for the VERIFY check when
			// app is "B".
			for (int j = 0; j < itemBufB.length; j++) {

				crcB = (0xffff & ((crcB << 8) | (crcB >> 8)));
				crcB ^= (itemBufB[j] & 0xff);
				crcB ^= (0xffff & ((crcB & 0xff) >> 4));
				crcB ^= (0xffff & (crcB << 12));// 0xffff 控制溢出
				crcB ^= (0xffff & ((crcB & 0xff) << 5));
				checksumB += itemBufB[j] & 0xFF;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * Replaces itemBufA with the file's bytes and recomputes crcA and checksumA; both sums are
	 * reset to 0 even when the file does not exist.
	 */
	private void readFIleA(String path) {
		crcA = 0;
		checksumA = 0;
		File file = new File(path);
		try {
			if (file.exists()) {
				FileInputStream in = new FileInputStream(file);
				DataInputStream dis = new DataInputStream(in);
				itemBufA = new byte[(int) file.length()];
				Log.e("", "file.length===" + file.length());
				dis.read(itemBufA);
				for (int j = 0; j < itemBufA.length; j++) {

					crcA = (0xffff & ((crcA << 8) | (crcA >> 8)));
					crcA ^= (itemBufA[j] & 0xff);
					crcA ^= (0xffff & ((crcA & 0xff) >> 4));
					crcA ^= (0xffff & (crcA << 12));// 0xffff 控制溢出
					crcA ^= (0xffff & ((crcA & 0xff) << 5));
					checksumA += itemBufA[j] & 0xFF;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces itemBufB with the file's bytes and recomputes crcB and checksumB, resetting both
	 * sums first.
	 */
	private void readFIleB(String path) {
		crcB = 0;
		checksumB = 0;
		File file = new File(path);
		try {
			if (file.exists()) {
				FileInputStream in = new FileInputStream(file);
				DataInputStream dis = new DataInputStream(in);
				itemBufB = new byte[(int) file.length()];
				Log.e("", "file.length===" + file.length());
				dis.read(itemBufB);
				for (int j = 0; j < itemBufB.length; j++) {

					crcB = (0xffff & ((crcB << 8) | (crcB >> 8)));
					crcB ^= (itemBufB[j] & 0xff);
					crcB ^= (0xffff & ((crcB & 0xff) >> 4));
					crcB ^= (0xffff & (crcB << 12));// 0xffff 控制溢出
					crcB ^= (0xffff & ((crcB & 0xff) << 5));
					checksumB += itemBufB[j] & 0xFF;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void sendVer() {
		Log.e("", "--------------FWVERSION--------------------");
		// Routes the device's replies to mHandler before sending, so the FWVERSION reply reaches
		// case 0.
		GazelleApplication.mService.setActivityHandler(mHandler);
		GazelleApplication.mService.sendData("FWVERSION");
	
	}
	private void sendAPP() {
		Log.e("", "--------------FWSELECT--------------------");
		// The reply carries the image letter at position 12, which case 0 stores in app before
		// sending UPDATE START.
		GazelleApplication.mService.sendData("FWSELECT");
	}
	/**
	 * 发送判断手环是否可以更新命令
	 */
	private void sendBattery() {
		// Re-registers mHandler each time because the service link may have been reinitialized
		// since the last command.
		GazelleApplication.mService.setActivityHandler(mHandler);
		GazelleApplication.mService.sendData("BATTERY");
	}
	/**
	 * 发送更新命令
	 */
	private void sendUpdata() {
		Log.e("", "------------------update----------------");
		// The device answers READY, after which the scan is repeated and the first packet goes out
		// on message 1.
		GazelleApplication.mService.sendData("UPDATE START");
	}
	/**
	 * 发送验证命令
	 */
	private void sendVerify() {
		Log.e("", "-------------------verify-----------------");
		// The reply carries the device's CRC in bytes 6..7 and checksum in bytes 8..9.
		GazelleApplication.mService.sendData("VERIFY");
	}
	/**
	 * 重启命令
	 */
	private void sendRestart() {
		Log.e("", "----------------restart-------------------");
		// The reply RESTARTREADY ends the flow and saves the new version to the profile.
		GazelleApplication.mService.sendData("RESTART");
	}
	/**
	 * Message codes: 0 carries a reply as a byte array in obj, 1 and -1 come from the service, 109
	 * is posted by the scan callback when the stored address is seen.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case 0://返回信息
				CONNECT = true;//连接状态为真
				System.out.println("返回数据");
				byte[] result = (byte[]) msg.obj;
				String str = "";

				// Each byte becomes one char, so ASCII replies can be matched by prefix while the
				// raw bytes stay in result.
				for (int i = 0; i < result.length; i++) {
					char s = (char) result[i];
					String str1 = String.valueOf(s);
					str += str1;
				}
				Log.e("", "========" + str);
				// Replies are told apart by fixed prefixes checked in this order; a reply
				// "FWVERSIONV1.2" yields the version text "V1.2".
				if (str.substring(0, 9).equals("FWVERSION")) {
					isUPDATE = false;

					Version v = new Version();
					v.name = str.substring(9, 13);
					v.version = getResources().getString(R.string.update6);
					list.add(v);
					adapter.notifyDataSetChanged();
					// "V1.2" becomes 12, comparable with vA and vB.
					version = Integer.parseInt(str.substring(9, 13).replace("V", "").replace(".", ""));
					Log.e("", "version====" + version);
					try {
						index = 0;
							// Both images' version bytes are read again before asking for the
							// battery level.
							vA = itemBufA[itemBufA.length - 1];
							binVA = String.valueOf((char)(itemBufA[itemBufA.length - 2]));
							
							Log.e("", "vA=========" + vA + "   binVA===" + binVA);
							vB = itemBufB[itemBufB.length - 1];
							binVB = String.valueOf((char)(itemBufB[itemBufB.length - 2]));
							Log.e("", "vB=========" + vB + "   binVB===" + binVB);
							sendBattery();
						
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}else if (str.substring(0, 8).equals("FWSELECT")) {
					// The character at position 12 of the reply names the image the device wants.
					app = str.substring(12, 13);
					sendUpdata();
					Log.e("", "app============"+app);
				} else if (str.substring(0, 5).equals("READY")) {

					Log.e("", "--------------执行搜索----------------");
					// isUPDATE makes message 1 send the first packet and blocks Back; STARTUPDATE
					// blocks a second button press.
					isUPDATE = true;
					STARTUPDATE = true;
					try {
						// Pauses this handler's thread for two seconds before the new scan starts.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					ble();

				} else if (str.substring(2, 4).equals("OK")) {
					Log.e("", "-----------------OK----------------------------");
					// The next packet is sent only when more blocks remain and the ack echoes the
					// index just sent; otherwise the transfer ends with VERIFY.
					if (index + 1 < num && (result[0] & 0xff) == 0x55
							&& (result[1] & 0xff) == index) {
						index++;
						update_progressbar.setProgress(index);
						int crc = 0;
						int checksum = 0;
						byte[] sendbyte = new byte[520];
						sendbyte[0] = (byte) 0x55;//主命令字
						sendbyte[1] = (byte) index;

						// Block index starts at offset index * 512, so index 2 sends bytes
						// 1024..1535.
						for (int j = 2; j < 514; j++) {
							crc = (0xffff & ((crc << 8) | (crc >> 8)));
							crc ^= (dateByte[(j - 2 + index * 512)] & 0xff);
							crc ^= (0xffff & ((crc & 0xff) >> 4));
							crc ^= (0xffff & (crc << 12));// 0xffff 控制溢出
							crc ^= (0xffff & ((crc & 0xff) << 5));
							sendbyte[j] = dateByte[j - 2 + index * 512];
							checksum += dateByte[j - 2 + index * 512] & 0xFF;
						}
						sendbyte[514] = (byte) (crc >> 8);
						sendbyte[515] = (byte) crc;
						sendbyte[516] = (byte) (checksum >> 8);
						sendbyte[517] = (byte) checksum;
						// With num 3: ack 0 sends block 1 flagged 0x00, ack 1 sends block 2
						// flagged 0xff, ack 2 leads to VERIFY.
						if (index + 1 < num) {							
							sendbyte[518] = (byte) 0x00;
							sendbyte[519] = (byte) 0x99;
							GazelleApplication.mService.sendUpData(sendbyte);
						} else {							
							sendbyte[518] = (byte) 0xff;
							sendbyte[519] = (byte) 0x99;
							GazelleApplication.mService.sendUpData(sendbyte);
						}						
					} else {
						Log.e("", "---------sendVerify------------");
						sendVerify();
					}
				}  else if (str.substring(0, 6).equals("VERIFY")) {
					isUPDATE = false;
					byte crch = result[6];
					byte crcl = result[7];
					byte checksumh = result[8];
					byte checksuml = result[9];
					// Device bytes become four lowercase hex digits, e.g. 0x0a, 0xf3 give "0af3",
					// matching the Integer.toHexString form built below.
					String crc = bytesToHexString(new byte[] { crch, crcl });
					String s = crc.replace(" ", "");
					String checksum = bytesToHexString(new byte[] { checksumh, checksuml });
					String ck = checksum.replace(" ", "");
					Log.e("", "crc==" + s + "   checksum==" + ck);
					if (app.equals("A")) {
						// Local CRC is zero-padded to four digits, so 0xa3 becomes "00a3" before
						// the comparison.
						String cA = Integer.toHexString(crcA);
						// Masking keeps the low 16 bits, as sent by the device: a sum of 70000
						// (0x11170) compares as "1170".
						String sA = Integer.toHexString(checksumA & 0xffff);
						while (cA.length() < 4) {
							cA = "0" + cA;
						}
						while (sA.length() < 4) {							
							sA = "0" + sA;
						}
						if (s.equals(cA) && ck.equals(sA)) {
							sendRestart();
						} else {
							// On mismatch the update is cancelled; the EXITOK reply then closes
							// the activity.
							GazelleApplication.mService.sendData("EXIT UPDATE");
						}
						Log.e("", "cA====" + cA + "   sA==" + sA);
					} else if(app.equals("B")){
						String cB = Integer.toHexString(crcB);
						String sB = Integer.toHexString(checksumB & 0xffff);
						while (cB.length() < 4) {
							cB = "0" + cB;
						}
						while (sB.length() < 4) {
							sB = "0" + sB;
						}
						if (s.equals(cB) && ck.equals(sB)) {
							sendRestart();
						} else {
							GazelleApplication.mService.sendData("EXIT UPDATE");
						}
						Log.e("", "cB====" + cB + "   sB==" + sB);
					}
			
				} else if (str.substring(0, 12).equals("RESTARTREADY")) {
					
					// Only register_date changes; the rest of the profile loaded at start-up is
					// sent back unchanged.
					user.register_date = newV;
					try {
						addPersonalInformation(user);
					} catch (JException e) {
						e.printStackTrace();
					}
					isUPDATE = false;
					Toast.makeText(UpdateDialog.this, getResources().getString(R.string.update9), Toast.LENGTH_SHORT).show();
					finish();
				} else if (str.substring(0, 6).equals("EXITOK")) {	
					STARTUPDATE = false;
					Toast.makeText(UpdateDialog.this, getResources().getString(R.string.update10), Toast.LENGTH_SHORT).show();
					finish();
				} else if (str.substring(0, 7).equals("BATTERY")) {				
					dialog.dismiss();	
					// Byte 7 of the reply is the battery level; the update goes on only above 10
					// and when either image is newer than the device's version.
					battery = result[7];
					if (battery > 10 && (vA > version || vB > version)) {
						try {
							index = 0;
							// 读取文件
							if (FileUtils.isFileExist(FileUtils.getSdcardPath() + "/assets/APPA.BIN")) {
								Log.e("", "--------------文件A存在-------------------");
								pathA = FileUtils.getSdcardPath() + "/assets/APPA.BIN";
								readFIleA(pathA);
								vA = itemBufA[itemBufA.length - 1];
								binVA = String.valueOf((char)(itemBufA[itemBufA.length - 2]));
								
								Log.e("", "vA=========" + vA + "   binVA===" + binVA);
								
							}	
							if (FileUtils.isFileExist(FileUtils.getSdcardPath() + "/assets/APPB.BIN")) {
								Log.e("", "--------------文件B存在-------------------");
								pathB = FileUtils.getSdcardPath() + "/assets/APPB.BIN";
								readFIleB(pathB);
								vB = itemBufB[itemBufB.length - 1];
								binVB = String.valueOf((char)(itemBufB[itemBufB.length - 2]));
								Log.e("", "vB=========" + vB + "   binVB===" + binVB);									
							}
							sendAPP();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					} else {
						ToastUtils.showTextToast(UpdateDialog.this, getResources().getString(R.string.update12));						
					}

				}
				break;
			case 1:

				// During an update this sends block 0 of the chosen image; before that it asks for
				// the battery level again.
				if (isUPDATE) {
					disconn = true;//断开
					if (app.equals("A")) {
						Log.e("", "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
						readFile(itemBufA);
					} else if (app.equals("B")) {
						Log.e("", "BBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBB");
						readFile(itemBufB);
					}

				} else {

					sendBattery();
				}
				// Scanning stops once the service has reported, whichever branch ran.
				bluetoothAdapter.stopLeScan(mLeScanCallback);

				break;
			case -1:
				// After a disconnect during the transfer the activity closes with a toast; when no
				// reply has ever arrived it closes with the connection-failed toast.
				if (disconn) {
					if (isUPDATE) {
						ToastUtils.showTextToast(UpdateDialog.this, getResources().getString(R.string.update10));
						finish();
					} else {
						finish();
					}
				} else {
					if (!CONNECT) {
						STARTUPDATE = false;
						dialog.dismiss();
						ToastUtils.showTextToast(UpdateDialog.this, getResources().getString(R.string.update2));
						finish();
					}
				}
						
				break;
			case 109:
				// When GazelleApplication.CONNECTED is -1 the service is reset and registered with
				// the stored address; otherwise the existing link is reused and BATTERY is sent
				// directly.
				if (GazelleApplication.CONNECTED == -1) {
					if (GazelleApplication.getInstance().mService != null) {
						GazelleApplication.getInstance().mService.disconnect();
						GazelleApplication.getInstance().mService.close();
						GazelleApplication.getInstance().mService.initialize();
						GazelleApplication.getInstance().mService.setActivityHandler(mHandler);
						GazelleApplication.getInstance().mService.registe(GazelleApplication.getInstance().UUID);
					}
				}else {			
					if (GazelleApplication.getInstance().mService != null) {
						GazelleApplication.getInstance().mService.setActivityHandler(mHandler);
						sendBattery();
					}
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * A selected device's address is stored globally and scanned for; enabling Bluetooth repeats
	 * searchBluetooth; a cancel in either case leaves the dialog open.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_SELECT_DEVICE:
			if (resultCode == Activity.RESULT_OK && data != null) {
				final String deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
				UUID = deviceAddress;
				GazelleApplication.UUID = UUID;
				ble();
			}
			break;
		case REQUEST_ENABLE_BT:
			if (resultCode == Activity.RESULT_OK) {
				searchBluetooth();
			}
			break;
		default:
			break;
		}
	}

	class VersionAdapter extends BaseAdapter {
		/**
		 * Position of the checked row, -1 for none; set by the list's item click listener.
		 */
		int index = -1;
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int i, View v, ViewGroup arg2) {

			// A fresh row is inflated for every call, so only the row at index ends up checked.
			v = LayoutInflater.from(UpdateDialog.this).inflate(R.layout.update_item, null);
			TextView update_name_text = (TextView) v.findViewById(R.id.update_name_text);
			TextView update_v_text = (TextView) v.findViewById(R.id.update_v_text);
			CheckBox update_checkbox = (CheckBox) v.findViewById(R.id.update_checkbox);
			update_name_text.setText(list.get(i).name);
			update_v_text.setText(list.get(i).version);
			if (index == i) {
				update_checkbox.setChecked(true);
			}
			return v;
		}

	}

	class Version {

		/**
		 * name is the version text shown in the row, version the label shown beside it.
		 */
		String name;
		String version;

	}

	/**
	 * Profile fields filled from the queryPersonalInformation reply and resent as a whole by
	 * addPersonalInformation.
	 */
	class User {

		String user_id;
		String user_name;
		String nickname;
		String head_url;
		String sex;
		String birthday;
		String height;
		String weight;
		String user_account;
		String password;
		String signature;
		String register_date;
		String last_login_date;
		String user_grade;
		String user_grade_value;
		String remember_password;
		String UUID;
		String movetarget;
		String sleeptarget;

	}
	/**
	 * Back is refused with a toast while isUPDATE is set; otherwise the dialog closes.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isUPDATE) {
				ToastUtils.showTextToast(UpdateDialog.this, getResources().getString(R.string.update11));		
			} else {
				finish();
			}	
		}
		return false;
	}

	/**
	 * 查询服务器用户
	 */
	private void queryPersonalInformation() throws JException {
		// Asks for the current user's profile; the result is handled in callbackByExchange.
		Uoi request = new Uoi("queryPersonalInformation");
		request.set("user_id", GazelleApplication.USER_ID);
		ServicesBase.connectService(UpdateDialog.this, request, true);
	}
	/**
	 * 修改用户信息
	 */
	private void addPersonalInformation(User user) throws JException {

		// Resends every profile field under its own key, with the user ID taken from
		// GazelleApplication.USER_ID.
		Uoi request = new Uoi("addPersonalInformation");
		request.set("user_id", GazelleApplication.USER_ID);
		request.set("user_name", user.user_name);
		request.set("nickname", user.nickname);
		request.set("head_url", user.head_url);
		request.set("sex", user.sex);
		request.set("birthday", user.birthday);
		request.set("height", user.height);
		request.set("weight", user.weight);
		request.set("user_account", user.user_account);
		request.set("password", user.password);
		request.set("signature", user.signature);
		request.set("register_date", user.register_date);
		request.set("last_login_date", user.last_login_date);
		request.set("user_grade", user.user_grade);
		request.set("user_grade_value", user.user_grade_value);
		request.set("remember_password", user.remember_password);
		request.set("UUID", user.UUID);
		request.set("movetarget", user.movetarget);
		request.set("sleeptarget", user.sleeptarget);
		ServicesBase.connectService(UpdateDialog.this, request, false);
	}
	@Override
	public void callbackByExchange(Uoi request, Uoo response) {

		// Only a non-null response with iCode above 0 is used, and only the profile query is
		// handled here.
		if (response != null && response.iCode > 0) {
			try {
				if (request.sService.equals("queryPersonalInformation")) {
					DataSet ds = response.getDataSet("ds");
					// When the data set has several rows, the last row's values are the ones kept.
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
			
					}
				}
			} catch (JException e) {
				e.printStackTrace();
			}

		}
	

	}

}
