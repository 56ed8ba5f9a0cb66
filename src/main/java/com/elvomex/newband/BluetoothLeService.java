package com.elvomex.newband;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * 手环蓝牙连接 (GazelleApplication.mService)
 * 通知界面: what=1 已连接, what=0 收到数据 (msg.obj 和 "mData"), what=-1 连接断开, what=404 无法连接
 */
public class BluetoothLeService {

	private static final String TAG = "BluetoothLeService";

	// 手环串口服务
	public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e"); // 写
	public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"); // 通知
	public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private static final int PACKET_SIZE = 20; // 每次写入的字节数

	private Context mContext;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private BluetoothGattCharacteristic mRxCharacteristic;
	private GattCallback mGattCallback; // 当前连接的回调, disconnect/close 后为 null
	private String mBluetoothDeviceAddress;
	private volatile Handler mActivityHandler;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	private final LinkedList<byte[]> mWriteQueue = new LinkedList<byte[]>(); // 待写入的数据包
	private boolean mWriting = false;

	public BluetoothLeService(Context context) {
		mContext = context;
	}

	public synchronized boolean initialize() {
		if (mBluetoothAdapter == null) {
			BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager != null) {
				mBluetoothAdapter = bluetoothManager.getAdapter();
			}
		}
		return mBluetoothAdapter != null;
	}

	public void setActivityHandler(Handler handler) {
		mActivityHandler = handler;
	}

	public synchronized boolean connect(String address) {
		if (!initialize() || address == null) {
			post(404, null);
			return false;
		}
		if (mGattCallback != null && address.equals(mBluetoothDeviceAddress)) {
			return true; // 正在连接或已连接
		}
		close();
		BluetoothDevice device;
		try {
			device = mBluetoothAdapter.getRemoteDevice(address);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "地址错误: " + address);
			post(404, null);
			return false;
		}
		mBluetoothDeviceAddress = address;
		GattCallback callback = new GattCallback();
		mGattCallback = callback;
		BluetoothGatt gatt = device.connectGatt(mContext, false, callback);
		if (gatt == null) {
			if (mGattCallback == callback) {
				mGattCallback = null;
			}
			post(404, null);
			return false;
		}
		if (mGattCallback == callback) {
			mBluetoothGatt = gatt;
		}
		return true;
	}

	/**
	 * 连接指定地址的手环, 可以写数据时通知 1
	 */
	public synchronized void registe(String address) {
		if (GazelleApplication.CONNECTED == 1 && mGattCallback != null && address != null
				&& address.equals(mBluetoothDeviceAddress)) {
			post(1, null);
		} else {
			connect(address);
		}
	}

	public synchronized void disconnect() {
		GazelleApplication.CONNECTED = -1;
		mGattCallback = null;
		mWriteQueue.clear();
		mWriting = false;
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	public synchronized void close() {
		GazelleApplication.CONNECTED = -1;
		mGattCallback = null;
		mWriteQueue.clear();
		mWriting = false;
		mRxCharacteristic = null;
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	public void sendData(String cmd) {
		sendData(cmd, new byte[0]);
	}

	/**
	 * 命令后跟参数字节
	 */
	public void sendData(String cmd, byte[] payload) {
		byte[] c = cmd.getBytes();
		byte[] data = new byte[c.length + payload.length];
		System.arraycopy(c, 0, data, 0, c.length);
		System.arraycopy(payload, 0, data, c.length, payload.length);
		write(data);
	}

	/**
	 * 固件升级数据包 (520字节)
	 */
	public void sendUpData(byte[] data) {
		write(data);
	}

	// 分成20字节依次写入, 上一包写完 (onCharacteristicWrite) 再写下一包
	private synchronized void write(byte[] data) {
		if (mBluetoothGatt == null || mRxCharacteristic == null) {
			Log.e(TAG, "未连接, 丢弃数据");
			return;
		}
		for (int i = 0; i < data.length; i += PACKET_SIZE) {
			mWriteQueue.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + PACKET_SIZE)));
		}
		if (!mWriting) {
			writeNext();
		}
	}

	private synchronized void writeNext() {
		byte[] packet = mWriteQueue.poll();
		if (packet == null || mBluetoothGatt == null || mRxCharacteristic == null) {
			mWriting = false;
			return;
		}
		mWriting = true;
		mRxCharacteristic.setValue(packet);
		if (!mBluetoothGatt.writeCharacteristic(mRxCharacteristic)) {
			Log.e(TAG, "写入失败");
			mWriting = false;
			mWriteQueue.clear();
		}
	}

	// 连接断开
	private void lost(BluetoothGatt gatt) {
		GazelleApplication.CONNECTED = -1;
		mGattCallback = null;
		mWriteQueue.clear();
		mWriting = false;
		mRxCharacteristic = null;
		gatt.close();
		mBluetoothGatt = null;
		post(-1, null);
	}

	private void ready(BluetoothGatt gatt) {
		mBluetoothGatt = gatt;
		GazelleApplication.CONNECTED = 1;
		post(1, null);
	}

	// 在主线程通知界面
	private void post(final int what, final byte[] data) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				Handler handler = mActivityHandler;
				if (handler == null) {
					return;
				}
				Message msg = handler.obtainMessage(what);
				if (data != null) {
					msg.obj = data;
					Bundle bundle = new Bundle();
					bundle.putByteArray("mData", data);
					msg.setData(bundle);
				}
				handler.dispatchMessage(msg);
			}
		});
	}

	private class GattCallback extends BluetoothGattCallback {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			synchronized (BluetoothLeService.this) {
				if (mGattCallback != this) {
					return;
				}
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					mBluetoothGatt = gatt;
					gatt.discoverServices();
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					lost(gatt);
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			synchronized (BluetoothLeService.this) {
				if (mGattCallback != this) {
					return;
				}
				BluetoothGattService service = gatt.getService(SERVICE_UUID);
				BluetoothGattCharacteristic tx = service == null ? null : service.getCharacteristic(TX_CHAR_UUID);
				mRxCharacteristic = service == null ? null : service.getCharacteristic(RX_CHAR_UUID);
				if (tx == null || mRxCharacteristic == null) {
					Log.e(TAG, "没有手环服务");
					lost(gatt);
					return;
				}
				gatt.setCharacteristicNotification(tx, true);
				BluetoothGattDescriptor descriptor = tx.getDescriptor(CCCD);
				if (descriptor == null) {
					ready(gatt);
					return;
				}
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				gatt.writeDescriptor(descriptor);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			synchronized (BluetoothLeService.this) {
				if (mGattCallback == this && CCCD.equals(descriptor.getUuid())) {
					ready(gatt);
				}
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			synchronized (BluetoothLeService.this) {
				if (mGattCallback == this) {
					mWriting = false;
					writeNext();
				}
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			received(characteristic.getValue());
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
			received(value);
		}

		private void received(byte[] value) {
			synchronized (BluetoothLeService.this) {
				if (mGattCallback == this && value != null) {
					post(0, value.clone());
				}
			}
		}
	}

}
