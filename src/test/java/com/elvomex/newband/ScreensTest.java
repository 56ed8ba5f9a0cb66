package com.elvomex.newband;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lannetia.Gazella.activity.BluetoothPairingActivity;
import com.lannetia.Gazella.activity.DataInstallActivity;
import com.lannetia.Gazella.activity.GoToHomepage;
import com.lannetia.Gazella.activity.HowToUseFragment;
import com.lannetia.Gazella.activity.NamedActivity;
import com.lannetia.Gazella.activity.StartActivity;
import com.lannetia.Gazella.activity.StartBraceletHomepageActivity;
import com.lannetia.Gazella.activity.StayAheadFragment;
import com.lannetia.Gazella.activity.SynchronousActivity;
import com.lannetia.Gazella.activity.homepage.HomePage;
import com.lannetia.Gazella.activity.homepage.RemindInputWeightActivity;
import com.lannetia.model.User_info;
import com.solsalio.android.engine.ExchangeProxy;
import com.solsalio.android.engine.ExchangeThread;
import com.solsalio.android.engine.UoAction;
import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import kankan.wheel.widget.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() throws Exception {
		TestEngine.init();
		GazelleApplication.USER_ID = 1;
		Uoi request = new Uoi("addPersonalInformation");
		String[] kv = { "user_id", "1", "user_name", "test", "nickname", "test", "head_url", "", "sex", "0",
				"birthday", "1990-05-06", "height", "170 cm", "weight", "60 KG", "user_account", "test",
				"password", "test", "signature", "H1001000001" };
		for (int i = 0; i < kv.length; i += 2) request.set(kv[i], kv[i + 1]);
		final Uoo[] answer = new Uoo[1];
		ExchangeProxy proxy = new ExchangeProxy(request);
		proxy.setContext(RuntimeEnvironment.getApplication());
		proxy.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer[0] = (Uoo) msg.getData().getSerializable("RETURN_DATA");
			}
		});
		ExchangeProxy.setProgressModelVisible(false);
		proxy.excute();
		TestEngine.await(() -> answer[0] != null);
		assertTrue(answer[0].iCode > 0);
	}

	@Test
	public void weightReminderShowsWhatWasSavedWhenReopened() throws Exception {
		RemindInputWeightActivity a = Robolectric.buildActivity(RemindInputWeightActivity.class).setup().get();
		((CheckBox) a.findViewById(R.id.remind_weight_open_Btn)).setChecked(true);
		((WheelView) a.findViewById(R.id.input_frequency_Wheel)).setCurrentItem(3); // 星期三
		((WheelView) a.findViewById(R.id.input_Time_AMPM_Wheel)).setCurrentItem(1); // PM 7:30
		((WheelView) a.findViewById(R.id.input_Time_hours_Wheel)).setCurrentItem(6);
		((WheelView) a.findViewById(R.id.input_Time_min_Wheel)).setCurrentItem(30);
		a.findViewById(R.id.save_weight_btn).performClick();
		assertTrue(a.isFinishing());

		RemindInputWeightActivity again = Robolectric.buildActivity(RemindInputWeightActivity.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.remind_weight_open_Btn)).isChecked());
		assertEquals(again.getString(R.string.Wednesday), ((TextView) again.findViewById(R.id.input_frequency_Text)).getText().toString());
		assertEquals("PM 7:30", ((TextView) again.findViewById(R.id.input_Time_Text)).getText().toString());
	}

	@Test
	public void homePageFitsTheBandTakesAPhotoAndAsksBeforeItCloses() throws Exception {
		Uoi uoi = new Uoi("addPersonalInformation");
		uoi.set("user_id", 1);
		uoi.set("signature", "H1004000001");
		assertTrue(UoAction.action(uoi, RuntimeEnvironment.getApplication()).iCode > 0);
		HomePage h = Robolectric.buildActivity(HomePage.class).setup().get();
		TestEngine.await(ScreensTest::engineIdle);
		// 设置页按序列号 H1004 定手环类型 4
		h.findViewById(R.id.set_btn).performClick();
		h.getSupportFragmentManager().executePendingTransactions();
		TestEngine.await(ScreensTest::engineIdle);
		assertEquals(4, ((GazelleApplication) h.getApplication()).getBandType());

		// 拍照: 相机写入给定的文件, 裁剪的是这个文件
		h.findViewById(R.id.homepage_btn).performClick();
		h.getSupportFragmentManager().executePendingTransactions();
		h.findViewById(R.id.cameraImg).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.photo_from_camera_btn).performClick();
		Intent capture = shadowOf(h).getNextStartedActivityForResult().intent;
		shadowOf(h).receiveResult(capture, Activity.RESULT_OK, new Intent());
		Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotNull(photo);
		assertEquals(photo, shadowOf(h).getNextStartedActivityForResult().intent.getData());

		// 返回键先问是否退出
		h.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		h.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(h.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(h.isFinishing());
	}

	/** The engine has no request left running (ExchangeThread) */
	static boolean engineIdle() {
		return Thread.getAllStackTraces().values().stream().noneMatch(st -> Arrays.stream(st)
				.anyMatch(f -> f.getClassName().equals(ExchangeThread.class.getName())));
	}

	private static ArrayList<Integer> list(Integer... v) {
		return new ArrayList<Integer>(Arrays.asList(v));
	}

	/** The extras each screen's caller gives it (screens.txt 4B/4C) */
	private static Map<String, Bundle> extras() {
		Map<String, Bundle> m = new HashMap<String, Bundle>();
		Bundle b = new Bundle();
		b.putDouble("remove_num", 1.5);
		b.putInt("number", 3);
		b.putInt("day", 2);
		m.put("MedalsActivity", b);
		for (String name : new String[] { "SleepRecordActivity", "NapRecordActivity" }) {
			b = new Bundle();
			b.putString("starttime", "23:10");
			b.putString("endtime", "6:30");
			b.putString("date", "140601");
			b.putIntegerArrayList("sleeplist", list(10, 20, 30));
			m.put(name, b);
		}
		m.get("SleepRecordActivity").putBoolean("ac", true);
		m.get("SleepRecordActivity").putString("alarm", "6:30");
		b = new Bundle();
		b.putString("starttime", "8:5");
		b.putString("endtime", "9:30");
		b.putString("date", "140601");
		b.putString("height", "170");
		b.putString("weight", "60");
		b.putString("state", "A");
		b.putIntegerArrayList("rlist", list(100, 200, 300));
		b.putIntegerArrayList("nlist", list(1, 2, 3));
		b.putDouble("times", 1.5);
		b.putString("type", "0");
		b.putString("run", "0");
		m.put("ExerciseRecordActivity", b);
		b = new Bundle(b);
		b.putInt("height", 170);
		m.put("ActiveRecordActivity", b);
		b = new Bundle();
		b.putString("date", "140601");
		b.putString("starttime", "8:5");
		b.putString("endtime", "9:30");
		b.putString("state", "A");
		b.putIntegerArrayList("list", list(100, 200, 300));
		m.put("ExerciseEdotprActivity", b);
		b = new Bundle();
		b.putString("V", "V1.0");
		m.put("UpdateDialog", b);
		b = new Bundle();
		b.putInt("number", 0);
		m.put("AddAlarmClockActivity", b);
		b = new Bundle(b);
		b.putInt("user_id", 1);
		m.put("ModifyAlarmClockActivity", b);
		return m;
	}

	@Test
	public void everyScreenOpens() throws Exception {
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.elvomex.newband", PackageManager.GET_ACTIVITIES).activities;
		assertEquals(32, activities.length);
		Map<String, Bundle> extras = extras();
		for (ActivityInfo info : activities) {
			Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
			Bundle b = extras.get(cls.getSimpleName());
			if (b != null) intent.putExtras(b);
			try {
				Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
				if (activity instanceof HomePage) {
					for (int id : new int[] { R.id.statistical_btn, R.id.achievement_btn, R.id.set_btn }) {
						activity.findViewById(id).performClick();
						((FragmentActivity) activity).getSupportFragmentManager().executePendingTransactions();
					}
				} else if (activity instanceof StartBraceletHomepageActivity) {
					activity.findViewById(R.id.stayahead_btn).performClick(); // 第三页
					assertEquals(StayAheadFragment.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
					// 配对选中的手环地址和读到的序列号、命名和资料页填的内容（手环未连接，这里直接给出）
					User_info user = ((GazelleApplication) activity.getApplication()).getUser_2();
					user.setID("H1001000001");
					GazelleApplication.UUID = "00:11:22:33:44:55";
					user.setUUID(GazelleApplication.UUID);
					user.setName("test");
					user.setNickname("test");
					user.setBirthday("1990-05-06");
					user.setHeight("170 cm");
					user.setWeight("60 " + activity.getString(R.string.Kilogram));
					// 向导的各步：如代码那样压入第一个标签的栈，加到 content_framelayout；GoToHomepage 再转到 HowToUseFragment
					Fragment f = null;
					for (Fragment next : new Fragment[] { new BluetoothPairingActivity(), new NamedActivity(),
							new DataInstallActivity(), new SynchronousActivity(), new GoToHomepage() }) {
						f = next;
						StartBraceletHomepageActivity.fragmentStackArray.get(0).pushfragment(f);
						((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
								.add(R.id.content_framelayout, f).addToBackStack(null).commit();
						((FragmentActivity) activity).getSupportFragmentManager().executePendingTransactions();
						if (f instanceof NamedActivity) { // 剪裁后的头像存进还没有的 Cyband 目录
							f.onActivityResult(400, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
							assertTrue(new File(user.getImgUri().toString()).length() > 0);
						}
					}
					f.getView().findViewById(R.id.gotohomepage_rl).performClick();
					((FragmentActivity) activity).getSupportFragmentManager().executePendingTransactions();
					assertTrue(StartBraceletHomepageActivity.fragmentStackArray.get(0).currentfragment() instanceof HowToUseFragment);
				}
				TestEngine.await(ScreensTest::engineIdle);
			} catch (Throwable e) {
				throw new AssertionError(cls.getSimpleName() + " crashed", e);
			}
		}

		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertNotNull(start.findViewById(R.id.start_btn));
	}
}
