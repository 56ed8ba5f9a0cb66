package com.lannetia.Gazella.synchronous;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvomex.newband.R;

/**
 * 搜索手环: 返回选中手环的MAC地址 (BluetoothDevice.EXTRA_DEVICE)
 */
public class DeviceScanActivity extends Activity {

	private static final long SCAN_PERIOD = 10000; // 搜索10秒

	private BluetoothAdapter mBluetoothAdapter;
	private TextView mEmptyList;
	private List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
	private Map<String, Integer> devRssiValues = new HashMap<String, Integer>();
	private DeviceAdapter deviceAdapter;
	private Handler mHandler = new Handler();
	private boolean mScanning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);

		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth LE is not supported", Toast.LENGTH_SHORT).show();
			setResult(Activity.RESULT_CANCELED);
			finish();
			return;
		}

		mEmptyList = (TextView) findViewById(R.id.empty);
		Button cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scanLeDevice(false);
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});

		deviceAdapter = new DeviceAdapter();
		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(deviceAdapter);
		newDevicesListView.setOnItemClickListener(mDeviceClickListener);

		scanLeDevice(true);
	}

	private Runnable mStopScan = new Runnable() {
		@Override
		public void run() {
			scanLeDevice(false);
			if (deviceList.isEmpty()) {
				mEmptyList.setText("No devices found");
			}
		}
	};

	private void scanLeDevice(final boolean enable) {
		if (enable) {
			mHandler.postDelayed(mStopScan, SCAN_PERIOD);
			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else if (mScanning) {
			mHandler.removeCallbacks(mStopScan);
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					addDevice(device, rssi);
				}
			});
		}
	};

	private void addDevice(BluetoothDevice device, int rssi) {
		devRssiValues.put(device.getAddress(), rssi);
		boolean deviceFound = false;
		for (BluetoothDevice listDev : deviceList) {
			if (listDev.getAddress().equals(device.getAddress())) {
				deviceFound = true;
				break;
			}
		}
		if (!deviceFound) {
			deviceList.add(device);
			mEmptyList.setVisibility(View.GONE);
		}
		deviceAdapter.notifyDataSetChanged();
	}

	private OnItemClickListener mDeviceClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			BluetoothDevice device = deviceList.get(position);
			scanLeDevice(false);
			Intent result = new Intent();
			result.putExtra(BluetoothDevice.EXTRA_DEVICE, device.getAddress());
			setResult(Activity.RESULT_OK, result);
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBluetoothAdapter != null) {
			scanLeDevice(false);
		}
	}

	class DeviceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return deviceList.size();
		}

		@Override
		public Object getItem(int position) {
			return deviceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vg = convertView;
			if (vg == null) {
				vg = getLayoutInflater().inflate(R.layout.device_element, parent, false);
			}
			BluetoothDevice device = deviceList.get(position);
			TextView tvname = (TextView) vg.findViewById(R.id.name);
			TextView tvadd = (TextView) vg.findViewById(R.id.address);
			TextView tvrssi = (TextView) vg.findViewById(R.id.rssi);
			TextView tvpaired = (TextView) vg.findViewById(R.id.paired);

			tvname.setText(device.getName() == null ? "Unknown device" : device.getName());
			tvadd.setText(device.getAddress());
			Integer rssi = devRssiValues.get(device.getAddress());
			tvrssi.setText(rssi == null ? "" : "Rssi = " + rssi);
			tvpaired.setVisibility(device.getBondState() == BluetoothDevice.BOND_BONDED ? View.VISIBLE : View.GONE);
			return vg;
		}
	}

}
