/*
 * Drives the home screen of a wrist-band app for one selected day. It asks a remote service for
 * the user's profile, the call-reminder window, the daily totals and the per-minute step data for
 * that day and the day before, then fills labels and seek bars and rebuilds a timeline of sleep,
 * nap, exercise and activity rows. Every request goes out through ServicesBase.connectService, and
 * each reply comes back into callbackByExchange, which branches on the service name, updates the
 * shared lists and fields, and calls draw() once istrue has been cleared by the first
 * onCreateView. Day changes from the arrow buttons or the date picker move Mydate, the offset i
 * and nextday, then re-issue the same five queries. mHandler applies UI updates from the
 * one-second TimerTask, the band service and the date picker, while onActivityResult chains the
 * photo pick, crop and head-URL steps and the Bluetooth device selection and sync flow.
 */
package com.lannetia.Gazella.activity.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.StringUtil;
import com.lannetia.Gazella.BroadcastReceiver.PhoneService;
import com.lannetia.Gazella.activity.homepage.utils.ImageUtils;
import com.lannetia.Gazella.exchange.ServicesBase;
import com.lannetia.Gazella.fileupload.SpecialImageLoader;
import com.lannetia.Gazella.services.NetService;
import com.lannetia.Gazella.synchronous.DeviceScanActivity;
import com.lannetia.Gazella.synchronous.HomeSynchronousActivity;
import com.lannetia.Gazella.utils.CommonView;
import com.lannetia.Gazella.utils.FileUtils;
import com.lannetia.Gazella.utils.ImageViewUtils;
import com.lannetia.Gazella.utils.ToastUtils;
import com.lannetia.model.ActivityType;
import com.lannetia.model.DateStep;
import com.lannetia.view.base.CameraPopupWindow;
import com.lannetia.view.base.HomeView;
import com.elvomex.newband.BaseFragment;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import kankan.wheel.widget.WheelView;

/**
 * Besides per-view widgets, several fields are static (uri, popupwindow, the two seek bars,
 * synchronousbtn, anim_img, nickname, moveMax, sleepMax, mfActivity). They outlive a single
 * instance and are read by static methods such as animStop.
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class HomeFragmentActivity extends BaseFragment{
	/**
	 *手机来电
	 */
	public static boolean isPhoneCall=false;
	/**
	 * 拍照相关
	 */
	private Dialog camera_dlg;
	// Evaluated once when the class is loaded, so the millisecond timestamp in this path is the
	// same for every instance.
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/"+System.currentTimeMillis()+".jpg";
	// Current head-image URI. It is static, so the picture survives the view being rebuilt, and
	// onCreateView shows it again when it is non-null. It is set by the album pick, by both crop
	// results and by a non-http head_url in the profile reply.
	public static  Uri uri;
	public static CameraPopupWindow popupwindow;
	// Filled by mHandler message 0 with raw band packets, sorted by their text prefix.
	ArrayList<byte[]> FILElist=new ArrayList<byte[]>();
	ArrayList<byte[]> FILENList=new ArrayList<byte[]>();
	ArrayList<byte[]> SLEEPList=new ArrayList<byte[]>();
	ArrayList<byte[]> otherList=new ArrayList<byte[]>();
	/**
	 * fragment
	 */
	private FragmentManager fm;
	private FragmentTransaction ft;
	// Set to the instance that last built its view, so other classes can reach the live fragment.
	public static HomeFragmentActivity mfActivity = null;

	// Created on the first call-reminder reply; the null check keeps the once-a-second TimerTask
	// from being scheduled twice.
	private Timer timer;
	private RelativeLayout ImageBar;
	// Width of the timeline container, captured on the first layout pass by the listener in
	// onCreateView; it stays 0 until then.
	private int graph_ll_width;
	private DateFormat format;
	// Call-reminder switch from the queryCallReminder reply: 1 enables the time-window check in
	// message 11111, and 0 means the reminder is off.
	private int phone_call;
	public static SeekBar sleepSeekBar;
	private double sleepTT;
	private int stepTT;
	private String total_time;
	private int SLEEP_NUM_HOURS;
	private int SLEEP_NUM_MONTH;
	private String nextday;
	private Button beforedaybtn;
	private Button nextdaybtn;
	public static SeekBar movementSeekBar;
	// Daily step and sleep targets from the profile. 0 means unset, and the seek bars then fall
	// back to 10000 and 16.
	public static int moveMax=0;
	public static int sleepMax=0;
	private BluetoothAdapter bluetoothAdapter;
	private static final int REQUEST_ENABLE_BT = 2;
	private static final int REQUEST_SELECT_DEVICE = 1;
	// Static together with anim_img, so the static animStop can re-enable the sync button without
	// an instance.
	private static RelativeLayout synchronousbtn;
	private TextView dateText;
	private TextView yearText;
	// Runs on the main thread and is where timer ticks, band packets and date-picker arrow changes
	// reach the views. The what codes are plain numbers, except the last two cases, which reuse
	// colour resource ids as message codes.
	private Handler mHandler = new Handler() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Hides the ImageBar overlay.
			case 5555:
				ImageBar.setVisibility(View.GONE);
				break;
			// Expects a file path in msg.obj; the path becomes the new head URL through
			// addHeadUrl.
			case 6666:
				cameraImg.setBackgroundColor(0xFFFFFF);
				String path=msg.obj.toString();
				Log.e("", "----------path:::"+path+"  URI::"+Uri.parse(path));
				try {
					addHeadUrl(Uri.parse(path));
				} catch (JException e) {
					e.printStackTrace();
				}
				break;
			// Posted from the date picker when today is chosen, since no later day can be shown.
			case 10000: //不能点击下一天
				nextdaybtn.setEnabled(false);
				nextdaybtn.setBackgroundResource(R.drawable.right_arrow);
				break;
			case 10001://可以点击下一天
				nextdaybtn.setEnabled(true);
				nextdaybtn.setBackgroundResource(R.drawable.button_arrow_right);
				break;
			// Band packets arrive here after ble() registers this handler with the service. The
			// bytes under key mData are turned into a string one byte per char, but only so their
			// prefix can be inspected; the raw array is what gets stored.
			case 0:
				System.out.println("返回数据");
				byte[] result = msg.getData().getByteArray("mData");
				String str = "";
				for (int i = 0; i < result.length; i++) {
					char s = (char) result[i];
					String str1 = String.valueOf(s);
					str = str + str1;
				}
				// Prefix routing: a packet starting with P but not PHONE goes to FILElist, FILE
				// goes to FILENList, and STA goes to otherList. The checks are separate ifs, so
				// every packet is tested against all three.
				if (!str.substring(0, 5).equals("PHONE")&&str.substring(0, 1).equals("P")) {
					FILElist.add(result);
				}if(str.substring(0, 4).equals("FILE")){
					FILENList.add(result);
				}if(str.substring(0, 3).equals("STA")){
					System.out.println("result======>>>"+result);
					otherList.add(result);
					System.out.println("otherList.size()=====>>>"+otherList.size());
				}
				break;
			// Codes -1, 1 and 5 all close the sync progress dialog opened in ble().
			case -1:
				mProgressDialog.dismiss();
				break;
			case 1:
				mProgressDialog.dismiss();
				break;
			case 5:
				mProgressDialog.dismiss();
				break;
				// Posted every second by the TimerTask. Each reminder time is split on a space
				// into a half-day marker and an h:mm part, and any marker other than AM adds 12
				// hours, so PM 10:15 becomes (10+12)*60+15 = 1335 minutes. The label turns green
				// while the reminder is on and the current minute of the day lies within start to
				// end, inclusive at both ends.
				case 11111:
					String[] starttime=StringUtil.toArray(callStartTime," ");
					String[] endtime=StringUtil.toArray(callEndTime," ");
					if(starttime!=null){
						String[] stime=StringUtil.toArray(starttime[1],":");
						String[] etime=StringUtil.toArray(endtime[1],":");
						int startMin=0;
						if(starttime[0].equals("AM"))
							startMin=Integer.parseInt(stime[0])*60+Integer.parseInt(stime[1]);
						else
							startMin=(Integer.parseInt(stime[0])+12)*60+Integer.parseInt(stime[1]);
						int endMin=0;
						if(endtime[0].equals("AM"))
							endMin=Integer.parseInt(etime[0])*60+Integer.parseInt(etime[1]);
						else
							endMin=(Integer.parseInt(etime[0])+12)*60+Integer.parseInt(etime[1]);

						// Current minute of the day, so 14:05 gives 845.
						Calendar c=Calendar.getInstance();
						int hour=c.get(Calendar.HOUR_OF_DAY);
						int min=c.get(Calendar.MINUTE);
						int now=hour*60+min;
						if(phone_call==1){
							if(now>=startMin&&now<=endMin){
								laidian.setTextColor(0xff33cc00);
							}else{
								laidian.setTextColor(R.color.gray);
							}
						}
					}
					break;
				// Reuses the green colour resource id as a message code from the call-reminder
				// reply. The colour is kept in phoneColor, so a rebuilt view can restore the
				// label.
				case R.color.green:
					phoneColor=0xff33cc00;
					laidian.setTextColor(0xff33cc00);
					break;
				// Grey counterpart of the case above, sent when the reminder is off.
				case R.color.gray:
					phoneColor=R.color.gray;
					laidian.setTextColor(R.color.gray);
					break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private int phoneColor;
	private RelativeLayout home_day_button;
	// Reminder window bounds as returned by queryCallReminder, in the marker-space-h:mm form that
	// message 11111 parses.
	private String callStartTime;
	private String callEndTime;
	// Anchor for navigation: the shown day is Mydate shifted by i days. It is set to now on the
	// first onCreateView and moved by the date picker.
	private Date Mydate;
	// Today's yyMMdd key, fixed when the view is created; getDate compares against it to decide on
	// the Today label.
	private String TodayString;
	private Calendar calendar;
	// Today's yyMMdd key, copied into nextday on the first view creation.
	private String date;

	private String BMI;

	// Total steps for the shown day from queryDataStatistics; this value also sets the progress of
	// movementSeekBar.
	private int DateStep;

	private String CAL;

	private String RemoveTime;

	private String Remove_num;

	private Dialog dlg;

	private HomeView graphView;

	private String step_time;

	private LinearLayout graph_ll;

	private String wandBMI;

	private int weight=0;

	private int height=0;

	private String upDataTime;

	private String movetime;

	private String Weight;

	private TextView weightText;

	private TextView expendCalorieText;

	private TextView movementTimeText;

	private TextView stepText;

	private String user_grade;

	private TextView NameText;

	private TextView sleepText;

	private TextView mobileDistanceText;

	private TextView levelText;

	private TextView laidian;

	// DAY and YEAR cache the date labels, while wandBMI, move, CAL and movetime cache other label
	// texts. onCreateView repaints a rebuilt view from them without waiting for replies.
	private String DAY;

	private String YEAR;

	private boolean isUpData;

	private ImageView cameraImg;

	private static ImageView anim_img;
	// True until the first onCreateView runs its query block. While it is true, onCreateView
	// initialises Mydate and nextday, and callbackByExchange does not redraw. Once it is false, a
	// rebuilt view restores the cached labels, and every successful reply triggers draw().
	private boolean istrue=true;
	// Remote head-image address from the profile. loadImage uses it when no local uri is known,
	// and it is null when head_url is empty.
	private String http;

	// Static, so the last nickname can be put back into NameText when the view is rebuilt.
	public static String nickname;

	private String move;

	private String sleepTime;

	private SpecialImageLoader imageLoader;

	private Button weight_input_Btn;

	private WheelView weight_input_Wheel;

	File filee = null;
	/**
	 * 使用时间格式化对文件进行命名
	 */
	private String getPhotoFileName() {
		// Builds a name from IMG_, the current time to the second and .jpg; the quotes in the
		// pattern make IMG literal text. Two calls within the same second return the same name.
		// tempFile below calls this during construction, so the camera target name is fixed for
		// the life of the fragment.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	
	/**
	 * 创建File对象用于存储拍摄的图片
	 */
	File tempFile = new File(Environment.getExternalStorageDirectory().
		toString()+"/WristBand/"+"photo",getPhotoFileName());
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hands this fragment's child fragment manager to the first entry of
		// HomePage.fragmentStackArray.
		fm = getChildFragmentManager();
		HomePage.fragmentStackArray.get(0).setFragmentManager(fm);
		Log.e("", "------uri-------"+uri);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		// Binds the views, then either restores cached labels (on a rebuild) or sets up the day
		// state (on the first creation), and finally sends the queries for the shown day and the
		// day before. The replies fill the screen asynchronously through callbackByExchange.
		View v = inflater.inflate(R.layout.homelayout,
				null);
		mfActivity = this;
		// Each clickable view gets a new mOnClickListener; the listener keeps no state of its own
		// and dispatches on the view id.
		popupwindow = new CameraPopupWindow(getActivity(),new mOnClickListener());
		mobileDistanceText=(TextView) v.findViewById(R.id.mobileDistanceText);
		levelText=(TextView) v.findViewById(R.id.levelText);
		home_day_button=(RelativeLayout)v.findViewById(R.id.home_day_button);
		home_day_button.setOnClickListener(new mOnClickListener());
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		synchronousbtn=(RelativeLayout) v.findViewById(R.id.synchronousbtn);
		synchronousbtn.setOnClickListener(new mOnClickListener());
		NameText=(TextView) v.findViewById(R.id.NameText);
		movementTimeText=(TextView) v.findViewById(R.id.movementTimeText);
		cameraImg=(ImageView) v.findViewById(R.id.cameraImg);
		cameraImg.setOnClickListener(new mOnClickListener());
		// Shows the cached head image straight away. If the thumbnail loader throws, the URI
		// string is decoded as a plain file path instead.
		if(uri!=null){
			try {
				Log.e("", "------````------+"+uri+"+-------------");
				cameraImg.setBackgroundColor(0xFFFFFF);
				cameraImg.setImageBitmap(ImageViewUtils.getImageThumbnail(uri, 500, 500,getActivity()));
			} catch (Exception e) {
				String path=uri.toString();
				cameraImg.setBackgroundColor(0xFFFFFF);
				cameraImg.setImageBitmap(BitmapFactory.decodeFile(path));
				Log.e("", "-------------异常------------"+path);
			}
		}
		laidian=(TextView) v.findViewById(R.id.laidian);
		graph_ll=(LinearLayout) v.findViewById(R.id.graph_ll);
		ViewTreeObserver vto=graph_ll.getViewTreeObserver();
		// Reads the container width on the first layout callback and unregisters at once, so later
		// layout passes do not keep calling this listener.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (graph_ll_width == 0) {
					graph_ll.getViewTreeObserver().removeGlobalOnLayoutListener(
							this);
					graph_ll_width = graph_ll.getWidth();
					Log.e("Width", Integer.toString(graph_ll.getWidth()));
				}
			}
		});
		ImageBar=(RelativeLayout) v.findViewById(R.id.ImageBar);
		
		// Both bars are display-only. Their maxima here are defaults until the profile reply
		// replaces them with moveMax*100 and sleepMax.
		movementSeekBar = (SeekBar)v.findViewById(R.id.movementSeekBar);
		movementSeekBar.setEnabled(false);
		movementSeekBar.setProgress(0);
		sleepSeekBar = (SeekBar)v.findViewById(R.id.sleepSeekBar);
		sleepSeekBar.setEnabled(false);
		sleepSeekBar.setProgress(0);
		movementSeekBar.setMax(10000);
		sleepSeekBar.setMax(16);
		stepText=(TextView) v.findViewById(R.id.stepText);
		sleepText=(TextView) v.findViewById(R.id.sleepText);
		weightText=(TextView) v.findViewById(R.id.weightText);
		beforedaybtn=(Button) v.findViewById(R.id.beforedaybtn);
		nextdaybtn=(Button) v.findViewById(R.id.nextdaybtn);
		beforedaybtn.setOnClickListener(new mOnClickListener());
		nextdaybtn.setOnClickListener(new mOnClickListener());
		yearText=(TextView) v.findViewById(R.id.dayText);
		dateText=(TextView)v.findViewById(R.id.date);
		expendCalorieText=(TextView) v.findViewById(R.id.expendCalorieText);
		calendar=Calendar.getInstance();
		// format is reused: first MM/dd for the date label, then yyMMdd for the day keys sent to
		// the server.
		format=new SimpleDateFormat("MM/dd");
		dateText.setText(format.format(calendar.getTime()));
		format=new SimpleDateFormat("yyMMdd");
		TodayString=format.format(calendar.getTime());
		date=format.format(calendar.getTime());
		// Rebuild path: the view is recreated after the first creation, so labels are refilled
		// from cached fields and the timeline is redrawn from the lists still held in memory.
		if (!istrue) { 
			if(uri!=null ){
				try {
					Log.e("", "----------+"+uri+"+------------");
					cameraImg.setBackgroundColor(0xFFFFFF);
					cameraImg.setImageBitmap(ImageViewUtils.getImageThumbnail(uri, 500, 500,getActivity()));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			yearText.setText(YEAR);
			dateText.setText(DAY);
			weightText.setText(wandBMI);
			mobileDistanceText.setText(move);
			expendCalorieText.setText(CAL);
			movementTimeText.setText(movetime);
			laidian.setTextColor(phoneColor);
			levelText.setText("LV."+user_grade);
			NameText.setText(nickname);
			draw();
		}
		// The next-day arrow is disabled while the year label shows the Today string, because no
		// later day can be selected.
		if (yearText.getText().toString().equals(getResources().getString(R.string.Today))) {
			nextdaybtn.setEnabled(false);
			nextdaybtn.setBackgroundResource(R.drawable.right_arrow);
		}else{
			nextdaybtn.setEnabled(true);
			nextdaybtn.setBackgroundResource(R.drawable.button_arrow_right);
		}
		try {
			queryCallReminder();
			queryUser();
			// First creation: the shown day starts as today, with offset i at 0.
			if(istrue){
			Log.e("", "-----------------------new date------------------------");	
				Mydate=new Date();
				nextday=date;
				istrue=false;
			}
			// Drops the old segments before the new day's replies arrive.
			typeList.clear();
			queryDataStatistics(nextday);
			queryOriginalData(nextday);
			queryActivityType(nextday);
			Calendar calendar=Calendar.getInstance();
			// The day before is computed as today + i - 1 on a fresh Calendar, not from Mydate;
			// with i = -2 this is three days ago.
			calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)+i-1);
			DateFormat format=new SimpleDateFormat("yyMMdd");
			String beforeday=format.format(calendar.getTime());
			Log.e("beforeday===>>>", beforeday+"-------"+Mydate.getDate());
			queryBeforeOriginalData(beforeday);
			queryBeforeActivityType(beforeday);
			
		} catch (JException e) {
			e.printStackTrace();
		}
		// Caches the date labels for the rebuild path above.
		YEAR=yearText.getText().toString();
		DAY=dateText.getText().toString();
		anim_img = (ImageView) v.findViewById(R.id.anim_img);
		
		GazelleApplication app=(GazelleApplication) getActivity().getApplication();
		
		// Band types 1 and 3 show the call-reminder label, and types 2 and 4 hide it; any other
		// value leaves the layout default. The profile reply applies the same mapping after
		// reading the band signature.
		if(app.getBandType()==1||app.getBandType()==3){
			laidian.setVisibility(View.VISIBLE);
		}else if(app.getBandType()==2||app.getBandType()==4){
			laidian.setVisibility(View.INVISIBLE);
		}
		return v;
	}
	// Rebuilds the timeline from typeList, where each entry marks the start of a segment. A
	// segment runs from its entry's time to one minute before the next entry's time; the last
	// entry ends at the last sync time for today, or at 23:59 on past days. For each segment it
	// inflates a row, fills a HomeView with bars built from per-minute values in stepList (list
	// position is the hour, position in the comma list is the minute), and attaches an Intent for
	// the matching detail screen. Sleep hours are summed into sleepTT and steps into stepTT.
	private void draw() {
		sleepTT=0;
		stepTT=0;
		graph_ll.removeAllViews();
		if (typeList.size()>0) {
			for(int i=0;i<typeList.size();i++){
				
				// A trailing S entry has no end within this day and is not drawn. A sleep that
				// started on the previous day's last S entry is drawn by the first branch below.
				if(i==typeList.size()-1&&typeList.get(typeList.size()-1).getState().equals("S"))
					break;
				View homeGrphView = LayoutInflater.from(getActivity()).inflate(
						R.layout.home_graph_layout, null);
				TextView nameText=(TextView)homeGrphView.findViewById(R.id.name_text);
				TextView detailText=(TextView)homeGrphView.findViewById(R.id.detail_text);
				TextView day_text=(TextView)homeGrphView.findViewById(R.id.day_text);
				final RelativeLayout exercise_graph=(RelativeLayout)homeGrphView.findViewById(R.id.exercise_graph);
				// Creates a new HomeView for each row, sized to the screen width minus 40 and to
				// the row's layout height.
				graphView=	new HomeView(getActivity(), GazelleApplication.SCREEN_WIDTH-40, exercise_graph.getLayoutParams().height);
				final ViewTreeObserver vto1=exercise_graph.getViewTreeObserver();
				// Stores the measured row width in the shared exercise_graph_width while that
				// field is still 0.
				vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (exercise_graph_width == 0) {
							exercise_graph.getViewTreeObserver().removeGlobalOnLayoutListener(
									this);
							exercise_graph_width = exercise_graph.getWidth();
						}
					}
				});
				graphView.setEventType(1);
				// Cross-midnight sleep. This branch applies only to the first entry of the day,
				// when it is S and the previous day's segments are loaded. If the previous day did
				// not end in S, no row is added for this entry.
				if (typeList.get(0).getState().equals("S")&&i==0&&beforetypeList.size()!=0) {
					if(beforetypeList.get(beforetypeList.size() - 1).getState().equals("S")&&typeList.get(0).getState().equals("S")){						
							String[] time=StringUtil.toArray(beforetypeList.get(beforetypeList.size() - 1).getTime(),":");
							Log.e("", "tim===================="+time[0] +"   time====="+time[1]+"beforetypeList.get(beforetypeList.size() - 1)"+beforetypeList.get(beforetypeList.size() - 1).getDate());
							// Sleep start is the previous day's last entry time. Minute values are
							// read from there to the end of beforedayList, then from midnight
							// onward in stepList.
							int StartHours=Integer.parseInt(time[0]);
							int StartMin=Integer.parseInt(time[1]);
							day_text.setText(StartHours+":"+((StartMin)<10?("0"+(StartMin)):(StartMin)));
							ArrayList<Integer> steplist=new ArrayList<Integer>();	
							int min=StartMin;
							// min equals the start minute for the first hour only and is then
							// reset to 0, so later hours are read from minute 0.
							for(int hour=StartHours;hour<beforedayList.size();hour++){							
								String[] stepNums=StringUtil.toArray(beforedayList.get(hour).getStep_num(),",");
								for(int j=min;j<stepNums.length;j++){	
									steplist.add(Integer.parseInt(stepNums[j]));							
								}
								min=0;
							}
							// The sleep ends one minute before the day's second entry: a second
							// entry at 07:00 gives 420 - 1 = 419 minutes, which is 6:59.
							String[] endtime=StringUtil.toArray(typeList.get(1).getTime(),":");
							int endhours=Integer.parseInt(endtime[0]);
							int endmin=Integer.parseInt(endtime[1]);
							int lastMinute = endhours*60+endmin-1;
							endhours=lastMinute/60;
							endmin=lastMinute%60;
							// On reaching the end minute, setting hour to stepList.size() also
							// ends the outer loop after the inner break.
							for(int hour=0;hour<stepList.size();hour++){
									String[] stepNums=StringUtil.toArray(stepList.get(hour).getStep_num(),",");
									for(int j=0;j<stepNums.length;j++){	
										if(hour==endhours&&j==endmin){
											hour=stepList.size();
											break;
										}
										steplist.add(Integer.parseInt(stepNums[j]));
									}
								}
							// Minutes with a value of 0 or 1 count as asleep; a value of 2 or more
							// counts as awake.
							int sleepCount=0;
							for (int h = 0; h < steplist.size(); h++) {
								if(steplist.get(h)<=1)
									sleepCount++;
							}
						
						int A=1440-(StartHours*60+StartMin);
						int B=endhours*60+endmin;
						int C=A+B;
						// Sleep hours are rounded up to one decimal: 425 minutes is 7.083 h, shown
						// as 7.1.
						double s = sleepCount/60.0;
				        BigDecimal bb = new BigDecimal(s);
				        double Totaltime = bb.setScale(1,BigDecimal.ROUND_UP).doubleValue();
						nameText.setText(getResources().getString(R.string.Sleep));
						detailText.setText(getResources().getString(R.string.Youslept)+" "+Totaltime+" "+getResources().getString(R.string.sleeptime));
						sleepTT+=Totaltime;
						final ArrayList<Integer> slist = new ArrayList<Integer>();// 睡眠数据
						final ArrayList<Integer> Color=new ArrayList<Integer>();
						int yellow = android.graphics.Color.rgb(248, 195, 0);
						int blue = android.graphics.Color.rgb(117, 197, 240);
						int DeepBlue = android.graphics.Color.rgb(0, 124, 195);
						int deepHeight=(int) getResources().getDimension(R.dimen.layout_y_65);
						int lightHeight=(int) getResources().getDimension(R.dimen.layout_y_35);
						int awakeHeight=(int) getResources().getDimension(R.dimen.layout_y_20);
						// One bar per minute: value 0 gives deep height and dark blue, 1 gives
						// light height and blue, and 2 or more gives awake height and yellow.
						for (int j = 0; j < steplist.size(); j++) {
							if (steplist.get(j) == 0) {
								slist.add(deepHeight);
								Color.add(DeepBlue);
							} else if (steplist.get(j) == 1) {
								slist.add(lightHeight);
								Color.add(blue);
							} else if (steplist.get(j) >= 2) {
								slist.add(awakeHeight);
								Color.add(yellow);
							}
						}
						double ViewWeidth=0;
						if(slist.size()!=0){
							ViewWeidth = (double) graph_ll_width/slist.size();
						}
						
				        BigDecimal widthdou = new BigDecimal(ViewWeidth);
				        int myNum2 = (int) widthdou.setScale(0,BigDecimal.ROUND_UP).doubleValue(); 
						graphView.setOneColor(false);
						graphView.setSleep(true);
						graphView.setGraphData(android.graphics.Color.rgb(96, 188, 255), 1, 0,
								Color, slist);
						// The detail screen receives start and end as unpadded h:m strings, the
						// day key nextday, ac set to true for a night sleep, the bar heights and
						// the alarm of the day's first entry.
						Intent intent = new Intent(getActivity(),SleepRecordActivity.class);
						Bundle bb2=new Bundle();
						bb2.putString("starttime", StartHours+":"+StartMin);
						bb2.putString("endtime", endhours+":"+endmin);
						bb2.putString("date", nextday);
						bb2.putBoolean("ac", true);
						bb2.putIntegerArrayList("sleeplist", slist);
						bb2.putString("alarm", typeList.get(0).getAlarm());
						intent.putExtras(bb2);
						graphView.setIntent(intent);
						exercise_graph.addView(graphView);
						exercise_graph.setTag(i);
						graphView.setOnClickListener(new mOnClickListener());
						graph_ll.addView(homeGrphView);
					}
				}else{
					// Same-day sleep: it ends one minute before the next entry, or at the sync
					// time when it is today's last entry.
					if (typeList.get(i).getState().equals("S")) {
						
						int yellow = android.graphics.Color.rgb(248, 195, 0);
						int blue = android.graphics.Color.rgb(117, 197, 240);
						int DeepBlue = android.graphics.Color.rgb(0, 124, 195);
						final ArrayList<Integer> colorlist=new ArrayList<Integer>();
						graphView.setOneColor(false);
						int STARTTIME_hours;
						int begin =0;
						int ALLSTEP = 0;
						String time=typeList.get(i).getTime();
						String[] t=StringUtil.toArray(time,":");
						STARTTIME_hours=Integer.parseInt(t[0]);
						int STARTTIME_min=Integer.parseInt(t[1]);
						int stimemin=STARTTIME_min;
						day_text.setText(STARTTIME_hours+":"+((STARTTIME_min)<10?("0"+(STARTTIME_min)):(STARTTIME_min)));
						int ENDTIME_hours;
						int ENDTIME_min;
						String date=typeList.get(i).getDate();
						Calendar c = Calendar.getInstance();
						Format f = new SimpleDateFormat("yyMMdd");
						String day = f.format(c.getTime());
						// When this is not the last entry, the end is one minute before the next
						// entry's start; both arms of the modulo check yield the same minute.
						if(i<typeList.size()-1){
							String time1=typeList.get(i+1).getTime();
							String[] t1=StringUtil.toArray(time1, ":");
							ENDTIME_hours=Integer.parseInt(t1[0]);
							ENDTIME_min=Integer.parseInt(t1[1]);
							int lastMinute = ENDTIME_hours*60+ENDTIME_min-1;
							ENDTIME_hours=lastMinute/60;
							if(lastMinute%60!=0){
								ENDTIME_min=(lastMinute)%60;
							}else{
								ENDTIME_min = (lastMinute)%60;
							}
						}else{
							// The last entry of today ends at the time stored under key time in
							// the syntime preferences (HH:mm); last entries of earlier days end at
							// 23:59.
							if(date.equals(day)){
								Calendar cd = Calendar.getInstance();
								Format fm = new SimpleDateFormat("HH:mm");
								final SharedPreferences syntime=getActivity().getSharedPreferences("syntime", Context.MODE_PRIVATE);
								String Todaytime ;
								if(syntime!=null){
									Todaytime=syntime.getString("time", "");
								}else{									
									Todaytime=fm.format(cd.getTime());
								}
								String[] todaytime=StringUtil.toArray(Todaytime, ":");
								ENDTIME_hours=Integer.parseInt(todaytime[0]);
								ENDTIME_min=Integer.parseInt(todaytime[1]);
							}else{
								ENDTIME_hours=23;
								ENDTIME_min=59;
							}
						}
						int sleepTIME=(ENDTIME_hours*60+ENDTIME_min)-(STARTTIME_hours*60+STARTTIME_min);
						final ArrayList<Integer> list=new ArrayList<Integer>();
						int stime=STARTTIME_hours*60+STARTTIME_min;
						int etime=(ENDTIME_hours*60+ENDTIME_min)-stime;
						double CC=(double)etime/80.0;
				        BigDecimal weidou = new BigDecimal(CC);
				        int myNum3 = (int) weidou.setScale(0,BigDecimal.ROUND_UP).doubleValue();
						int color = yellow;
						int sleepCount = 0;
						int deepHeight=(int) getResources().getDimension(R.dimen.layout_y_65);
						int lightHeight=(int) getResources().getDimension(R.dimen.layout_y_35);
						int awakeHeight=(int) getResources().getDimension(R.dimen.layout_y_20);
						final ArrayList<Integer> sleeplist=new ArrayList<Integer>();
							// Walks the minutes from the start to the end minute, adding one bar
							// and one colour per minute and counting minutes valued 0 or 1 as
							// sleep.
							if(stepList.size()!=0){
							for(int hour=STARTTIME_hours;hour<stepList.size();hour++){
								String[] stepNums=StringUtil.toArray(stepList.get(hour).getStep_num(),",");
								int jtime=0;
								for(int j=STARTTIME_min;j<stepNums.length;j++){	
									ALLSTEP += Integer.parseInt(stepNums[j]);
									jtime=j;
									int theSleepStep=Integer.parseInt(stepNums[j]);
									list.add(begin);
									if(theSleepStep>=2){
										color = yellow;
										colorlist.add(yellow);
										sleeplist.add(awakeHeight);
									}
									if (theSleepStep == 1) {
										color = blue;
										colorlist.add(blue);
										sleeplist.add(lightHeight);
										sleepCount++;
									}
									if (theSleepStep == 0) {
										color = DeepBlue;
										colorlist.add(DeepBlue);
										sleeplist.add(deepHeight);
										sleepCount++;
									}
									// Reaching the end minute pushes j past the row, so the inner
									// loop stops after this minute.
									if(hour==ENDTIME_hours&&j==ENDTIME_min){
										j=stepNums.length;
									}
								}
								STARTTIME_min=0;
								// At the last hour row, or at the end minute, the current colour
								// is appended once more, and the outer loop is ended through hour.
								if(hour==stepList.size()-1){
									list.add(begin);
									colorlist.add(color);
								}
								if(hour==ENDTIME_hours&&jtime==ENDTIME_min){
									list.add(begin);
									colorlist.add(color);
									hour=stepList.size();
								}
								
							}
								
							}else{
								// With no minute data for the day, a placeholder of 80 deep-sleep
								// bars is drawn and the total stays 0.0.
								for (int h = 0; h < 80; h++) {
								sleeplist.add(deepHeight);
								colorlist.add(DeepBlue);
								}
							}
							// Uses the same rounding as the cross-midnight case. Only S rows add
							// to sleepTT, which sets the sleep bar and label after each row.
							double s = sleepCount/60.0;
					        BigDecimal bb = new BigDecimal(s);
					        double Totaltime = bb.setScale(1,BigDecimal.ROUND_UP).doubleValue();
							nameText.setText(getResources().getString(R.string.Sleep));
							detailText.setText(getResources().getString(R.string.Youslept)+" "+Totaltime+" "+getResources().getString(R.string.sleeptime));
							sleepTT+=Totaltime;
							double ViewWeidth = sleeplist.size()==0 ? 0 : (double) graph_ll_width/sleeplist.size();
					        BigDecimal widthdou = new BigDecimal(ViewWeidth);
					        int myNum2 = (int) widthdou.setScale(0,BigDecimal.ROUND_UP).doubleValue(); 
							graphView.setSleep(true);
							graphView.setGraphData(android.graphics.Color.rgb(96, 188, 255), 1, 0,
									colorlist, sleeplist);
							Intent Sleepintent = new Intent(
									getActivity(),
									SleepRecordActivity.class);
							Bundle bb2=new Bundle();
							// stimemin keeps the original start minute, because STARTTIME_min is
							// reset to 0 inside the loop.
							bb2.putString("starttime", STARTTIME_hours+":"+stimemin);
							bb2.putString("endtime", ENDTIME_hours+":"+ENDTIME_min);
							bb2.putString("date", nextday);
							bb2.putBoolean("ac", true);
							bb2.putIntegerArrayList("sleeplist", sleeplist);
							bb2.putString("alarm", typeList.get(i).getAlarm());
							Sleepintent.putExtras(bb2);
						
							graphView.setIntent(Sleepintent);
							}
					// Nap: the end is found the same way as for sleep. The duration is the plain
					// clock span, not a count of sleep minutes, and it is not added to sleepTT.
					if (typeList.get(i).getState().equals("P")) {
						
						int yellow = android.graphics.Color.rgb(248, 195, 0);
						int blue = android.graphics.Color.rgb(117, 197, 240);
						int DeepBlue = android.graphics.Color.rgb(0, 124, 195);
						final ArrayList<Integer> colorlist=new ArrayList<Integer>();
						graphView.setOneColor(false);
						int STARTTIME_hours;
						int begin =0;
						int ALLSTEP = 0;
						String time=typeList.get(i).getTime();
						String[] t=StringUtil.toArray(time,":");
						STARTTIME_hours=Integer.parseInt(t[0]);
						int STARTTIME_min=Integer.parseInt(t[1]);
						day_text.setText(STARTTIME_hours+":"+((STARTTIME_min)<10?("0"+(STARTTIME_min)):(STARTTIME_min)));
						int ENDTIME_hours;
						int ENDTIME_min;
						String date=typeList.get(i).getDate();
						Calendar c = Calendar.getInstance();
						Format f = new SimpleDateFormat("yyMMdd");
						String day = f.format(c.getTime());
						if(i<typeList.size()-1){
							String time1=typeList.get(i+1).getTime();
							String[] t1=StringUtil.toArray(time1, ":");
							ENDTIME_hours=Integer.parseInt(t1[0]);
							ENDTIME_min=Integer.parseInt(t1[1]);							
							int lastMinute = ENDTIME_hours*60+ENDTIME_min-1;
							ENDTIME_hours=lastMinute/60;
							ENDTIME_min=(lastMinute)%60 ;
						}else{
							if(date.equals(day)){
								Calendar cd = Calendar.getInstance();
								Format fm = new SimpleDateFormat("HH:mm");
								final SharedPreferences syntime=getActivity().getSharedPreferences("syntime", Context.MODE_PRIVATE);
								String Todaytime ;
								if(syntime!=null){
									Todaytime=syntime.getString("time", "");
								}else{								
									Todaytime=fm.format(cd.getTime());
								}
								String[] todaytime=StringUtil.toArray(Todaytime, ":");
								ENDTIME_hours=Integer.parseInt(todaytime[0]);
								ENDTIME_min=Integer.parseInt(todaytime[1]);
							}else{
								ENDTIME_hours=23;
								ENDTIME_min=59;
							}
						}
						int sleepTIME=(ENDTIME_hours*60+ENDTIME_min)-(STARTTIME_hours*60+STARTTIME_min);//nap时间
						// A nap from 13:10 to 13:54 spans 44 minutes, which is 0.733 h, rounded up
						// to 0.8.
						double s = sleepTIME/60.0;
				        BigDecimal bb = new BigDecimal(s);
				        double Totaltime = bb.setScale(1,BigDecimal.ROUND_UP).doubleValue();
						nameText.setText(getResources().getString(R.string.Nap));
						detailText.setText(getResources().getString(R.string.Youslept)+" "+Totaltime+" "+getResources().getString(R.string.sleeptime));
						final ArrayList<Integer> list=new ArrayList<Integer>();
						int stime=STARTTIME_hours*60+STARTTIME_min;
						int ActiveTIME=ENDTIME_hours*60+ENDTIME_min;
						int stimemin=STARTTIME_min;
						double CC=(double)(ActiveTIME-stime)/80.0;
				        BigDecimal weidou = new BigDecimal(CC);
				        int myNum3 = (int) weidou.setScale(0,BigDecimal.ROUND_UP).doubleValue();
						int color = yellow;
						int deepHeight=(int) getResources().getDimension(R.dimen.layout_y_65);
						int lightHeight=(int) getResources().getDimension(R.dimen.layout_y_35);
						int awakeHeight=(int) getResources().getDimension(R.dimen.layout_y_20);
						final ArrayList<Integer> sleeplist=new ArrayList<Integer>();
						if(stepList.size()!=0){
							for(int hour=STARTTIME_hours;hour<stepList.size();hour++){
								String[] stepNums=StringUtil.toArray(stepList.get(hour).getStep_num(),",");
								int jtime=0;
								for(int j=STARTTIME_min;j<stepNums.length;j++){	
									ALLSTEP += Integer.parseInt(stepNums[j]);
									jtime=j;
									int theSleepStep=Integer.parseInt(stepNums[j]);
									list.add(begin);
									begin = 0;
									if(theSleepStep>=2){
										color = yellow;
										colorlist.add(yellow);
										sleeplist.add(awakeHeight);
									}
									if (theSleepStep == 1) {
										color = blue;
										colorlist.add(blue);
										sleeplist.add(lightHeight);
									}
									if (theSleepStep == 0) {
										color = DeepBlue;
										colorlist.add(DeepBlue);
										sleeplist.add(deepHeight);
									}
									if(hour==ENDTIME_hours&&j==ENDTIME_min){
										j=stepNums.length;
									}
								}
								STARTTIME_min=0;
								if(hour==stepList.size()-1){
									list.add(begin);
									colorlist.add(color);
								}
								if(hour==ENDTIME_hours&&jtime==ENDTIME_min){
									list.add(begin);
									colorlist.add(color);
									hour=stepList.size();
								}
								
							}
								
							}else{
								for (int h = 0; h < 80; h++) {
								sleeplist.add(deepHeight);
								colorlist.add(DeepBlue);
								}
							}
						double ViewWeidth = sleeplist.size()==0 ? 0 : (double) graph_ll_width/sleeplist.size();
				        BigDecimal widthdou = new BigDecimal(ViewWeidth);
				        int myNum2 = (int) widthdou.setScale(0,BigDecimal.ROUND_UP).doubleValue(); 
						graphView.setSleep(true);
						graphView.setGraphData(android.graphics.Color.rgb(96, 188, 255), 1, 0,
								colorlist, sleeplist);
						Intent Sleepintent = new Intent(
								getActivity(),
								NapRecordActivity.class);
						Bundle bb2=new Bundle();
						// Nap times are sent zero-padded (13:05 rather than 13:5), unlike the
						// sleep rows; ac set to false marks a nap.
						bb2.putString("starttime", STARTTIME_hours+":"+(stimemin<10?("0"+stimemin):(stimemin)));
						bb2.putString("endtime", ENDTIME_hours+":"+(ENDTIME_min<10?("0"+ENDTIME_min):(ENDTIME_min)));
						bb2.putString("date", nextday);
						bb2.putBoolean("ac", false);
						bb2.putIntegerArrayList("sleeplist", sleeplist);
					
						Sleepintent.putExtras(bb2);
						graphView.setIntent(Sleepintent);
						}
						// Exercise: per-minute steps are summed into buckets sized from the span,
						// then scaled so that the tallest bar is 150.
						if (typeList.get(i).getState().equals("R")) {
							graphView.setOneColor(true);
							final ArrayList<Integer> rlist=new ArrayList<Integer>();
							ArrayList<Integer> nlist=new ArrayList<Integer>();					
							int begin =0;
							int ALLSTEP = 0;					
							String date=typeList.get(i).getDate();
							String time=typeList.get(i).getTime();
							String[] t=StringUtil.toArray(time,":");
							int STARTTIME_hours=Integer.parseInt(t[0]);
							int STARTTIME_min=Integer.parseInt(t[1]);
							int startMinute=STARTTIME_min;
							day_text.setText(STARTTIME_hours+":"+((STARTTIME_min)<10?("0"+(STARTTIME_min)):(STARTTIME_min)));
							int ENDTIME_hours;
							int ENDTIME_min;
							Calendar c = Calendar.getInstance();
							Format f = new SimpleDateFormat("yyMMdd");
							String day = f.format(c.getTime());
							if(i<typeList.size()-1){
								String time1=typeList.get(i+1).getTime();
								String[] t1=StringUtil.toArray(time1, ":");
								ENDTIME_hours=Integer.parseInt(t1[0]);
								ENDTIME_min=Integer.parseInt(t1[1]);
								int lastMinute = ENDTIME_hours*60+ENDTIME_min-1;
								ENDTIME_hours=lastMinute/60;
									ENDTIME_min=lastMinute%60;
							}else{
								if(date.equals(day)){
									Format fm = new SimpleDateFormat("HH:mm");
									final SharedPreferences syntime=getActivity().getSharedPreferences("syntime", Context.MODE_PRIVATE);
									String Todaytime ;
									if(syntime!=null){
										Todaytime=syntime.getString("time", "");
									}else{								
										Todaytime=fm.format(c.getTime());
									}
									Log.e("", "---------============"+Todaytime);
										// When no sync time is stored, the current clock is used
										// instead, formatted as HHmm and split after two
										// characters.
										if (Todaytime != null && !Todaytime.equals("")) {
										String[] todaytime = StringUtil.toArray(
												Todaytime, ":");
										ENDTIME_hours = Integer
												.parseInt(todaytime[0]);
										ENDTIME_min = Integer
												.parseInt(todaytime[1]);
									} else {
										DateFormat hhmmFormat = new SimpleDateFormat("HHmm");
										ENDTIME_hours = Integer.parseInt(hhmmFormat.format(c.getTime()).substring(0, 2));
										ENDTIME_min = Integer
												.parseInt(hhmmFormat
														.format(c.getTime())
														.substring(2));
									}
								}else{
									ENDTIME_hours=23;
									ENDTIME_min=59;
								}
							}
							int sleepTIME=(ENDTIME_hours*60+ENDTIME_min)-(STARTTIME_hours*60+STARTTIME_min);
		
							int stime=STARTTIME_hours*60+STARTTIME_min;
							int ActiveTIME=ENDTIME_hours*60+ENDTIME_min;
			
							// Bucket size is the span divided by 80, rounded up. A span of 60
							// minutes gives 1, so every minute is its own bar; a span of 200
							// minutes gives 3.
							double MM=(ActiveTIME-stime)/80.0;
					        BigDecimal DD = new BigDecimal(MM);
					        int myNum3 = (int) DD.setScale(0,BigDecimal.ROUND_UP).doubleValue();
							int num=0;
							ALLSTEP = 0;
							for(int hour=STARTTIME_hours;hour<stepList.size();hour++){
								String[] stepNums=StringUtil.toArray(stepList.get(hour).getStep_num(),",");
								int jtime=0;
								for(int j=STARTTIME_min;j<stepNums.length;j++){
										ALLSTEP += Integer.parseInt(stepNums[j]);
										jtime=j;
										nlist.add(Integer.parseInt( stepNums[j]));
										begin += Integer.parseInt( stepNums[j]);									
										// With a size of 3, num goes 0, 1, 2, and the third minute
										// flushes the three-minute sum into rlist. nlist keeps the
										// raw per-minute values for the detail screen.
										if (myNum3 <= 1) {
											rlist.add(begin);
											begin = 0;
										} else {
											if (num < myNum3-1) {
												num++;
											} else {
												rlist.add(begin);
												begin = 0;
												num = 0;
											}
										}
										
										if(hour==ENDTIME_hours&&j==ENDTIME_min){
											j=stepNums.length;
											hour=stepList.size();
										}
								}
								STARTTIME_min=0;
								// A partial bucket left at the end minute is flushed only when the
								// bucket size is 2 or more; with size 1, begin is already 0.
								if(hour==ENDTIME_hours&&jtime==ENDTIME_min){
									if(myNum3>=2)
										rlist.add(begin);
									hour=stepList.size();
								}
								
							}
							double ViewWeidth=0;
							if(rlist.size()!=0){
								ViewWeidth = (double) graph_ll_width/rlist.size();
							}
							int max = 0;
							for (int k = 0; k < rlist.size(); k++) {
								if (rlist.get(k) > max) {
									max = rlist.get(k);
								}
							}
							// Scales so that the largest bucket becomes 150, so a maximum of 300
							// halves every bar. If all buckets are 0, max stays 0 and the scale is
							// infinite; 0 times infinity is NaN, and the int cast turns NaN into
							// 0, so the bars come out flat.
							double scale = 150.0/max;
							final ArrayList<Integer> rlist1=new ArrayList<Integer>();
							for (int k = 0; k < rlist.size(); k++) {
								rlist1.add((int)(rlist.get(k)*scale));
							}
							// The row name falls back to the Exercise string when the entry's type
							// is empty, and the intensity falls back to Mild.
							String type = "";
							if (!typeList.get(i).getType().equals("")) {
								nameText.setText(typeList.get(i).getType());
								type = typeList.get(i).getType();
								
							} else {
								type=getResources().getString(R.string.Exercise);
								nameText.setText(type);
							}
							
							// Exercise and activity steps add to stepTT. A total of 0 or 1 uses
							// the singular unit string.
							stepTT += ALLSTEP;
							if (ALLSTEP<=1) {
								detailText.setText(getResources().getString(R.string.Youwalked)+" "+ALLSTEP+" "+getResources().getString(R.string.walkstep));
							}else{
								detailText.setText(getResources().getString(R.string.Youwalked)+" "+ALLSTEP+" "+getResources().getString(R.string.walksteps));
							}
							final String intensity;
							if (!typeList.get(i).getIntensity().equals("")) {
								intensity=typeList.get(i).getIntensity();
							}else{
								intensity=getResources().getString(R.string.Mild);
							}
							double ViewWeidth1=0;
							if(rlist1.size()!=0){
								ViewWeidth1=(double) graph_ll_width/rlist1.size();
							}
					        BigDecimal widthdou = new BigDecimal(ViewWeidth1);
					        int myNum2 = (int) widthdou.setScale(0,BigDecimal.ROUND_DOWN).doubleValue(); 
							ArrayList<Integer> colorlist=new ArrayList<Integer>();
							colorlist.add(android.graphics.Color.rgb(232, 90, 50));
							graphView.setSleep(false);
							graphView.setGraphData(android.graphics.Color.rgb(245, 187, 175), 10, 1,
								colorlist, rlist1);
							graphView.setFragment(HomeFragmentActivity.this);
							Intent intent = new Intent(getActivity(),
									ExerciseRecordActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("starttime",  STARTTIME_hours+":"+(startMinute));
							bundle.putString("endtime", ENDTIME_hours+":"+(ENDTIME_min));
							bundle.putString("date", nextday);
							bundle.putString("height", height+"");
							bundle.putString("weight", weight+"");
							bundle.putString("state",typeList.get(i).getState());
							bundle.putIntegerArrayList("rlist", rlist);
							bundle.putIntegerArrayList("nlist", nlist);
							// Passes the bucket size as a double under times, together with the
							// unscaled buckets in rlist and the per-minute values in nlist.
							bundle.putDouble("times", myNum3);
							bundle.putString("type", type);
							bundle.putString("run", intensity);
							intent.putExtras(bundle);
							graphView.setIntent(intent);
						}
						// Activity: same pipeline as exercise, but the bucket size is rounded down
						// and a bucket closes after size + 1 minutes.
						if (typeList.get(i).getState().equals("A")) {
							graphView.setOneColor(true);
							final ArrayList<Integer> rlist = new ArrayList<Integer>();					
							int num = 0;
							final ArrayList<Integer> nlist=new ArrayList<Integer>();
							int begin = 0;
							int ALLSTEP = 0;
							int color = android.graphics.Color.rgb(103, 184, 1);
										
							String date=typeList.get(i).getDate();
							String time=typeList.get(i).getTime();
							String[] t=StringUtil.toArray(time, ":");
							int STARTTIME_hours=Integer.parseInt(t[0]);
							int STARTTIME_min=Integer.parseInt(t[1]);
							int startMinute=STARTTIME_min;
							day_text.setText(STARTTIME_hours+":"+((STARTTIME_min)<10?("0"+(STARTTIME_min)):(STARTTIME_min)));
							int ENDTIME_hours;
							int ENDTIME_min;
							Calendar c = Calendar.getInstance();
							Format f = new SimpleDateFormat("yyMMdd");
							String day = f.format(c.getTime());
							if(i<typeList.size()-1){
								String time1=typeList.get(i+1).getTime();
								String[] t1=StringUtil.toArray(time1, ":");
								ENDTIME_hours=Integer.parseInt(t1[0]);
								ENDTIME_min=Integer.parseInt(t1[1]);
								int lastMinute = ENDTIME_hours*60+ENDTIME_min-1;
								ENDTIME_hours=lastMinute/60;
								ENDTIME_min = lastMinute%60 ;
							}else{
								if(date.equals(day)){
									Calendar cd = Calendar.getInstance();
									Format fm = new SimpleDateFormat("HH:mm");
									final SharedPreferences syntime=getActivity().getSharedPreferences("syntime", Context.MODE_PRIVATE);
									String Todaytime ;
									if(syntime!=null){
										Todaytime=syntime.getString("time", "");
									}else{								
										Todaytime=fm.format(cd.getTime());
									}
									String[] todaytime=StringUtil.toArray(Todaytime, ":");
									ENDTIME_hours=Integer.parseInt(todaytime[0]);
									ENDTIME_min=Integer.parseInt(todaytime[1]);
								}else{
									ENDTIME_hours=23;
									ENDTIME_min=59;
								}
							}
							int sleepTIME=(ENDTIME_hours*60+ENDTIME_min)-(STARTTIME_hours*60+STARTTIME_min);
		
							int stime=STARTTIME_hours*60+STARTTIME_min;
							int ActiveTIME=ENDTIME_hours*60+ENDTIME_min;
		
							double MM=(ActiveTIME-stime)/80.0;
					        BigDecimal DD = new BigDecimal(MM);
					        // A span of 200 minutes gives 2, so minutes 1 and 2 raise num and
					        // minute 3 flushes, making buckets of 3. A span under 80 minutes gives
					        // 0, so every minute flushes its own bar.
					        int myNum3 = (int) DD.setScale(0,BigDecimal.ROUND_DOWN).doubleValue();
							String ss="";
							
							//====== 把零散的数据进行组合 ======
							for(int hour=STARTTIME_hours;hour<stepList.size();hour++){
							String[] stepNums=StringUtil.toArray(stepList.get(hour).getStep_num(),",");	
								int jtime=0;
								for(int j=STARTTIME_min;j<stepNums.length;j++){
										ss=ss+","+Integer.parseInt( stepNums[j]);
										jtime=j;
										ALLSTEP += Integer.parseInt(stepNums[j]);
										begin += Integer.parseInt( stepNums[j]);
										nlist.add(Integer.parseInt( stepNums[j]));
										if (num < myNum3) {
											num++;
										} else {
											rlist.add(begin);
											begin = 0;
											num = 0;
										}											
									// Stopping at the end minute leaves jtime equal to it. The
									// check after the inner loop uses this to flush the partial
									// bucket and leave the hour loop; hours without the end minute
									// go on to the next row.
									if (hour == ENDTIME_hours&&j==ENDTIME_min) {
										break;
									}
								}
								STARTTIME_min=0;
								if(hour!=ENDTIME_hours||jtime!=ENDTIME_min)
									continue;
								if(myNum3>=2)
									rlist.add(begin);
								break;
							}
							double ViewWeidth=0;
							if(rlist.size()!=0){
								ViewWeidth = graph_ll_width/rlist.size();
							}
							int max=0;
							for (int k=0;k<rlist.size();k++) {
								if (rlist.get(k)>max) {
									max=rlist.get(k);
								}
							}
							// Same 150 scaling as for exercise; an all-zero segment gives flat
							// bars.
							double scale = 150.0/max;
							final ArrayList<Integer> rlist1=new ArrayList<Integer>();
							for (int k = 0; k < rlist.size(); k++) {
								rlist1.add((int)(rlist.get(k)*scale));
							}
							nameText.setText(getResources().getString(R.string.Activity));
							stepTT += ALLSTEP;
							if (ALLSTEP<=1) {
								detailText.setText(getResources().getString(R.string.YouWalked)+" "+ALLSTEP+" "+getResources().getString(R.string.gostep));
							}else{
								detailText.setText(getResources().getString(R.string.YouWalked)+" "+ALLSTEP+" "+getResources().getString(R.string.gosteps));
							}
							ArrayList<Integer> colorlist=new ArrayList<Integer>();
							colorlist.add(color);
							int myNum2=0;
							if(rlist1.size()!=0){
								 myNum2 = graph_ll_width/rlist1.size();
							}
					        BigDecimal widthdou = new BigDecimal(ViewWeidth);
					        myNum2 = (int) widthdou.setScale(0,BigDecimal.ROUND_DOWN).doubleValue(); 
							graphView.setSleep(false);
							graphView.setGraphData(android.graphics.Color.rgb(167, 237, 62), 10, 1,
									colorlist, rlist1);
							Intent intent = new Intent(
									getActivity(),
									ActiveRecordActivity.class);
							Bundle bundle=new Bundle();
							bundle.putString("starttime", STARTTIME_hours+":"+(startMinute));
							bundle.putString("endtime", ENDTIME_hours+":"+(ENDTIME_min));
							bundle.putString("date", nextday);
							// height goes as an int here, but as a string for the exercise screen.
							bundle.putInt("height", height);
							bundle.putString("weight", weight+"");
							bundle.putIntegerArrayList("rlist", rlist);
							bundle.putIntegerArrayList("nlist", nlist);
							intent.putExtras(bundle);
							graphView.setIntent(intent);
						}
					
					// Adds the row for the S, P, R and A branches; the cross-midnight branch adds
					// its own row above.
					exercise_graph.addView(graphView);
					exercise_graph.setTag(i);
					graphView.setOnClickListener(new mOnClickListener());
					graph_ll.addView(homeGrphView);
				}
				// Updated after each row, so the bar ends at the final total: 7.1 h gives progress
				// 14 (the int cast of 14.2), and the label shows 7.1 h.
				sleepSeekBar.setProgress((int) (sleepTT*2)); 
				DecimalFormat df=new DecimalFormat("#.#");
				sleepText.setText(df.format(sleepTT)+" h");
			}
		}
	}
	int exercise_graph_width;
	// Click handler dispatched on the view id: photo source choice, sync, date navigation and
	// timeline rows.
	private class mOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			// The album pick returns under request 9, and onActivityResult then crops the picked
			// image through startPhotoZoom.
			case R.id.photo_from_album_btn:
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 9);
				camera_dlg.dismiss();
				break;
			// Camera capture writes the full image to tempFile and returns under request 8, which
			// starts the crop on that file.
			case R.id.photo_from_camera_btn:
				Intent it=new Intent("android.media.action.IMAGE_CAPTURE"); 
				Uri photoUri=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				Log.v("Photouri", photoUri+"");
				it.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempFile));
				startActivityForResult(it, 8); 
				camera_dlg.dismiss();
				break;
			case R.id.camera_cancel_btn:
				camera_dlg.dismiss();
				break;
				
			// A row tagged 0 opens the sleep record screen without extras.
			case R.id.exercise_graph:
				int position= (Integer) v.getTag();
				switch(position){
				case 0:
					startActivity(new Intent(getActivity(),SleepRecordActivity.class));
					break;
				}
				break;
			// The call-reminder service is stopped before the sync screen opens. The 5555 result
			// later restarts it, depending on the flags it carries or on
			// GazelleApplication.isCall.
			case R.id.synchronousbtn:
				HomeFragmentActivity.this.getActivity().stopService(new Intent(HomeFragmentActivity.this.getActivity(),PhoneService.class));
				Intent serverIntent = new Intent(getActivity(), HomeSynchronousActivity.class);
				startActivityForResult(serverIntent, REQUEST_SELECT_DEVICE);
				break;
				// Builds the photo-source dialog each time it is opened. Its buttons route back
				// into this listener, and each choice dismisses camera_dlg.
				case R.id.cameraImg://拍照
					camera_dlg = new AlertDialog.Builder(getActivity()).create();
					camera_dlg.show();
					View vi = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_camera_layout, null);
					Button photo_from_album_btn = (Button) vi.findViewById(R.id.photo_from_album_btn);
					Button photo_from_camera_btn = (Button) vi.findViewById(R.id.photo_from_camera_btn);
					Button camera_cancel_btn = (Button) vi.findViewById(R.id.camera_cancel_btn);
					photo_from_album_btn.setOnClickListener(new mOnClickListener());
					photo_from_camera_btn.setOnClickListener(new mOnClickListener());
					camera_cancel_btn.setOnClickListener(new mOnClickListener());
					camera_dlg.getWindow().setContentView(vi);
					break;
				// The arrows shift the offset i by one day relative to Mydate and reload through
				// getDate; Mydate itself is not changed.
				case R.id.beforedaybtn:
					i--;
					Log.e("", "date>>>>==================" + Mydate
							.getDate());
					getDate(i);
					break;
				case R.id.home_day_button:
					setDate();
					break; 
				case R.id.nextdaybtn:
					i++;
					Log.e("", "date>>>>==================" + Mydate
							.getDate());
					getDate(i);
					break;
			}		
		}
	}
	// Compresses the bitmap to JPEG at quality 100 in memory and wraps the bytes in a stream for
	// FileUtils.inStreamToFile.
	public InputStream Bitmap2InputStream(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		InputStream is = new ByteArrayInputStream(baos.toByteArray());
		return is;
	}
	
	
		// Writes a PNG at quality 90 under /sdcard/namecard/, first deleting any file of the same
		// name; exceptions are only printed.
		public void saveBitmap(String picName,Bitmap bm) {
	File f = new File("/sdcard/namecard/", picName);
	if (f.exists()) {
	f.delete();
	}
	try {
	FileOutputStream out = new FileOutputStream(f);
	bm.compress(Bitmap.CompressFormat.PNG, 90, out);
	out.flush();
	out.close();
	} catch (FileNotFoundException e) {
	e.printStackTrace();
	} catch (IOException e) {
	e.printStackTrace();
	}
	
	}

	// Creates the file under the band folder of external storage, writes a PNG and returns its
	// path; the quality argument has no effect for lossless PNG. I/O failures propagate to the
	// caller.
	public String saveMyBitmap(String bitName,Bitmap mBitmap) throws IOException, FileNotFoundException{
			String path=Environment.getExternalStorageDirectory().toString() + "/band/"+bitName;
			File f = new File(path);
		 f.createNewFile();
	    FileOutputStream fOut = null;
			fOut = new FileOutputStream(f);
	    	mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
	    	fOut.flush();
			fOut.close();
			return path;
	    
	    }
	private void startChoosePhotoZoom(Uri uri, int x, int y, int sizeX, int sizeY) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", x);
		intent.putExtra("aspectY", y);
		intent.putExtra("outputX", sizeX);
		intent.putExtra("outputY", sizeY);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 9);
	}
	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */ 
	private void startPhotoZoom(Uri uri, int size) {
		// Crop request with a 1:1 aspect and size-by-size output, with the bitmap returned in the
		// result extras; request 400 reads it from there.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// 裁剪宽高比
		intent.putExtra("aspectX",1);
		intent.putExtra("aspectY", 1);
		// 裁剪图片大小
		intent.putExtra("outputX",size);
		intent.putExtra("outputY", size);
		// 返回数据
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 400);
	}
	//获取同步信息
	private void getLastSyncData() throws JException {
		Log.e("", "user_id===========>>>" + GazelleApplication.USER_ID);
		NetService.getLastSyncDate(HomeFragmentActivity.this, GazelleApplication.USER_ID
				+ "");
	}
	

	/**
	 * 将Android中Uri转换成Bitmap
	 * @throws FileNotFoundException 
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) throws FileNotFoundException{
		 
		 // Opens the content stream through the resolver; decodeStream returns null when the
		 // stream cannot be decoded.
		 return BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri));
	 }

	
	// Crop that writes back to the given URI and also asks for return data. Request 300 handles
	// either a result URI or a data bitmap.
	private void startTakePhotoZoom(Uri uri, int X, int Y, int sizeX,int sizeY) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", X);
		intent.putExtra("aspectY", Y);
		intent.putExtra("outputX", sizeX);
		intent.putExtra("outputY", sizeY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent,300);

	}
 // Shows the day Mydate + i days: sets the Today label or the four-digit year, toggles the next
 // arrow, and requests data for that day and the day before. nextday is built from yy plus MMdd,
 // the same key as yyMMdd.
 private void getDate(int i) {
	 		DateFormat nformat=new SimpleDateFormat("MMdd");
			DateFormat yformat=new SimpleDateFormat("yy");
	 		format=new SimpleDateFormat("MM月dd日");
			Calendar calendar=Calendar.getInstance();
			calendar.setTime(Mydate);
			DateFormat format=new SimpleDateFormat("yyMMdd");
			// Calendar rolls an out-of-range day into the next or previous month, so i = -1 on the
			// first of a month gives the last day of the month before.
			calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)+i);
			String beforeday=format.format(calendar.getTime());
			if(TodayString.equals(beforeday)){
				yearText.setText(getResources().getString(R.string.Today));
			nextdaybtn.setEnabled(false);
			nextdaybtn.setBackgroundResource(R.drawable.right_arrow);
			YEAR=yearText.getText().toString();
			}else{
				Format fformat=new SimpleDateFormat("yy");
				// Prefixes 20 to the two-digit year for the label.
				yearText.setText("20"+fformat.format(calendar.getTime()));
				YEAR=yearText.getText().toString();
				nextdaybtn.setEnabled(true);
				nextdaybtn.setBackgroundResource(R.drawable.button_arrow_right);
			}
			DateFormat dformat=new SimpleDateFormat("MM/dd");
			dateText.setText(dformat.format(calendar.getTime()));
			DAY=dateText.getText().toString();
			String date=yformat.format(calendar.getTime())+nformat.format(calendar.getTime());
			
				// step_list still holds the old day's sums; the queryOriginalData reply rebuilds
				// it.
				step_list.clear();
			nextday=date;
			try {
				queryDataStatistics(date);
				queryOriginalData(date);
				queryActivityType(date);
				// The same Calendar is moved back one day for the previous-day queries that feed
				// the cross-midnight sleep.
				calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)-1);
				String beforeday1=format.format(calendar.getTime());
				Log.e("before=====>>", beforeday1);
				queryBeforeOriginalData(beforeday1);
				queryBeforeActivityType(beforeday1);
			} catch (JException e) {
				e.printStackTrace();
			}
			
	 }
	// If Bluetooth is off, asks the user to turn it on; an OK result for REQUEST_ENABLE_BT calls
	// this again and goes on to the device scan.
	private void searchBluetooth() {
		if (!bluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		} else {
			Intent newIntent = new Intent(getActivity(),
					DeviceScanActivity.class);
			startActivityForResult(newIntent, REQUEST_SELECT_DEVICE);
		}
	}
	//日期选择
	private void setDate() {
		// Opens a date picker set to today. A day after today is rejected with a toast. Choosing
		// today shows the Today label, and a past day shows its year. In both accepted cases
		// Mydate becomes the picked day, i resets to 0, and the day and the day before are queried
		// again.
		final Date date = new Date(System.currentTimeMillis());
		int year = date.getYear()+1900;
		int month = date.getMonth();
		int day = date.getDate();
		new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						String s="";
						String dayOfMonths="";
						String monthOfYears="";
						if(dayOfMonth<10)
							dayOfMonths="0"+dayOfMonth;
						else
							dayOfMonths=dayOfMonth+"";
						if(monthOfYear+1<10)
							monthOfYears="0"+(monthOfYear+1);
						else
							monthOfYears=(monthOfYear+1)+"";
						
						// Dates are compared as yyyyMMdd integers; zero padding keeps numeric
						// order equal to date order.
						s=year+monthOfYears+dayOfMonths;
							String mon;
							String day;
						if (date.getMonth() + 1 < 10)
							mon = "0"+(date.getMonth()+1);
						else
							mon = (date.getMonth() + 1)+"";
						if (date.getDate() < 10)
							day = "0"+date.getDate();
						else
							day = date.getDate()+"";
						String ss=(date.getYear()+1900)+mon+day;
						if(Integer.parseInt(s)>Integer.parseInt(ss)){
							ToastUtils.showTextToast(getActivity(), getResources().getString(R.string.WrongDate));
						}else if (year == (date.getYear()+1900)
								&& monthOfYear ==date.getMonth() && dayOfMonth == date.getDate()
								) {
							// The arrow state goes through mHandler: message 10000 disables it and
							// 10001 enables it.
							Message msg=new Message();
							msg.what=10000;
							mHandler.sendMessage(msg);
							YEAR=getResources().getString(R.string.Today);
							DAY=monthOfYears+"/"+dayOfMonths;
							yearText.setText(getResources().getString(R.string.Today));
							dateText.setText(monthOfYears+ "/" + dayOfMonths);
							// year - 2000 gives the short year used in the yyMMdd keys.
							String date1 = (year-2000) + "" + monthOfYears
									+ dayOfMonths;
							// Mydate is changed in place through the deprecated Date setters; the
							// month is zero-based, like monthOfYear.
							Mydate.setYear(year-1900);
							Mydate.setMonth(monthOfYear);
							Mydate.setDate(dayOfMonth);
							nextday=date1;
							i=0;
							Calendar c=Calendar.getInstance();
							c.setTime(Mydate);
							// The day before is derived from the new Mydate.
							c.set(Calendar.DATE,c.get(Calendar.DATE)-1);
							DateFormat d=new SimpleDateFormat("yyMMdd");
							String beforeday=d.format(c.getTime());
							try {
								queryDataStatistics(date1);
								queryOriginalData(date1);
								queryActivityType(date1);
								queryBeforeOriginalData(beforeday);
								queryBeforeActivityType(beforeday);
							} catch (JException e) {
								e.printStackTrace();
							}
						}else{
						Message msg=new Message();
						msg.what=10001;
						mHandler.sendMessage(msg);
						YEAR=year+"";
						DAY=monthOfYears+"/"+dayOfMonths;
						yearText.setText(year + "");
						dateText.setText(monthOfYears+ "/" + dayOfMonths);
						String date = (year-2000) + "" + monthOfYears
								+ dayOfMonths + "";
						Mydate.setYear(year-1900);
						Mydate.setMonth(monthOfYear);
						Mydate.setDate(dayOfMonth);
						i=0;
						Calendar c=Calendar.getInstance();
						c.setTime(Mydate);
						c.set(Calendar.DATE,c.get(Calendar.DATE)-1);
						DateFormat d=new SimpleDateFormat("yyMMdd");
						String beforeday=d.format(c.getTime());
						nextday=date;
						try {
						Log.e("今天", "date===="+date);
						Log.e("昨天", "beforeday"+beforeday);
							queryDataStatistics(date);
							queryOriginalData(date);
							queryActivityType(date);
							queryBeforeOriginalData(beforeday);
							queryBeforeActivityType(beforeday);
						} catch (JException e) {
							e.printStackTrace();
						}
						}
					}
					
				}, year, month, day).show();
	}
	// Per-day step sums, rebuilt by the queryOriginalData reply.
	private ArrayList<Integer> step_list=new ArrayList<Integer>();
	// Routes activity results. Device selection starts the band link, Bluetooth enable retries the
	// scan, and camera and album results go on to cropping. Crop results 300 and 400 show the
	// picture, save it and send its URI through addHeadUrl. A separate check after the switch
	// handles the sync screen's custom result 5555.
	@SuppressLint("ResourceAsColor")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_SELECT_DEVICE:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The chosen device's address is stored in GazelleApplication.UUID, which ble()
				// uses to resolve the remote device.
				GazelleApplication.UUID = data.getStringExtra("android.bluetooth.device.extra.DEVICE");
				ble();
			}
			break;
		case REQUEST_ENABLE_BT:
			if (resultCode == Activity.RESULT_OK) {
				searchBluetooth();
			}
			break;
		case 8:// 相机拍照
			if (resultCode == Activity.RESULT_OK) {
					startTakePhotoZoom(Uri.fromFile(tempFile), 1, 1, 200, 200);
			}
			break;	
		case 9:// 本地相册照片
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					 uri = data.getData();
					 Log.e("", "--------------uri:"+uri);
					//裁剪头像
					startPhotoZoom(uri,200);
				}	
			}
			break;
		case 300:
			if (resultCode == Activity.RESULT_OK) {
				try {
					// If the crop came back as a URI, that picture is shown and its URI sent, and
					// uri points at tempFile. Otherwise the bitmap comes in the data extra and is
					// saved under WristBand/photo before its path is sent.
					if(data.getData()!=null){
						Bitmap bitmap = null;
						try {
							bitmap = decodeUriAsBitmap(data.getData());
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
						}
						cameraImg.setBackgroundColor(0xFFFFFF);
						cameraImg.setImageBitmap(bitmap);
						uri = Uri.fromFile(tempFile);
						addHeadUrl(data.getData());
					}else{						
					Bitmap bitmap =  (Bitmap) data.getExtras().get("data");
					cameraImg.setBackgroundColor(0xFFFFFF);
					cameraImg.setImageBitmap(bitmap);		
					String dirctotyPath = Environment.getExternalStorageDirectory()
						.toString()+"/WristBand/photo/";
					String fileName = getPhotoFileName();
					 String saveFileName = dirctotyPath + fileName;
					 ImageUtils.saveFile(bitmap, saveFileName);
					 // 保存裁剪好的头像 Uri类型
					 uri = Uri.parse(saveFileName);
					 addHeadUrl(Uri.parse(saveFileName));
					}
				} catch (JException e) {
					e.printStackTrace();
				}
			}
			break;
			// The bitmap is shown first, then saved under WristBand with a timestamped name. uri
			// and the head URL change only when the save path was built.
			case 400:	//	裁剪图片存储
			if(resultCode==Activity.RESULT_OK && null!= data){
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Bitmap photo = bundle.getParcelable("data");
					String path=null;
					if (photo != null){
						cameraImg.setBackgroundColor(0xFFFFFF);
						cameraImg.setImageBitmap(photo);
						try {
							// mkdirs creates the WristBand folder when it is missing, so the write
							// can find its parent directory.
							File dir = new File(
									Environment.getExternalStorageDirectory().toString() + "/WristBand/");   
							if (!dir.exists()) {
								dir.mkdirs();
							}
							path = Environment.getExternalStorageDirectory().toString() + "/WristBand/"
									+ getPhotoFileName();
							FileUtils.inStreamToFile(Bitmap2InputStream(photo), path);
						} catch (Exception e) {
							e.printStackTrace();
						} 
						Log.e("", "4444444444444444444444444444444444444444="+path);
						if(path!=null){
						uri=Uri.parse(path);
						try {
							   Log.e("", "--------保存的路径:::"+path);
								addHeadUrl(Uri.parse(path));
							} catch (JException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			break;
			default:break;
		
		}
		// The sync screen returns 5555 with flags. type false applies isPhoneCall to the label and
		// the phone service. istrue reloads the shown day and the day before; when it is false,
		// the phone service is restarted if GazelleApplication.isCall is set. isNet starts the
		// sync animation, which the calculation reply stops.
		if (requestCode == REQUEST_SELECT_DEVICE && resultCode == 5555) {	
			Bundle bundle1= data.getExtras();
			boolean istrue=bundle1.getBoolean("istrue");
			boolean typeFlag=bundle1.getBoolean("type");
			boolean isNet=bundle1.getBoolean("isNet");			
			Log.e("主页==============", typeFlag+"========"+istrue);
			if(!typeFlag){
				// This isPhoneCall is a local read from the extras, not the static field.
				boolean  isPhoneCall=bundle1.getBoolean("isPhoneCall"); 
				Log.e("", "phoneCall============="+isPhoneCall);
				if(isPhoneCall){			
					laidian.setTextColor(0xff33cc00);
					Intent intent=new Intent(getActivity(),PhoneService.class);
					getActivity().startService(intent);
				}else{
					laidian.setTextColor(R.color.gray);
					getActivity().stopService(new Intent(getActivity(),PhoneService.class));
				}
			}
			if(istrue){
				try {
					queryDataStatistics(nextday);
					queryOriginalData(nextday);
					queryActivityType(nextday);
					
					Calendar calendar=Calendar.getInstance();
					calendar.setTime(Mydate);
					
					calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)-1);
					DateFormat format=new SimpleDateFormat("yyMMdd");
					String beforeday=format.format(calendar.getTime());
					Log.e("beforeday===>>>", beforeday+"==========="+nextday);
					queryBeforeActivityType(beforeday);
					queryBeforeOriginalData(beforeday);
				} catch (JException e) {
					e.printStackTrace();
				}
			}else{
				// Without a reload, the phone service stopped before the sync is started again
				// when the app flag says the reminder is on.
				if(GazelleApplication.isCall){
					laidian.setTextColor(0xff33cc00);
					getActivity().startService(new Intent(getActivity(),PhoneService.class));
				}
			}
			if(isNet){
				animStart();
			}
		}
	}
	
	// Copy of the profile row, so that after a sync the whole record can be sent back through
	// addPersonlInformation with the updated grade fields.
	class User{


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
	User user = new User();
	// Reads four bytes from offset as a big-endian int, masking each byte to 0..255 first: 00 00
	// 01 02 gives 258.
	public static int byteArrayToInt(byte[] b, int offset) {  
	    int value=0;  
	    for (int i = 0; i < 4; i++) {  
	        int shift=(4-1-i)*8;  
	        value +=(b[i+offset] & 0x000000FF) << shift;  
	    }  
	    return value;  
	}  

	// Shows the sync progress dialog, created on first use, and connects mHandler to the band
	// service so that packets and status codes reach it. If no device is stored yet, it is
	// resolved from the saved address and registered with the service; otherwise only the handler
	// is attached.
	private void ble() {
		if (mProgressDialog == null) {
			mProgressDialog = CommonView.createProgressDialog(getActivity(), "正在同步,请稍等...");
			mProgressDialog.getWindow().setWindowAnimations(R.style.public_progress_pop);
		}
		mProgressDialog.show();
			if (GazelleApplication.device == null) {
				GazelleApplication.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(GazelleApplication.UUID);
				if (GazelleApplication.getInstance().mService != null) {
					GazelleApplication.getInstance().mService.setActivityHandler(mHandler);
					GazelleApplication.getInstance().mService.registe(GazelleApplication.UUID);
				}
			} else {
				GazelleApplication.getInstance().mService.setActivityHandler(mHandler);
				System.out.println("匹配成功");
			}
	}
	
	
	/**
	 * 查询用户信息
	 * @throws JException
	 */
	private void queryUser() throws JException {
		// Profile request; the reply fills the name, level, targets, band type and head image.
		Uoi uoi = new Uoi("queryPersonalInformation");
		uoi.set("user_id", GazelleApplication.USER_ID);
		ServicesBase.connectService(HomeFragmentActivity.this, uoi, false);
	}
	/**
	 * 查询数据
	 * @throws JException 
	 */
	private void queryOriginalData(  String Date) throws JException{
		// Per-minute step rows for one yyMMdd day; the reply replaces stepList and step_list.
		Uoi uoi = new Uoi("queryOriginalData");
		uoi.set("user_id", GazelleApplication.USER_ID);
		Log.e("", "date============>>>>>>>>"+Date);
		uoi.set("sport_date", Date);
	
		ServicesBase.connectService(HomeFragmentActivity.this, uoi, false);
	}
	// One DateStep per reply row; draw() reads position as the hour and the comma-separated
	// step_num values as minutes.
	private ArrayList<DateStep> stepList = new ArrayList<DateStep>();
	
	/**
	 * 查询某一天之前
	 */
	private void queryBeforeOriginalData(  String Date) throws JException{
		
		// Same rows for the day before, kept in beforedayList for sleep that started before
		// midnight.
		Uoi uoi = new Uoi("queryBeforeOriginalData");
		uoi.set("user_id", GazelleApplication.USER_ID);
		uoi.set("sport_date", Date);
		ServicesBase.connectService(HomeFragmentActivity.this, uoi, false);
	}
	// Previous day's per-minute rows, read only by the cross-midnight sleep branch of draw().
	private ArrayList<DateStep> beforedayList=new ArrayList<DateStep>();
	/**
	 * 添加头像路径
	 */
	private void addHeadUrl( Uri uri ) throws JException{
		// Sends the picture's URI string, either a file path or a content URI, as the user's
		// HEAD_URL.
		String head_url=uri.toString();
		Uoi uoi = new Uoi("addHeadUrl");
		uoi.set("user_id", GazelleApplication.USER_ID);
		uoi.set("HEAD_URL", head_url);
		ServicesBase.connectService(HomeFragmentActivity.this, uoi, false);
	}
	/**
	 * 添加同步数据
	 * @throws JException 
	 */
	@SuppressWarnings("unused")
	private void addOriginalData(  String date, String pager, String step) throws JException{
		Uoi uoi = new Uoi("addOriginalData");
		uoi.set("user_id", GazelleApplication.USER_ID);
		uoi.set("sport_date", date);
		uoi.set("pager",pager);
		uoi.set("step_num", step);
		ServicesBase.connectService(HomeFragmentActivity.this, uoi, false);
	}
	/**
	 * 查询来电提醒时间段
	 * @throws JException 
	 */
	private void queryCallReminder() throws JException{
		// The reply sets the reminder switch and window and starts the one-second timer.
		Uoi uoi = new Uoi("queryCallReminder");
		uoi.set("user_id", GazelleApplication.USER_ID);
		ServicesBase.connectService(HomeFragmentActivity.this, uoi, false);
	}
	/**
	 * 查询某一天步数
	 * @throws JException 
	 */
	private void queryDataStatistics(   String Date) throws JException{
		// Daily totals request; the reply fills the step, distance, weight/BMI, movement time and
		// calorie labels.
		Uoi uoi = new Uoi("queryDataStatistics");
		uoi.set("user_id", GazelleApplication.USER_ID);
		uoi.set("sport_date", Date);

		ServicesBase.connectService(HomeFragmentActivity.this, uoi, false);
	}


	private void queryActivityType(String Date) throws JException{
		// Empties typeList before asking, so until the reply arrives draw() finds no segments.
		typeList.clear();
		Uoi uoi = new Uoi("queryActivityType");
		uoi.set("user_id", GazelleApplication.USER_ID);
		uoi.set("date",Date);
		ServicesBase.connectService(HomeFragmentActivity.this, uoi, false);
	}
	// Segments of the shown day. draw() treats each entry as the start of a segment whose state is
	// S (sleep), P (nap), R (exercise) or A (activity).
	private ArrayList<ActivityType> typeList = new ArrayList<ActivityType>();
	private void queryBeforeActivityType(String Date) throws JException{
		typeList.clear();
		Uoi uoi = new Uoi("queryBeforeActivityType");
		uoi.set("user_id", GazelleApplication.USER_ID);
		uoi.set("date",Date);
		ServicesBase.connectService(HomeFragmentActivity.this, uoi, false);
	}
	// Previous day's segments; draw() reads only its last entry.
	private ArrayList<ActivityType> beforetypeList = new ArrayList<ActivityType>();
	private void addActivityType(String Date,String state,String time) throws JException{
		Uoi uoi = new Uoi("addActivityType");
		uoi.set("user_id", GazelleApplication.USER_ID);
		uoi.set("date",Date);
		uoi.set("state", state);
		uoi.set("time", time);
		ServicesBase.connectService(HomeFragmentActivity.this, uoi, false);
	}
	// Single reply handler. It ignores replies without a positive iCode, branches on the request's
	// service name and, after any successful reply, redraws the timeline once istrue is false. A
	// JException from any branch is only printed.
	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		try {
			if (uoo != null && uoo.iCode > 0) {
				if(uoi.sService.equals("queryPersonalInformation")){
					DataSet ds=uoo.getDataSet("ds");
					for(int i=0;i<ds.size();i++){
						Row row=(Row) ds.get(i);
						// head_url decides the picture source: an empty value clears http, a value
						// not starting with http is taken as a local URI, and anything else is an
						// address for loadImage.
						if(row.getString("head_url")==null||row.getString("head_url").equals("")){
							http=null;
						}else if(!row.getString("head_url").substring(0, 4).trim().equals("http")){
							uri=Uri.parse(row.getString("head_url").trim());
						}else{
							http=row.getString("head_url").trim();
						}
						nickname=row.getString("nickname");
						String HEIGHT =row.getString("height");
						// An imperial height such as 5 feet 10 inches becomes 5*12+10 = 70 inches,
						// times 2.54 = 177.8, stored as 177 cm. Otherwise the last two characters
						// (the unit) are cut off, so 175cm gives 175.
						if(HEIGHT.lastIndexOf("\"")!=-1){
							int Yc=Integer.parseInt(HEIGHT.substring(0,HEIGHT.lastIndexOf("'")))*12;
							int l=Integer.parseInt(HEIGHT.substring(HEIGHT.lastIndexOf("'")+1,HEIGHT.lastIndexOf("\"")));
							int Wc=Yc+l;
							height=(int) (Wc*2.54);
						}else{
							String HEIGHTTT=HEIGHT.substring(0,HEIGHT.length()-2).trim();
							height=Integer.parseInt(HEIGHTTT);
						}
						String WEIGHT = row.getString("weight");
						// A weight marked LP is in pounds: the display text swaps LP for LB, and
						// 150 becomes 68 kg through 0.45359237. Otherwise KG is stripped and the
						// number is used as kilograms.
						if (WEIGHT.lastIndexOf("LP") != -1) {
							Weight=WEIGHT.replace("LP", "LB");
							int w = Integer.parseInt(WEIGHT.replace("LP", "").trim());
							weight = (int) (w * 0.45359237);
						} else {
							Weight=WEIGHT;
							String data_WEIGHT = WEIGHT.replace("KG", "").trim();
							weight= Integer.parseInt(data_WEIGHT);
						}
						user_grade=row.getString("user_grade");
						// The band address from the profile is also saved in the UUID preferences.
						GazelleApplication.UUID=row.getString("UUID");
						SharedPreferences shared=getActivity().getSharedPreferences("UUID", Context.MODE_PRIVATE);
						shared.edit().putString("UUID", GazelleApplication.UUID).commit();
						// A missing move target keeps the previous moveMax, while a missing sleep
						// target resets sleepMax to 0.
						if(row.getString("movetarget")!=null&&!row.getString("movetarget").equals("")){
							moveMax=Integer.parseInt(row.getString("movetarget"));
						}
						if(row.getString("sleeptarget")!=null&&!row.getString("sleeptarget").equals("")){
							sleepMax=Integer.parseInt(row.getString("sleeptarget"));
						}else{
							sleepMax=0;
						}

						user.user_id=row.getString("user_id");
						user.user_name=row.getString("user_name");
						user.nickname=row.getString("nickname");
						user.head_url=row.getString("head_url");
						user.sex=row.getString("sex");
						user.birthday=row.getString("birthday");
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
						user.movetarget=row.getString("movetarget");
						user.sleeptarget=row.getString("sleeptarget");
					}
					Log.e("", "------moveMax===="+moveMax);
					Log.e("", "------UUID===="+user.UUID+"");	
					Log.e("", "------user.user_id===="+user.user_id);
					Log.e("", "------eeeee===="+user.signature);
					GazelleApplication app=(GazelleApplication) getActivity().getApplication();
					// The first five characters of the signature choose band type 1 to 4, and
					// types 1 and 3 show the call-reminder label. Any other prefix leaves the band
					// type unchanged.
					String ss=user.signature.substring(0,5);
					if(ss.equals("H1001")){
						app.setBandType(1);
						laidian.setVisibility(View.VISIBLE);
					}else if(ss.equals("H1002")){
						app.setBandType(2);
						laidian.setVisibility(View.INVISIBLE);
					}else if(ss.equals("H1003")){
						app.setBandType(3);
						laidian.setVisibility(View.VISIBLE);
					}else if(ss.equals("H1004")){
						app.setBandType(4);
						laidian.setVisibility(View.INVISIBLE);
					}
					// A move target of 80 gives a step bar maximum of 8000.
					if(moveMax!=0)
					movementSeekBar.setMax(moveMax*100);
					else
						movementSeekBar.setMax(10000);
					if(sleepMax!=0)
						sleepSeekBar.setMax(sleepMax);
					else
						sleepSeekBar.setMax(16);
					NameText.setText(nickname);
					levelText.setText("LV."+user_grade);
					Log.e("", "22222222222222222222222222222222"+uri);
					  // A local URI takes precedence; the http picture is loaded only when uri is
					  // null.
					  if(uri!=null ){
						    try {
						    	Log.e("", "11111111111111111111111111111111111");
								Log.e("", "------````------+"+uri+"+-------------");
								cameraImg.setBackgroundColor(0xFFFFFF);
								cameraImg.setImageBitmap(ImageViewUtils.getImageThumbnail(uri, 500, 500,getActivity()));
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								String path=uri.toString();
								cameraImg.setBackgroundColor(0xFFFFFF);
								cameraImg.setImageBitmap(BitmapFactory.decodeFile(path));
								Log.e("", "-------------异常------------"+path);
							}
					 }else if(http!=null){
						 Log.e("", "---------------http"+http);
					   loadImage(http);
					   }
				}else if (uoi.sService.equals("queryOriginalData")) {
					 // Both lists are rebuilt from scratch on each reply, so rows from different
					 // days are not mixed.
					 stepList.clear();
					 step_list.clear();
					DataSet ds=uoo.getDataSet("ds");
					for (int i = 0; i < ds.size(); i++) {
						Row row = (Row) ds.get(i);
						DateStep datestep = new DateStep();
						
						datestep.setSport_date(row.getString("sport_date"));
						datestep.setPage(row.getString("pager"));
						datestep.setStep_num(row.getString("step_num"));
						stepList.add(datestep);
					}
					int type = 0;
					int allstep= 0;
					int step18=0;
					// Sums consecutive per-minute values into step_list in blocks, resetting the
					// counter when a block closes. A trailing block is kept only if its sum is not
					// 0.
					for (int i = 0; i < stepList.size(); i++) {
						String[] str=StringUtil.toArray(stepList.get(i).getStep_num(),",");						
						for(int j=0;j<str.length;j++){
							int step=Integer.parseInt(str[j]);
							allstep+=step;
							if(type<18){
								step18+=step;
								type++;
							}else{
								step_list.add(step18);
								step18=0;
								type=0;
							}
						}
					}
					if(step18!=0){
						step_list.add(step18);
						}
				}else if (uoi.sService.equals("queryBeforeOriginalData")) {
					beforedayList.clear();
					DataSet ds=uoo.getDataSet("ds");
					for (int i = 0; i < ds.size(); i++) {
						Row row = (Row) ds.get(i);
						DateStep datestep = new DateStep();
						
						datestep.setSport_date(row.getString("sport_date"));
						datestep.setPage(row.getString("pager"));
						datestep.setStep_num(row.getString("step_num"));
						beforedayList.add(datestep);
					}
					
				}else if (uoi.sService.equals("addOriginalData")) {
					DataSet ds=uoo.getDataSet("ds");
					for(int i=0;i<ds.size();i++){
						Row row=(Row) ds.get(i);
					}
				}else if (uoi.sService.equals("queryCallReminder")) {
					DataSet ds=uoo.getDataSet("ds");
					for (int i = 0; i < ds.size(); i++) {
						Row row = (Row) ds.get(i);
						// If several rows come back, the last one wins.
						phone_call = Integer.parseInt(row.getString("state"));
						callStartTime = row.getString("star_time");
						callEndTime = row.getString("end_time");
					}
					// State 0 greys the label, clears GazelleApplication.isCall and stops the
					// phone service. State 1 turns the label green, sets both flags and starts the
					// service. The colour changes go through mHandler.
					if(phone_call == 0){
						Message msg=new Message();
						msg.what=R.color.gray;
						mHandler.sendMessage(msg);
						Log.e("=====", "注销来电服务===============");
						GazelleApplication.isCall=false;
						Intent i=new Intent(getActivity(),PhoneService.class);
						getActivity().stopService(i);
					}else if(phone_call==1){
							isPhoneCall=true;
							Log.e("===========", "来电提醒注册=======================");
							Message msg=new Message();
							msg.what=R.color.green;
							mHandler.sendMessage(msg);
							Intent i=new Intent(getActivity(),PhoneService.class);
							GazelleApplication.isCall=true;
							getActivity().startService(i);
					}
					// The timer runs as a daemon and posts message 11111 every second; it is
					// started on the first reminder reply.
					if(timer==null){
						timer=new Timer(true);
						timer.schedule(time, 0,1000);
					}
				}else if (uoi.sService.equals("queryDataStatistics")) {
					String cal = "0";
					DataSet ds= uoo.getDataSet("ds");
					// The fields are reset before reading, so an empty reply shows 0 steps, 0m and
					// 0:0.
					DateStep = 0;
					RemoveTime = "";
					Remove_num = "0";
					total_time = "";
					for ( int i=0; i<ds.size();i++){
						Row row = (Row) ds.get(i);

						if (row.getString("total_step") != null && !row.getString("total_step").equals("")) {
							DateStep = Integer.parseInt(row.getString("total_step"));
						} else {
							DateStep = 0;
						}
						 
						RemoveTime = row.getString("step_date");
						if (row.getString("remove_num") != null && !row.getString("remove_num").equals("")) {
							Remove_num = row.getString("remove_num");
						}
						step_time = row.getString("step_date");
						// Without a stored BMI, it is computed as weight / (height in metres
						// squared): 68 kg at 175 cm gives 68 / 3.0625 = 22.2 with #.##. Commas
						// produced by decimal-comma locales are turned into points.
						if (row.getString("BMI") != null && !row.getString("BMI").equals("")) {
							BMI = row.getString("BMI");
						} else {
							DecimalFormat f = new DecimalFormat("#.##");
							BMI = f.format((weight / ((height / 100.0) * (height / 100.0))));
							String data_BMI = BMI.replace(',', '.');
							BMI = data_BMI;
						}
						cal = row.getString("Cal");
						
						String WEIGHT = row.getString("weight");
						// The row's weight may carry a pounds unit, which is converted with
						// 0.45359237, or a kilogram unit, which is stripped before the value is
						// parsed as a decimal.
						if (WEIGHT.lastIndexOf("磅") != -1) {
							int wei = Integer.parseInt(WEIGHT.replace("磅", "").trim());
							weight = (int) (wei * 0.45359237);
						} else {
							weight = (int)(Double.parseDouble(WEIGHT.replace("公斤", "").trim()));
						}
						// begin_date holds the movement time in minutes; 95 is shown as 1:35.
						total_time = row.getString("begin_date");
						int time1=0;
						if(row.getString("total_date")!=null&&!row.getString("total_date").equals("")){
							time1=Integer.parseInt(row.getString("total_date"));
						}
						int time2=0;
						if(row.getString("exercisetime")!=null&&!row.getString("exercisetime").equals("")){
							time2=Integer.parseInt(row.getString("exercisetime"));
						}
						Log.e("", "活动时间===>>>"+time1+"   锻炼时间===.>>"+time2);
						int movetime=time1+time2;
						int movetimeHours=movetime/60;
						int movetimemin=movetime%60;
					}
					Log.e("", DateStep+"==========DateStep===11111111======");
					if(DateStep<=1)
						stepText.setText(DateStep + " "+getResources().getString(R.string.step));
					else
					stepText.setText(DateStep + " "+getResources().getString(R.string.steps));
					Log.e("", "--------DateStep====="+DateStep);
					movementSeekBar.setProgress(DateStep);
					mobileDistanceText.setText(Remove_num +"m");
					// The sleep bar and label are zeroed here and refilled by the draw() call at
					// the end of this callback.
					sleepSeekBar.setProgress(0);
					sleepText.setText("0h");
					move=mobileDistanceText.getText().toString();
					Log.e("", weight+"  22222  "+height);
					// BMI is a field, so a value from an earlier day is kept when this reply has
					// no rows.
					if(BMI==null){
						DecimalFormat f = new DecimalFormat("#.##");
						BMI = f.format((weight / ((height / 100.0) * (height / 100.0))));
						String data_BMI = BMI.replace(',', '.');
						BMI = data_BMI;
					}
					
						weightText.setText(Weight + "/" + BMI);
					wandBMI=weightText.getText().toString();
					
					if (!total_time.equals("")) {
						
							int time = Integer.parseInt(total_time);
							int hours=time/60;
							int min=time%60;
							movementTimeText.setText(hours + ":" + ((min)<10?("0"+(min)):(min)));
						movetime=movementTimeText.getText().toString();
					} else {
						movementTimeText.setText("0:0");
						movetime=movementTimeText.getText().toString();
					}
					
						Log.e("", cal+"===================cal=================");
					expendCalorieText.setText(cal + getResources().getString(R.string.calories));
					CAL=expendCalorieText.getText().toString();
				} else if (uoi.sService.equals("queryActivityType")) {
					typeList.clear();
					DataSet ds = uoo.getDataSet("ds");
					for (int j=0;j<ds.size();j++) {
						Row row=(Row) ds.get(j);
						ActivityType type = new ActivityType();
						type.setDate(row.getString("date"));
						type.setState(row.getString("state"));
						type.setTime(row.getString("time"));
						type.setType(row.getString("type"));
						type.setIntensity(row.getString("intensity"));
						type.setAlarm(row.getString("alarm"));
						// Rows without a date are dropped.
						if(row.getString("date")!=null)
							typeList.add(type);
					}
				}else if (uoi.sService.equals("queryBeforeActivityType")) {
					beforetypeList.clear();
					Log.e("", "============================in ");
					DataSet ds = uoo.getDataSet("ds");
					for (int j=0;j<ds.size();j++) {
						ActivityType type = new ActivityType();
						Row row=(Row) ds.get(j);
						type.setDate(row.getString("date"));
						type.setState(row.getString("state"));
						type.setTime(row.getString("time"));
						type.setType(row.getString("type"));
						type.setIntensity(row.getString("intensity"));
						if(row.getString("date")!=null)
							beforetypeList.add(type);
					}
					
				}else if(uoi.sService.equals("uploadBangleDataSyn")){
					System.out.println(uoo.oForm);
					isGetData=true;
					NetService.getUploadCalcuResult(HomeFragmentActivity.this, GazelleApplication.USER_ID+"");
				}else if (uoi.sService.equals("getUploadCalcuResult")) {
					// When waiting is not 1, the result is ready: each achievement and record row
					// is sent through addRecord, the level and experience values are copied into
					// user (max_experience into remember_password), the whole profile is sent back
					// and the sync animation stops. Otherwise a background thread waits one second
					// and asks again while isGetData is true.
					String getData=uoo.getString("waiting");
					if(!getData.equals("1")){
						isGetData=false;
					DataSet ds=uoo.getDataSet("ACHIEVEMENT");
					for(int i = 0;i<ds.size();i++){
						Row row=(Row) ds.get(i);
						Log.e("", "类型:"+row.getString("TYPE"));
						Log.e("", "时间:"+row.getString("END_TIME"));
						Log.e("", "值:"+row.getString("VALUE"));
						addRecord(row.getString("END_TIME"),row.getString("TYPE"),row.getString("VALUE"));
					}
					Log.e("", "------------------------------------------");
					DataSet dd=uoo.getDataSet("RECORD");
					for(int i = 0;i<dd.size();i++){
						Row row=(Row) dd.get(i);
						Log.e("", "类型:"+row.getString("REC_TYPE"));
						Log.e("", "值:"+row.getString("REC_VALUE"));
						Log.e("", "最后时间:"+row.getString("REC_TIME"));
						addRecord(row.getString("REC_TIME"),row.getString("REC_TYPE"),row.getString("REC_VALUE"));
					}
					Log.e("", "--------------------------------------------");
					Log.e("", "等级:"+uoo.getString("level"));
					Log.e("", "等级:"+uoo.getString("max_experience"));
					Log.e("", "等级:"+uoo.getString("experience"));
					user.user_grade=uoo.getString("level");
					user.user_grade_value=uoo.getString("experience");
					user.remember_password=uoo.getString("max_experience");
					addPersonlInformation(user);
					animStop();
					Log.e("", "--------------------------------------------");
			}else{
				Log.e("", "-----------------发送获取数据请求--------------------");
				new Thread(){
					@Override
					public void run() {
						super.run();
						try{
							Thread.sleep(1000);
							if(isGetData)
							NetService.getUploadCalcuResult(HomeFragmentActivity.this, GazelleApplication.USER_ID+"");
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}.start();
			}
				}
				// Redraws after every successful reply, so the timeline is rebuilt several times
				// while a day's replies come in.
				if(!istrue){
					draw();
				}
			}			
			
			
		} catch (JException jex) {
			jex.printStackTrace();
		}
	}
	// Polling flag for getUploadCalcuResult: set by the upload reply and cleared by the first
	// ready result.
	private boolean isGetData=true;
	// Sends the whole cached profile back; after a sync, the grade fields are the values that have
	// changed.
	private  void  addPersonlInformation(User user) throws JException {
		Uoi uoi = new Uoi("addPersonalInformation");
		uoi.set("user_id", GazelleApplication.USER_ID);
		uoi.set("sex",user.sex);
		uoi.set("height",user.height);
		uoi.set("weight", user.weight);
		uoi.set("birthday", user.birthday);
		uoi.set("user_name", user.user_name);
		uoi.set("nickname", user.nickname);
		uoi.set("head_url", user.head_url);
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
		ServicesBase.connectService(HomeFragmentActivity.this, uoi, true);
	}
	// Stores one achievement or record row: its time, type name and value.
	private  void  addRecord(String time,String recordName,String  number) throws JException{
		Uoi uoi = new Uoi("addRecord");
		uoi.set("user_id", GazelleApplication.USER_ID);
		uoi.set("time", time);
		uoi.set("recordName", recordName);
		uoi.set("number", number);
		ServicesBase.connectService(HomeFragmentActivity.this, uoi, false);
		
	}
	private   void  queryOriginalData(   String  Date,String yes) throws JException{
		Uoi uoi = new Uoi("queryOriginalData");
		uoi.set("user_id", GazelleApplication.USER_ID);
		uoi.set("sport_date", Date);
		uoi.set("update", yes);
		ServicesBase.connectService(HomeFragmentActivity.this, uoi, true);
	}
	// Disables the sync button and starts the loading animation on anim_img until animStop is
	// called.
	public void animStart(){
		synchronousbtn.setEnabled(false);
		Animation aimm = AnimationUtils.loadAnimation(getActivity(),R.anim.loading_animation);
		anim_img.startAnimation(aimm);
	}
	// Static so it can be called without an instance, acting on the static button and image; it
	// undoes animStart.
	public static void animStop(){
		synchronousbtn.setEnabled(true);
		anim_img.clearAnimation();
	}
	// Day offset from Mydate for the shown day: the arrows change it by one, and the date picker
	// resets it to 0.
	private int i=0;
	
	// Posts message 11111 each second with the time as HHmmss in obj; the handler reads the clock
	// itself instead of using obj.
	@SuppressLint("ResourceAsColor")
	TimerTask time=new TimerTask() {
		
		@SuppressWarnings("deprecation")
		@Override
		public void run() {
			Calendar c=Calendar.getInstance();
			DateFormat date=new SimpleDateFormat("HHmmss");
			Message msg=new Message();
			msg.what=11111;
			msg.obj=date.format(c.getTime());
			mHandler.sendMessage(msg);
		}
	};
	// Created by ble() on first use and dismissed by handler codes -1, 1 and 5.
	private Dialog mProgressDialog;
	// Tags cameraImg with the address and asks SpecialImageLoader to fill it, passing mHandler;
	// exceptions are only printed.
	public void loadImage(String path) {
		try {
			Log.e("", "-------------------进入下载图片------------------------");
			imageLoader = new SpecialImageLoader(1);
			cameraImg.setTag(path);
			String p=Environment.getExternalStorageDirectory().toString()+"/Cyband/"+path.substring(path.lastIndexOf("/")+1);
			System.out.println("-------------文件路径----------"+p);
			imageLoader.loadImage(getActivity(), 0, cameraImg, true, mHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
