/*
 * Pairs a band over Bluetooth and reads its details before moving on to the next setup screen.
 * Opening the view closes any existing service connection, then either asks to turn Bluetooth on
 * or opens DeviceScanActivity. The chosen address goes to ble(), which registers mHandler with the
 * shared service. mHandler then runs a fixed exchange: what 1 starts MyTask, which sends GETSN,
 * and each reply triggers the next request (SN, then TIME, then BATTERY, then FWVERSION). What 5
 * ends the exchange. The flags isError, isble and istrue, together with the static
 * GazelleApplication.device and UUID, decide between finishing, retrying once and giving up.
 */
package com.lannetia.Gazella.activity;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.lannetia.Gazella.synchronous.DeviceScanActivity;
import com.lannetia.Gazella.utils.CommonView;
import com.elvomex.newband.BaseFragment;
import com.elvomex.newband.BluetoothInstruction;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class BluetoothPairingActivity extends BaseFragment implements View.OnClickListener{
	private Button completeBtn,pairReturnBtn;
	private GazelleApplication app;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private RelativeLayout personalizedtocomplete;

	private final static int REQUEST_SELECT_DEVICE = 50;
	private final static int REQUEST_ENABLE_BT = 51;
	/**
	 * Static, so it is shared by every instance; it is set back to true when the user leaves
	 * through either button.
	 */
	public static boolean isSYN = true; 
	
	private Dialog mProgressDialog;
	private BluetoothAdapter bluetoothAdapter;
	int STATE = 1;
	/**
	 * Set by what 1 and cleared by an SN reply or by what -1; MyTask only starts while it is still
	 * true after the one-second wait.
	 */
	private boolean istrue = true;
	/**
	 * Allows exactly one reconnect on failure; the first reply of any kind or the first retry
	 * clears it.
	 */
	private boolean isble = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering this manager with stack 0 lets later pushes from this screen go through the
		// same manager.
		fm = getFragmentManager();
		StartBraceletHomepageActivity.fragmentStackArray.get(0).setFragmentManager(fm);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.personalizedtocomplete, null);
		init(v);
		// Drops any earlier connection so that pairing always starts with no device connected.
		GazelleApplication.mService.disconnect();
		GazelleApplication.mService.close();
		
		personalizedtocomplete = (RelativeLayout) v.findViewById(R.id.personalizedtocomplete);
		personalizedtocomplete.setEnabled(false);
		// Attaching a listener makes the disabled overlay clickable, so it takes touches that
		// would otherwise reach the views beneath it.
		personalizedtocomplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		
		
		Log.e("", "--------------注册前ooooooo----------------" + isSYN);
		// Because this is forced to true, the Bluetooth check and device scan run on every view
		// creation, and the flag is then cleared.
		isSYN = true;
		if(isSYN){
			app = (GazelleApplication) getActivity().getApplication();
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			Log.e("", "------------进入搜索蓝牙!!!!!!!!!!!!!!!!!!!!!------------");
			// If Bluetooth is off, REQUEST_ENABLE_BT comes back through onActivityResult, which
			// then opens the scan.
			if (!bluetoothAdapter.isEnabled()) {
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			}else{
				Intent newIntent = new Intent(getActivity(), DeviceScanActivity.class);
				startActivityForResult(newIntent, REQUEST_SELECT_DEVICE);
			}
			isSYN = false;
		}	
		return v;
	}
	
/**
 * Initialize App
 */
	private void init(View v){
		completeBtn = (Button) v.findViewById(R.id.completeBtn);
		pairReturnBtn = (Button) v.findViewById(R.id.pairReturnBtn);
		completeBtn.setOnClickListener(this);
		pairReturnBtn.setOnClickListener(this);
		
		app = (GazelleApplication) getActivity().getApplication();
		ImageView imgBandType = (ImageView) v.findViewById(R.id.imageview0001);
		if(app.getBandType() == 1){
			imgBandType.setBackgroundResource(R.drawable.band_type1_no_frame);
		}else{
			imgBandType.setBackgroundResource(R.drawable.band_type2_no_frame);
		}
	}

	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	String DevName;
	String UUID;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.completeBtn:{
				app.getUser_2().setUUID(UUID);
				isSYN = true;
				ft = fm.beginTransaction();
				StartBraceletHomepageActivity.fragmentStackArray.get(0).pushfragment(new NamedActivity());
				ft.add(R.id.content_framelayout, StartBraceletHomepageActivity.fragmentStackArray.get(0).currentfragment());
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.addToBackStack(null);
				ft.commit();
			break;
		}
		case R.id.pairReturnBtn:{
			STATE = 0;
			// A fresh empty Handler replaces mHandler, so service messages that arrive after
			// leaving are no longer handled here.
			GazelleApplication.getInstance().mService.setActivityHandler(new Handler());
			GazelleApplication.mService.disconnect();
			GazelleApplication.mService.close();
			isSYN = true;
			fm.popBackStack();
			break;
		}
		default:
			break;
		}
	}
	/**
	 * Reuses one progress dialog across retries. When no device is cached it resolves one from the
	 * field UUID and initializes the service before registering; otherwise it only re-registers
	 * mHandler. Both paths register with the static GazelleApplication.UUID, which
	 * onActivityResult sets to the same address.
	 */
	private void ble(){
		if (mProgressDialog == null) {
			mProgressDialog = CommonView.createProgressDialog(getActivity(),
					getResources().getString(R.string.Pairingpleasewait));
			mProgressDialog.getWindow().setWindowAnimations(
					R.style.public_progress_pop);
		}
		if (mProgressDialog != null) {
			mProgressDialog.show();
		}
		

		System.out.println("UUID==========devic==>>"+UUID);
			if(GazelleApplication.device == null){
				GazelleApplication.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(UUID);
				if(GazelleApplication.getInstance().mService != null){
					GazelleApplication.getInstance().mService.initialize();
					GazelleApplication.getInstance().mService.setActivityHandler(mHandler);
					GazelleApplication.getInstance().mService.registe(GazelleApplication.UUID);
				}
			}else{
				if(GazelleApplication.getInstance().mService != null){
					GazelleApplication.getInstance().mService.setActivityHandler(mHandler);
					GazelleApplication.getInstance().mService.registe(GazelleApplication.UUID);
				}	
			}
	}
	 @Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			Log.e("=============", "come to 22222222");
			switch (requestCode) {
			case REQUEST_SELECT_DEVICE:
				// A cancelled scan or a missing result leaves the screen idle, with no dialog
				// shown.
				if (resultCode == Activity.RESULT_OK && data != null) {
					final String deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
				       System.out.println("UUID============>>>"+deviceAddress);
					UUID = deviceAddress;
					GazelleApplication.UUID = deviceAddress;
					app.getUser_2().setUUID(deviceAddress);
					ble();
				}
				break;
			 case REQUEST_ENABLE_BT:
					if (resultCode == Activity.RESULT_OK) {
						Log.e("come in", "come in OK");
						Intent newIntent = new Intent(getActivity(), DeviceScanActivity.class);
						startActivityForResult(newIntent, REQUEST_SELECT_DEVICE);
						
					}
					break;
			}
	    }
	 /**
	  * Runs off the main thread. It waits 2 s, asks for the serial number, waits 2 s more and then
	  * starts a 20-second watchdog.
	  */
	 class MyTask extends AsyncTask<Object, Object, Object>{

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			try {
				Thread.sleep(2000);
				GazelleApplication.getInstance().mService.sendData("GETSN");
				Thread.sleep(2000);
				new Thread(){

					@Override
					public void run() {
						try {
							sleep(20000);   //20 seconds
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						// isError is still true only if no SN reply arrived within the 20 s, so a
						// late SN reply stops the 404 teardown.
						if(isError){
							isError = false;
							Message msg = new Message();
							msg.what = 404;
							mHandler.sendMessage(msg);
						}
						super.run();
					}
					
				}.start();
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		 
	 }
	private boolean isError = true;
	 /**
	  * Handles service messages: 0 carries a reply as a byte array, 1 starts the exchange, -1
	  * reports failure, 5 means all data was read, and 404 is the watchdog timeout.
	  */
	 private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:{
					Log.e("", "蓝牙状态===>>>" +bluetoothAdapter.getState());
					System.out.println("返回数据");
					byte[] result = (byte[]) msg.obj;
					String text="";
					// Each byte becomes one char with no charset decoding, so only the ASCII
					// prefixes matter for the checks below.
					for(int i=0;i<result.length;i++){
						char a = (char) result[i];
						System.out.println("result-------->"+a);
						String b = String.valueOf(a);
						text = text + b;
					}
					// The prefixes are tested in the order TIME, SN, BATT, FWV; a reply that
					// matches none of them only clears isble.
					if(text.substring(0, 4).equals("TIME")){
						Log.e("sendBattery======", "sendBattery===============");
						GazelleApplication.getInstance().mService.sendData("BATTERY");
					}else if(text.substring(0, 2).equals("SN")){
						isError = false;
						istrue = false;
						app.getUser_2().setID(text.substring(2));
						/**serial number */
						Calendar c = Calendar.getInstance();
						DateFormat printFormat = new SimpleDateFormat("yyMMddHHmmss");
					    int i = c.get(Calendar.WEEK_OF_MONTH);
					    // Builds 14 digits: yyMMddHHmmss, then "0", then the weekday from Calendar
					    // minus one (Sunday gives 0, Saturday gives 6).
					    String dd = printFormat.format(c.getTime()) + "0" + (c.get(Calendar.DAY_OF_WEEK)-1);// 日期，包括年月日(yyMMdd)+周
					    System.out.println("当前时间=====>>"+dd);
					    char tens;
					    char units;
					    ArrayList<Integer> list = new ArrayList<Integer>();
					    // Each two-digit pair is parsed as a decimal number and stored as one
					    // byte. For example, "59" becomes the byte 59, not 0x59, so the 14 digits
					    // make 7 bytes.
					    byte[] time = new byte[dd.length()/2];
					    for(int o = 0;o<dd.length();o++){
					    	if(o%2 == 0){
					    		tens = dd.charAt(o);
					    		units = dd.charAt(o+1);
					    		String s = String.valueOf(tens) + String.valueOf(units);
					    		int d =  Integer.parseInt(s);
					    		list.add(d);
					    	}
					    }
					    for(int o=0;o<list.size();o++){
					    	int j = list.get(o);
					    	byte bb = (byte) j;
					    	time[o] = bb;
					    }
					    Log.e("=========", "time=========OK");
					    GazelleApplication.getInstance().mService.sendData(BluetoothInstruction.TIME,time);
					}else if(text.substring(0, 4).equals("BATT")){
						Log.e("BAAERY=======", "BATTERY===================");
						// The battery level is the eighth raw byte of the reply, read as a signed
						// byte.
						int battery = result[7];
						app.getUser_2().setBattery(battery);
						GazelleApplication.getInstance().mService.sendData("FWVERSION");
					}else if(text.substring(0, 3).equals("FWV")){
						// The firmware version is taken as everything after the first nine
						// characters of the reply.
						app.getUser_2().setFWVERSION(text.substring(9));
						Message msgSuccess = new Message();
						msgSuccess.what = 5;
						mHandler.sendMessage(msgSuccess);
						
					}
					
					isble = false;
					break;
				}
				case 1:
					Log.e("============", "匹配==========================");
					istrue = true;
					try {
						// This sleep blocks the handler's own thread for one second. Since case 0
						// and case -1 run on that same thread, istrue cannot change during the
						// wait.
						Thread.sleep(1000);
						if(istrue){
							new MyTask().execute();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					break;
				case -1:
					istrue = false;
					// isError is false once an SN reply arrived or the watchdog fired; in either
					// case the failure ends pairing without a retry.
					if(!isError){
						Log.e("============", "失败==========================");
						mProgressDialog.dismiss();
						GazelleApplication.device = null;
					}else{
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Log.e("=============", "come in error");
						// Retries only when no reply has come yet. The cached device is cleared so
						// that ble() resolves it again from the address.
						if(isble){
							isble = false; // 只重连一次
							GazelleApplication.device = null;
							GazelleApplication.mService.disconnect();
							GazelleApplication.mService.close();
							ble();
						}else{
							mProgressDialog.dismiss();
						}
					}
					break;
				// Arrives from the FWV branch after serial number, time, battery and firmware are
				// all stored, and moves on to DataInstallActivity.
				case 5:
					mProgressDialog.dismiss();
					completeBtn.setVisibility(View.VISIBLE);
					app.getUser_2().setUUID(UUID);
					ft = fm.beginTransaction();
					StartBraceletHomepageActivity.fragmentStackArray.get(0).pushfragment(new DataInstallActivity());
					ft.add(R.id.content_framelayout, StartBraceletHomepageActivity.fragmentStackArray.get(0).currentfragment());
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.addToBackStack(null);
					ft.commit();
					break;
				// Posted only by MyTask's watchdog after 20 s with no SN reply; it tears down the
				// connection but does not retry.
				case 404:
					mProgressDialog.dismiss();
					GazelleApplication.device = null;
					GazelleApplication.mService.disconnect();
					GazelleApplication.mService.close();
					break;
					
				}
				super.handleMessage(msg);
			}

		};
	 
	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
		
	}
	
	
}
