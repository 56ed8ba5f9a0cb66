/*
 * Loads the user's call-reminder settings from a service and writes them over Bluetooth to the
 * band held by GazelleApplication's shared mService, in a small dialog-style window.
 * queryCallReminder starts the chain. callbackByExchange stores state and the two times, then
 * searchBluetooth turns Bluetooth on, picks a device if none is stored, and ends in ble. ble
 * either registers the device or runs MyTask at once. MyTask sends the PHONE command, and a reply
 * starting with PHONE reaches mHandler and starts myTask2, which fills the progress bar and
 * returns result 5555. istimeout is shared by the 20-second timer threads, the handler, the retry
 * button and onDestroy.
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
import android.view.Window;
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
import com.lannetia.Gazella.activity.homepage.PhoneCallsActivity;
import com.lannetia.Gazella.exchange.ServicesBase;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

public class CallSynchronousActivity extends ActivityBase {
	private TextView Home_synchronous_bar_text;
	private Button syn_retry_btn,syn_cancel_btn;
	/**
	 * Window attributes, filled in onCreate to size and place this activity as a strip rather than
	 * a full screen.
	 */
	private WindowManager.LayoutParams p;
	private RelativeLayout syn_search_Rl,SYN_cancel_Rl,syn_progressbar_rl;
	/**
	 * Reminder switch read from the server; 1 makes MyTask send 'E' and report istrue, any other
	 * value sends 'D'. Stays 0 if the server returns no rows.
	 */
	private int state;
	private String end_time = "PM 5:00";// 未设提醒时的默认
	private String star_time = "AM 9:30";
	private ProgressBar Home_synchronous_bar;
	private Button Home_synchronous_OK_btn;
	/**
	 * Set by MyTask after sending, then returned to the caller under the "istrue" extra.
	 */
	private boolean istrue;
	/**
	 * Progress counter shared by two threads: myTask2 reads it on a background thread, and the
	 * handler's case 111 increments it on the main thread.
	 */
	private int por;
	private int pro;
	 private BluetoothAdapter bluetoothAdapter;
	 private static final int REQUEST_SELECT_DEVICE = 1;
	    private static final int REQUEST_ENABLE_BT = 2;
	    private String[] AMPM={"AM","PM"};
	    private boolean isFileTimeOut=false;
	    private int i=0;
	/**
	 * Sizes the window, binds the views, gets the default Bluetooth adapter and asks the server
	 * for the reminder settings; the answer arrives later in callbackByExchange.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects feature requests once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.synchronous_layout);
		setFinishOnTouchOutside(false);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); 
		p = getWindow().getAttributes();
		// Height comes from a dimension resource and width from the display, and the negative y
		// offset moves the strip up from its gravity position.
		int h=(int) getResources().getDimension(R.dimen.layout_y_120);
		p.height = h;
		p.width = d.getWidth();  
		p.alpha = 1.0f;      
		p.dimAmount = 0.5f;
		int y=(int) getResources().getDimension(R.dimen.layout_y_420);
		p.y=-y;
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.RIGHT);
		init();
		bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
		try {
			queryCallReminder();
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	private void init() {
		Home_synchronous_bar_text = (TextView) findViewById(R.id.Home_synchronous_bar_text);// 进度条文本
		syn_retry_btn=(Button) findViewById(R.id.syn_retry_btn);
		syn_cancel_btn=(Button) findViewById(R.id.syn_cancel_btn);
		Home_synchronous_OK_btn=(Button) findViewById(R.id.Home_synchronous_OK_btn);
		syn_search_Rl=(RelativeLayout) findViewById(R.id.syn_search_Rl);
		//取消按钮
		SYN_cancel_Rl=(RelativeLayout) findViewById(R.id.SYN_cancel_Rl);
		//进度条
		syn_progressbar_rl=(RelativeLayout) findViewById(R.id.syn_progressbar_rl);
		Home_synchronous_bar = (ProgressBar) findViewById(R.id.Home_synchronous_bar);
		syn_retry_btn.setOnClickListener(new mOnClickListen());
		syn_cancel_btn.setOnClickListener(new mOnClickListen());
		Home_synchronous_OK_btn.setOnClickListener(new mOnClickListen());
		Home_synchronous_bar.setProgress(0);
	}
	/**查询来电提醒*/
	private void queryCallReminder() throws JException {
		Uoi uoi = new Uoi("queryCallReminder");
		uoi.set("user_id", GazelleApplication.USER_ID);
		ServicesBase.connectService(this, uoi, false);
	}
	
	
/**
 * Runs on the main thread and is given to mService in ble, so it handles both the band's messages
 * and the progress ticks and timeouts posted by this class.
 */
@SuppressLint({ "ResourceAsColor", "HandlerLeak", "SimpleDateFormat" })
private android.os.Handler mHandler = new android.os.Handler() {
	public void handleMessage(android.os.Message msg) {
		try {
			switch (msg.what) {
			case 1:
				// Sleeps on the main thread for one second before swapping the search panel for
				// the progress panel.
				Thread.sleep(1000);
				syn_search_Rl.setVisibility(View.GONE);
				syn_progressbar_rl.setVisibility(View.VISIBLE);
				new MyTask().execute();
				break;
			case 0:// 返回数据
				System.out.println("返回数据");
				byte[] bytes = (byte[]) msg.obj;
				String s = "";
				// Each byte becomes one char, so the reply is read as single-byte text; only its
				// first five characters are checked.
				for (int i = 0; i < bytes.length; i++) {
					char m = (char) bytes[i];
					String thi = String.valueOf(m);
					s += thi;
				}
				if (s.substring(0, 5).equals("PHONE")) {
					new myTask2().execute();
					syn_search_Rl.setVisibility(View.GONE);
					syn_progressbar_rl.setVisibility(View.VISIBLE);
					// Clearing the flag stops the pending 20-second timer from disconnecting after
					// a successful reply.
					istimeout=false;
				}
				break;
				
			case 111:
				
				
					// One tick per message from myTask2: for example, when por is 40 the bar shows
					// 40 and the text "40%", then por becomes 41.
					Home_synchronous_bar.setProgress(por);// 设置进度条
					Home_synchronous_bar_text.setText(Home_synchronous_bar.getProgress() + "%");
					por++;
				break;
			case 113:
				Intent intent=new Intent();
				Bundle b=new Bundle();
				b.putBoolean("istrue",istrue);
				b.putBoolean("isSyn", true);
				intent.putExtras(b);
				// Same result code and extras as the OK button, so the caller handles both exits
				// the same way.
				setResult(5555, intent);
				PhoneCallsActivity.isChange=false;
				CallSynchronousActivity.this.finish();
				Home_synchronous_OK_btn.setVisibility(View.VISIBLE);
				break;
			// Both 404 and the timeout (-1) disconnect and close the shared service, then show the
			// retry/cancel panel.
			case 404:
				GazelleApplication.mService.disconnect();
				GazelleApplication.mService.close();
				syn_search_Rl.setVisibility(View.GONE);
				syn_progressbar_rl.setVisibility(View.GONE);
				SYN_cancel_Rl.setVisibility(View.VISIBLE);
				break;
			case -1://等待超时
				GazelleApplication.mService.disconnect();
				GazelleApplication.mService.close();
				syn_search_Rl.setVisibility(View.GONE);
				syn_progressbar_rl.setVisibility(View.GONE);
				SYN_cancel_Rl.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		super.handleMessage(msg);
	};
};
/**
 * Starts true and must be false before a timer thread wakes, or that thread posts -1 and the band
 * is disconnected.
 */
private boolean istimeout=true;
	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		try {
			if (uoo != null && uoo.iCode > 0) {
				if (uoi.sService.equals("queryCallReminder")) {
					DataSet ds=uoo.getDataSet("ds");
					for (int i = 0; i < ds.size(); i++) {
						Row row = (Row) ds.get(i);
						state=Integer.parseInt(row.getString("state"));
						star_time=row.getString("star_time");
						end_time=row.getString("end_time");
					}
					searchBluetooth();
					// Timeout timer: after 20 s it posts -1 unless a PHONE reply or onDestroy has
					// cleared istimeout.
					new Thread(){
						public void run() {
					super.run();
							try {
								sleep(20000);
								if (istimeout) {
									Message msg=new Message();
									msg.what=-1;
									mHandler.sendMessage(msg);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
						};
					}.start();
				}
			}
		} catch (JException e) {
			e.printStackTrace();
		}		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		istimeout=false;// 界面关闭后超时不再断开手环
	}

	/**
	 * When GazelleApplication.CONNECTED is -1, the service is initialised and registers the stored
	 * device, and the sync continues later from handler message 1. Otherwise the handler is
	 * attached and MyTask sends at once. A null mService does nothing.
	 */
	private void ble() {
		if (GazelleApplication.CONNECTED==-1) {
			if (GazelleApplication.getInstance().mService!=null) {
				GazelleApplication.getInstance().mService.initialize();
				GazelleApplication.getInstance().mService.setActivityHandler(mHandler);
				GazelleApplication.getInstance().mService.registe(GazelleApplication.getInstance().UUID);
			}
		}else {
			if (GazelleApplication.getInstance().mService!=null) {
				GazelleApplication.getInstance().mService.setActivityHandler(mHandler);
				new MyTask().execute();
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	class MyTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			try {
				Thread.sleep(2000);
				
					// 开始时间
					String s = star_time;
					int[] fa = new int[2];
					String[] h;
					String[] t;
					int hs;
					int ms;
					if (s.substring(0, 2).equals("PM")) {
						// 分割时间
						h = StringUtil.toArray(s.substring(2), ":");
						hs = Integer.parseInt(h[0].trim()) + 12;
						ms = Integer.parseInt(h[1].trim());
						if (hs != 24) {
							fa[0] = hs;
						} else {
							fa[0] = 12;
						}
						fa[1] = ms;
					} else {
						t = StringUtil.toArray(s.substring(2), ":");
						int hh1 = Integer.parseInt(t[0].trim());
						int mm1 = Integer.parseInt(t[1].trim());
						fa[0] = hh1 % 12;
						fa[1] = mm1;
					}

					byte[] f = new byte[2];
					f[0] = (byte) fa[0];
					f[1] = (byte) fa[1];

					// 结束时间
					String aa = end_time;
					int[] ea = new int[2];
					byte[] e = new byte[2];
					if (aa.substring(0, 2).equals("PM")) {
						String[] hh = StringUtil.toArray(aa.substring(2).trim(),
								":");
						int hs1 = Integer.parseInt(hh[0]) + 12;
						int ms1 = Integer.parseInt(hh[1]);
						if (hs1 != 24) {
							ea[0] = hs1;
						} else {
							ea[0] = 12;
						}
						ea[1] = ms1;

					} else {
						String[] tt = StringUtil.toArray(aa.substring(2).trim(),
								":");
						int hh2 = Integer.parseInt(tt[0]);
						int mm2 = Integer.parseInt(tt[1]);
						ea[0] = hh2 % 12;
						ea[1] = mm2;
					}
					e[0] = (byte) ea[0];
					e[1] = (byte) ea[1];

					String data = "E";
					byte[] str = data.getBytes();

					String data1 = "D";
					byte[] str1 = data1.getBytes();

					Log.e("", "开始时间=============" + f[0]);
					Log.e("", "开始时间=============" + f[1]);
					Log.e("", "结束时间=============" + e[0]);
					Log.e("", "结束时间=============" + e[1]);

					// 发送数据
					
					if (state == 1) {
						GazelleApplication.getInstance().mService.sendData("PHONE", new byte[] {
								str[0], f[0], f[1], e[0], e[1] });
						Thread.sleep(2000);
					} else {
						GazelleApplication.getInstance().mService.sendData("PHONE", new byte[] {
								str1[0], f[0], f[1], e[0], e[1] });
						Thread.sleep(2000);
					}
						
					if (state == 1) {
						istrue = true;
					} else {
						istrue = false;
					}

				
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	private class mOnClickListen implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Retry restarts the whole Bluetooth path with a fresh 20-second timer; istimeout is
			// set true again so that timer can fire.
			case R.id.syn_retry_btn:
				syn_search_Rl.setVisibility(View.VISIBLE);
				syn_progressbar_rl.setVisibility(View.GONE);
				SYN_cancel_Rl.setVisibility(View.GONE);
				istimeout=true;
				searchBluetooth();
				new Thread(){
					public void run() {
						try {
							sleep(20000);
							if (istimeout) {
								Message msg=new Message();
								msg.what=-1;
								mHandler.sendMessage(msg);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();
				break;
			// Cancel reports isSyn false and leaves without touching the band.
			case R.id.syn_cancel_btn:
				Intent intent=new Intent();
				Bundle b=new Bundle();
				b.putBoolean("isSyn", false);
				intent.putExtras(b);
				setResult(5555, intent);
				CallSynchronousActivity.this.finish();
				break;
				case R.id.Home_synchronous_OK_btn:
					Intent a=new Intent();
					Bundle bb=new Bundle();
					bb.putBoolean("istrue",istrue);
					bb.putBoolean("isSyn", true);
					a.putExtras(bb);
					setResult(5555, a);
					CallSynchronousActivity.this.finish();
				break;
			default:
				break;
			}
			
		}
	}
	/**
	 * If Bluetooth is off, asks the user to enable it and resumes in onActivityResult. If no
	 * device address is stored, opens DeviceScanActivity to pick one. Otherwise goes straight to
	 * ble.
	 */
	private void searchBluetooth() {
		if (!bluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        } else {
        	if (GazelleApplication.UUID==null) {
        		Intent newIntent = new Intent(CallSynchronousActivity.this, DeviceScanActivity.class);
                startActivityForResult(newIntent, REQUEST_SELECT_DEVICE);
			}else {
           	 	ble();
			}
        }
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_SELECT_DEVICE:
                switch (resultCode) {
                    // The chosen device's address is stored as GazelleApplication's UUID, so later
                    // runs skip the scan. A cancelled or empty result stops the flow, and only the
                    // timer then ends the wait.
                    case Activity.RESULT_OK: {
                        if (data != null) {
                            String deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
                            GazelleApplication.getInstance().UUID = deviceAddress;
                            ble();
                        }
                    
                    break;
                }
                default:
                // 扫描失败
                break;
    }
            break;
            case REQUEST_ENABLE_BT:
                // Once the user enables Bluetooth, the search is retried; a refusal does nothing
                // further.
                if (resultCode == Activity.RESULT_OK) {
                	searchBluetooth();
                 } 
                break;
        default:
                
            }
    }
	
/**同步进度*/
private class myTask2 extends AsyncTask{
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Message mss=new Message();
		mss.what = 113;
		mHandler.sendMessage(mss);
	}
	@Override
	protected Object doInBackground(Object... params) {
		
			while (true) {
				if (por <= 100) {
					Message msg = new Message();
					msg.what = 111;
					mHandler.sendMessage(msg);
				} else
					break;
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		return null;
	}
}
}
