/*
 * A plain stand-in for the wristband device under Robolectric, not the device's firmware (see the class comment).
 */
package band;

import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import com.elvomex.newband.BluetoothLeService;

/**
 * A plain stand-in for the wristband device under Robolectric, not the device's firmware.
 *
 * It plays the band through Robolectric's Bluetooth shadows: advertises by calling the LE scan callbacks that
 * ShadowBluetoothAdapter keeps, accepts the GATT connection (the device's connection interceptor, a discoverable
 * UART service, notifyConnection), collects the link's 20-byte writes into one command per write sequence (the
 * link writes a command's packets back to back, each after the last one's onCharacteristicWrite) and answers it
 * from its own state and the days a run gives it, with 20-byte zero-padded notifications (notes/band.md).
 * Test scope (it needs org.robolectric): the build leaves it out of the main compilation and adds stubs/band as a test source.
 */
public class BandStandIn {

	// 命令名, 有相同前缀的长名在前
	private static final String[] NAMES = { "UPDATE START", "EXIT UPDATE", "PHONESTATUS", "PHONE", "STATUSFILE",
			"ALARMFILE", "CLEARALARM", "ALARM", "IDLEALERT", "POWERNAP", "FWVERSION", "FWSELECT", "BATTERY", "GETSN",
			"FILEN", "FILE", "TIME", "RESET", "VERIFY", "RESTART", "DEVICE" };

	public final String address;
	public String serial = "H10010000000000001"; // 18个字符, 填满回答包
	public int battery = 80;
	public String version = "V1.5";
	public char slot = 'A'; // 固件区 (FWSELECT)
	public boolean padded = true; // 回答包补零到20字节
	public boolean silent; // 只收命令, 不回答

	// 手环保存的设置 (收到的参数)
	public byte[] time;
	public final byte[][] alarms = new byte[8][];
	public byte[] nap;
	public byte[] idle;
	public byte[] call;
	public int rings; // 来电提醒次数 (不带参数的 PHONE)
	public byte[] firmware; // 重启后运行的固件映像

	/** Every command received, as its name (firmware blocks as "BLOCK"), in order. */
	public final List<String> received = new CopyOnWriteArrayList<String>();

	private final Map<String, Day> days = new LinkedHashMap<String, Day>(); // FILEN 按给的次序报
	private final ByteArrayOutputStream image = new ByteArrayOutputStream();
	private final Handler main = new Handler(Looper.getMainLooper());

	private BluetoothDevice device;
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic tx;
	private final ByteArrayOutputStream command = new ByteArrayOutputStream();
	private int depth;

	private static class Day {
		byte[] date;
		int[] steps;
		String[] states;
	}

	public BandStandIn(String address) {
		this.address = address;
	}

	/** Switches Bluetooth on and answers GATT connections to this address. */
	public BandStandIn start() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName("Gazelle");
		shadowOf(device).setGattConnectionInterceptor(this::accept);
		return this;
	}

	/** One advertisement: every running LE scan sees the band. */
	public void advertise() {
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
			callback.onLeScan(device, -60, new byte[0]);
		}
	}

	/**
	 * Gives the band a day: 1440 per-minute step counts and state segments "S23:10" (state S/A/R/P, hour:min).
	 */
	public void putDay(int yy, int mm, int dd, int[] steps, String... states) {
		Day day = new Day();
		day.date = new byte[] { (byte) yy, (byte) mm, (byte) dd };
		day.steps = steps;
		day.states = states;
		days.put(String.format("%02d%02d%02d", yy, mm, dd), day);
	}

	private void accept(BluetoothGatt newGatt) {
		BluetoothGattService service = new BluetoothGattService(BluetoothLeService.SERVICE_UUID,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(BluetoothLeService.RX_CHAR_UUID,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BluetoothLeService.TX_CHAR_UUID,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(BluetoothLeService.CCCD,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(rx);
		service.addCharacteristic(notify);

		final ShadowBluetoothGatt shadow = shadowOf(newGatt);
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(notify);
		final BluetoothGattCallback appCallback = shadow.getGattCallback();
		shadow.setGattCallback(new Wire(appCallback));
		gatt = newGatt;
		app = appCallback;
		tx = notify;
		command.reset();
		depth = 0;
		// 连接在返回后才建立, 像真的手环一样
		main.post(new Runnable() {
			@Override
			public void run() {
				shadow.notifyConnection(address);
			}
		});
	}

	// 转发给链接的回调, 并把写入的包收集成命令
	private class Wire extends BluetoothGattCallback {
		private final BluetoothGattCallback app;

		Wire(BluetoothGattCallback app) {
			this.app = app;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			app.onConnectionStateChange(gatt, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			app.onServicesDiscovered(gatt, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			app.onDescriptorWrite(gatt, descriptor, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			byte[] packet = characteristic.getValue();
			command.write(packet, 0, packet.length);
			depth++;
			// 链接在这里写下一包; 回到最外层时队列已空, 命令完整
			app.onCharacteristicWrite(gatt, characteristic, status);
			depth--;
			if (depth == 0 && this.app == BandStandIn.this.app) {
				byte[] cmd = command.toByteArray();
				command.reset();
				answer(cmd);
			}
		}
	}

	private void answer(byte[] cmd) {
		if (cmd.length == 520 && (cmd[0] & 0xFF) == 0x55) {
			received.add("BLOCK");
			block(cmd);
			return;
		}
		String text = new String(cmd, java.nio.charset.StandardCharsets.ISO_8859_1);
		String name = null;
		for (String n : NAMES) {
			if (text.startsWith(n)) {
				name = n;
				break;
			}
		}
		if (name == null) {
			return;
		}
		received.add(name);
		if (silent) {
			return;
		}
		byte[] p = java.util.Arrays.copyOfRange(cmd, name.length(), cmd.length);
		switch (name) {
		case "GETSN":
			reply("SN" + serial);
			break;
		case "BATTERY":
			reply("BATTERY", battery);
			break;
		case "FWVERSION":
			reply("FWVERSION" + version);
			break;
		case "FWSELECT":
			reply("FWSELECT" + version + slot);
			break;
		case "TIME":
			time = p;
			reply("TIME");
			break;
		case "PHONESTATUS":
			reply("PHONE" + (call != null && call[0] == 'E' ? 'E' : 'D'));
			break;
		case "PHONE":
			if (p.length == 0) {
				rings++; // 来电, 手环振动
				break;
			}
			call = p;
			reply("PHONE" + (char) p[0]);
			break;
		case "ALARM":
			alarms[p[0]] = p;
			reply("ALARMOK");
			break;
		case "CLEARALARM":
			java.util.Arrays.fill(alarms, null);
			reply("CLEARALARM");
			break;
		case "IDLEALERT":
			idle = p;
			reply("IDLEALERTOK");
			break;
		case "POWERNAP":
			nap = p;
			reply("POWERNAPOK");
			break;
		case "RESET":
			reply("RESETOK");
			break;
		case "FILEN":
			fileN();
			break;
		case "FILE":
			file(p);
			break;
		case "STATUSFILE":
			statusFile(p);
			break;
		case "ALARMFILE":
			alarmFile();
			break;
		case "UPDATE START":
			image.reset();
			reply("READY");
			break;
		case "VERIFY":
			byte[] all = image.toByteArray();
			int crc = crc16(all, all.length);
			int sum = sum(all, all.length);
			reply("VERIFY", crc >> 8, crc, sum >> 8, sum);
			break;
		case "RESTART":
			firmware = image.toByteArray();
			reply("RESTARTREADY");
			break;
		case "EXIT UPDATE":
			reply("EXITOK");
			break;
		default:
			break;
		}
	}

	// 两包 "FILE": [5..19] 五个 (yy, MM, dd), 没有为0
	private void fileN() {
		List<Day> list = new ArrayList<Day>(days.values());
		for (int n = 0; n < 2; n++) {
			byte[] packet = packet("FILE");
			for (int i = 0; i < 5 && n * 5 + i < list.size(); i++) {
				System.arraycopy(list.get(n * 5 + i).date, 0, packet, 5 + i * 3, 3);
			}
			send(packet);
		}
	}

	// 80包 'P' 序号 + 18个分钟步数
	private void file(byte[] date) {
		Day day = day(date);
		for (int n = 0; n < 80; n++) {
			byte[] packet = packet("P");
			packet[1] = (byte) n;
			for (int i = 0; i < 18; i++) {
				packet[2 + i] = (byte) (day == null ? 0 : Math.min(255, day.steps[n * 18 + i]));
			}
			send(packet);
		}
	}

	// "STA" 包, 每包最多五个 (状态, 时, 分), 最后一包 [3] 为 'E'
	private void statusFile(byte[] date) {
		Day day = day(date);
		String[] states = day == null ? new String[0] : day.states;
		int count = Math.max(1, (states.length + 4) / 5);
		for (int n = 0; n < count; n++) {
			byte[] packet = packet("STA");
			if (n == count - 1) {
				packet[3] = 'E';
			}
			for (int i = 0; i < 5 && n * 5 + i < states.length; i++) {
				String s = states[n * 5 + i];
				String[] hm = s.substring(1).split(":");
				packet[5 + i * 3] = (byte) s.charAt(0);
				packet[6 + i * 3] = (byte) Integer.parseInt(hm[0]);
				packet[7 + i * 3] = (byte) Integer.parseInt(hm[1]);
			}
			send(packet);
		}
	}

	// "ALTI" + 8个闹钟 (时, 分), 未设为 0xFF
	private void alarmFile() {
		byte[] packet = packet("ALTI");
		for (int i = 0; i < 8; i++) {
			packet[4 + i * 2] = alarms[i] == null ? (byte) 0xFF : alarms[i][1];
			packet[5 + i * 2] = alarms[i] == null ? (byte) 0xFF : alarms[i][2];
		}
		send(packet);
	}

	// 固件块: 0x55 序号 512字节 CRC16 和; 回答 0x55 序号 "OK"
	private void block(byte[] cmd) {
		int crc = crc16(java.util.Arrays.copyOfRange(cmd, 2, 514), 512);
		int sum = sum(java.util.Arrays.copyOfRange(cmd, 2, 514), 512);
		boolean good = ((cmd[514] & 0xFF) << 8 | (cmd[515] & 0xFF)) == crc
				&& ((cmd[516] & 0xFF) << 8 | (cmd[517] & 0xFF)) == sum;
		byte[] packet = new byte[20];
		packet[0] = 0x55;
		packet[1] = cmd[1];
		if (good) {
			image.write(cmd, 2, 512);
			packet[2] = 'O';
			packet[3] = 'K';
		}
		send(packet);
	}

	private Day day(byte[] date) {
		return date.length < 3 ? null : days.get(String.format("%02d%02d%02d", date[0], date[1], date[2]));
	}

	static int crc16(byte[] data, int length) {
		int crc = 0;
		for (int i = 0; i < length; i++) {
			crc ^= (data[i] & 0xFF) << 8;
			for (int b = 0; b < 8; b++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		return crc & 0xFFFF;
	}

	static int sum(byte[] data, int length) {
		int sum = 0;
		for (int i = 0; i < length; i++) {
			sum += data[i] & 0xFF;
		}
		return sum & 0xFFFF;
	}

	private static byte[] packet(String head) {
		byte[] packet = new byte[20];
		System.arraycopy(head.getBytes(), 0, packet, 0, head.length());
		return packet;
	}

	private void reply(String head, int... bytes) {
		byte[] packet = packet(head);
		for (int i = 0; i < bytes.length; i++) {
			packet[head.length() + i] = (byte) bytes[i];
		}
		send(padded ? packet : java.util.Arrays.copyOf(packet, head.length() + bytes.length));
	}

	// 通知特征值变化
	private void send(byte[] packet) {
		tx.setValue(packet);
		app.onCharacteristicChanged(gatt, tx, packet);
	}
}
