/*
 * Shows a sync screen for a newly set-up band while it uploads the user's profile to a server and
 * configures the band over Bluetooth. onCreateView starts the addPersonalInformation request, a
 * background ticker that posts progress messages to mHandler, and ble(), which gives mHandler to
 * the Bluetooth service. Band replies reach mHandler as message 0, and each recognised reply
 * triggers the next command in the chain ALARM, IDLEALERT, POWERNAP, PHONE. Server replies are
 * handled in callbackByExchange. Message 4 pushes the homepage only when the progress count i has
 * reached 100 and isload has been set by an addPersonalInformation reply that carries a USER_ID.
 */
package com.lannetia.Gazella.activity;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.utility.StringUtil;
import com.lannetia.Gazella.exchange.ServicesBase;
import com.lannetia.Gazella.fileupload.FormFile;
import com.lannetia.Gazella.fileupload.HttpFilePost;
import com.lannetia.Gazella.services.NetService;
import com.lannetia.model.User_info;
import com.elvomex.newband.BaseFragment;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SynchronousActivity extends BaseFragment implements
		View.OnClickListener {

	private Button synchronousBtn;
	private TextView setSexText;
	private TextView setHeightText;
	private TextView setWeightText;
	private int[] activityTIME={15,30,45,60,75,90,105,120,135,150,165,180};
	private FragmentManager fm;
	private FragmentTransaction ft;
	private RelativeLayout synchronousactivity;
	private TextView SYNprogressText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fm = getFragmentManager();
		// Gives this fragment's manager to the first entry of the shared fragment stack, which
		// messages 2 and 4 later push the homepage onto.
		StartBraceletHomepageActivity.fragmentStackArray.get(0).setFragmentManager(fm);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.synchronousactivity, null);
		init(v);
		synchronousactivity=(RelativeLayout)v.findViewById(R.id.synchronousactivity);
		synchronousactivity.setEnabled(false);
		// Swallow clicks so they do not reach views underneath
		synchronousactivity.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				
			}
		});
		Calendar calendar = Calendar.getInstance();
		DateFormat format = new SimpleDateFormat("yyMMdd");
		// date must be set before addUserData runs, because that request sends it as
		// last_login_date; the pattern gives a six-digit year-month-day string.
		date = format.format(calendar.getTime());
		try {
			addUserData();
		} catch (JException e) {
			e.printStackTrace();
		}
		// Drives the progress display by posting a tick every 100 ms
		new Thread(){
			public void run() {
				// The loop reads i, which only the handler's message 3 increments, so ticks keep
				// being posted until i passes 100. At one tick per 100 ms the count takes about
				// ten seconds.
				while (i <= 100) {
					try {
						Message msg = new Message();
						msg.what = 3;
						mHandler.sendMessage(msg);
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
		// Runs after the ticker starts, so the band is configured while the progress text
		// advances.
		ble();
		return v;
	}

	private void init(View v) {
		app = (GazelleApplication) getActivity().getApplication();
		synchronousBtn = (Button) v.findViewById(R.id.synchronousReturnBtn);
		SYNprogressText=(TextView)v.findViewById(R.id.SYNprogressText);
		synchronousBtn.setOnClickListener(this);
		setSexText = (TextView) v.findViewById(R.id.setSexText);
		setHeightText = (TextView) v.findViewById(R.id.setHeightText);
		setWeightText = (TextView) v.findViewById(R.id.setWeightText);
		ImageView imgBandType = (ImageView) v.findViewById(R.id.image_synchronous_band_type);
		// Band type 1 gets its own picture; every other value shows the second one.
		if(app.getBandType() == 1){
			imgBandType.setBackgroundResource(R.drawable.synchronous_band_type1);
		}else{
			imgBandType.setBackgroundResource(R.drawable.synchronous_band_type2);
		}
		
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.synchronousReturnBtn) {
			 fm.popBackStack();
		}

	}

	private void ble() {
		// With no cached device, one is built from GazelleApplication.UUID, which getRemoteDevice
		// treats as a Bluetooth hardware address. The service is then given the handler and asked
		// to register that device. With a cached device the command chain starts at once through
		// sendAlarm.
		if (GazelleApplication.device == null) {
			System.out.println("UUID==========devic"+GazelleApplication.UUID);
			 GazelleApplication.device = BluetoothAdapter
					.getDefaultAdapter().getRemoteDevice(GazelleApplication.UUID);
			if (GazelleApplication.getInstance().mService != null) {
				GazelleApplication.getInstance().mService
						.setActivityHandler(mHandler);
				GazelleApplication.getInstance().mService
						.registe(GazelleApplication.UUID);
			}
		} else {
			GazelleApplication.getInstance().mService
					.setActivityHandler(mHandler);
			sendAlarm();
		}
	}

	private void sendAlarm() {
		String E = "E";
		byte[] E1 = E.getBytes();
		// Eight-byte ALARM payload whose last byte is the character 'E'; the band's reply starting
		// with ALARM is handled by message 0, which sends the next command.
		GazelleApplication.getInstance().mService.sendData("ALARM",
				new byte[] { 00, 8, 00, 00, 10, 00, 00, E1[0] });
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Each byte is cast straight to a char, so the reply is read as single-byte text.
				byte[] buffer = (byte[]) msg.obj;
				String str = "";
				for (int i = 0; i < buffer.length; i++) {
					char ch = (char)buffer[i];
					String s = String.valueOf(ch);
					str = str + s;
					String dd = str.substring(0, 1);
				}
				
				// The reply must be at least five characters long, because substring(0, 5) is
				// taken before the shorter IDL and POW checks.
				if (str.substring(0, 5).equals("ALARM")) {
					String start_time="AM 9:30";
					String end_time="PM 5:00";
					
					byte noactivity=(byte) 45;
					// Drops the two-letter AM/PM prefix and splits the rest into hour tt[0] and
					// minute tt[1]; "AM 9:30" gives hour 9 and minute 30.
					String t = start_time.substring(2);
					String[] tt =StringUtil.toArray(t.trim(),":");
					byte start_time_hour;
					if(start_time.substring(0,2).equals("PM")){
						start_time_hour = (byte) (Integer.parseInt(tt[0])+12);
					}else {
						start_time_hour=(byte) Integer.parseInt(tt[0]);
					}						
					byte start_time_min = (byte) Integer.parseInt(tt[1]);
					String te=end_time.substring(2);
					String[] tte =StringUtil.toArray(te.trim(),":");
					byte end_time_hour;
					// PM adds 12 to the hour, so "PM 5:00" becomes hour 17, minute 0.
					if(end_time.subSequence(0,2).equals("PM")){
						end_time_hour=(byte) (Integer.parseInt(tte[0])+12);
					}else {
						end_time_hour=(byte) Integer.parseInt(tte[0]);
					}			
					byte end_time_min=(byte) Integer.parseInt(tte[1]);
					String E="E";
					byte[] E1=E.getBytes();
					String D="D";
					byte[] D1=D.getBytes();
					
					GazelleApplication.getInstance().mService.sendData("IDLEALERT",
							new byte[] { start_time_hour, start_time_min, end_time_hour, end_time_min, noactivity, E1[0]});
				}else if(str.substring(0, 3).equals("IDL")){
					byte xiaoshuichangdu=28;
					byte longxiaoshuichangdu=45;
					String E="E";
					byte[] E1=E.getBytes();
					String D="D";
					byte[] D1=D.getBytes();
					
					GazelleApplication.getInstance().mService.sendData("POWERNAP",
							new byte[] { xiaoshuichangdu, longxiaoshuichangdu, E1[0]});
				}else if(str.subSequence(0,3).equals("POW")){
					String D="D";
					byte[] D1=D.getBytes();
					
					GazelleApplication.getInstance().mService.sendData("PHONE",
							new byte[] { D1[0], 0, 0, 0, 0 });
				}
				break;
			case 1:
				sendAlarm();
				break;
			case 2:
				// Pushes the homepage without checking progress or isload, unlike message 4.
				ft = fm.beginTransaction();
				StartBraceletHomepageActivity.fragmentStackArray.get(0).pushfragment(new GoToHomepage());
				ft.add(R.id.content_framelayout, StartBraceletHomepageActivity.fragmentStackArray.get(0).currentfragment());
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.addToBackStack(null);
				ft.commit();
			break;
			case 3:
				// One tick: shows i as a percentage and fills in the gender, height and weight
				// lines when i equals 30, 60 and 90.
				SYNprogressText.setText(i+"%");
				if(i==30){
					if(app.getUser_2().getSex()==0){
						setSexText.setText(getResources().getString(R.string.Settingyourgendertomale));
					}else {
						setSexText.setText(getResources().getString(R.string.SettingyourgendertoFemale)+"");
					}
					
				}
				if(i==60){
					setHeightText.setText(getResources().getString(R.string.Settingyourheightto)+" "
							+ app.getUser_2().getHeight() + "...");
				}
				if(i==90){
					setWeightText.setText(getResources().getString(R.string.Settingyourweightto)+" "
							+ app.getUser_2().getWeight() + "...");
				}
				i=i+1;
				if(i==100){ // 只在到达 100 时通知一次, 之后多出的进度消息不再通知
					mHandler.sendEmptyMessage(4);
					
				}
				break;
			case 4:
				// Sent both by the progress tick and by a USER_ID-bearing addPersonalInformation
				// reply, so whichever of the two comes second opens the homepage.
				if(i>=100){
					if(isload){
						ft = fm.beginTransaction();
						StartBraceletHomepageActivity.fragmentStackArray.get(0).pushfragment(new GoToHomepage());
						ft.add(R.id.content_framelayout, StartBraceletHomepageActivity.fragmentStackArray.get(0).currentfragment());
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						ft.addToBackStack(null);
						ft.commit();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private String date;
	
	/**
	 * Progress count from 0 upward; it is shared by the ticker thread, which stops once i exceeds
	 * 100, and by message 3, which increments it.
	 */
	private int i = 0;

	private GazelleApplication app;
	
	/**
	 * Set only by a USER_ID-bearing addPersonalInformation reply; message 4 needs it before
	 * leaving the screen.
	 */
	private boolean isload=false;
	
	private void addBracelet() throws JException {
		// Sends the user's ID as the bracelet number and the UUID, with empty name and address.
		Uoi request = new Uoi("addBracelet");
		request.set("number", app.getUser_2().getID());
		request.set("name", "");
		request.set("uuid", GazelleApplication.UUID);
		request.set("address", "");
		ServicesBase.connectService(this, request, true);
	}

	private void addUserData() throws JException{
		Uoi request = new Uoi("addPersonalInformation");
		// Stores USER_ID on the user object as text before sending it as a number.
		app.getUser_2().setUser_id(GazelleApplication.USER_ID+"");
		request.set("user_id", GazelleApplication.USER_ID);
		request.set("user_name", app.getUser_2().getName());
		request.set("nickname", app.getUser_2().getNickname());
		request.set("head_url", app.getUser_2().getImgUri()!=null?app.getUser_2().getImgUri().toString():"");
		request.set("sex", app.getUser_2().getSex());
		request.set("birthday", app.getUser_2().getBirthday().trim());
		request.set("height", app.getUser_2().getHeight());
		String w=app.getUser_2().getWeight();
		Log.e("", "===========11111=========>>>"+w);
		// A weight containing the localized kilogram word has it replaced by KG; any other weight
		// has the localized pound word replaced by LP.
		if(w.lastIndexOf(getResources().getString(R.string.Kilogram))!=-1){
			w=w.replace(getResources().getString(R.string.Kilogram), "KG").trim();
		}else {
			w=w.replace(getResources().getString(R.string.Pound),"LP").trim();
		}
		request.set("weight", w);
		request.set("signature", app.getUser_2().getID());
		request.set("register_date", app.getUser_2().getFWVERSION());
		request.set("last_login_date", date);
		request.set("user_grade", "1");
		request.set("user_grade_value", "0");
		request.set("user_account", app.getUser_2().getUser_account());
		request.set("password", app.getUser_2().getPassword());
		request.set("UUID", GazelleApplication.UUID);
		Log.e("UUID", GazelleApplication.UUID+"====UUID");
		// The reply is handled by the addPersonalInformation branch of callbackByExchange.
		ServicesBase.connectService(this, request, true);
	}
	private void sengImage(final Uri uri) {
		// A null uri uploads nothing. Otherwise a background thread resolves the uri to a file
		// path through the MediaStore DATA column and posts that file as a form part under the
		// device UUID.
		if (uri != null) {
			new Thread() {
				public void run() {
					HttpFilePost hfp = new HttpFilePost();
					String[] proj = { MediaStore.Images.Media.DATA };
					@SuppressWarnings("deprecation")
					Cursor actualimagecursor = getActivity().managedQuery(uri,
							proj, null, null, null);
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// Only the first row of the query is used.
					actualimagecursor.moveToFirst();
					String img_path = actualimagecursor
							.getString(actual_image_column_index);
					File file = new File(img_path);
					FormFile formfile = new FormFile(file.getName(), file,
							"image", "application/octet-stream");
					try {
						hfp.post(GazelleApplication.UUID,formfile);
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}
	
	/**
	 * Dispatches on the service name of the request that produced the reply. Service names that
	 * match no branch are ignored.
	 */
	public void callbackByExchange(Uoi request, Uoo response) {
		User_info us;
		try {
			if(request.sService.equals("registBangleUser")){
				String user_id = response.getString("USER_ID");
				// The returned USER_ID becomes the global ID used by later requests, including
				// addUserData.
				GazelleApplication.USER_ID=Integer.parseInt(user_id);
				us=new User_info();
				us.setBirthday(app.getUser_2().getBirthday());
				String height = app.getUser_2().getHeight();
				int hei=0;
				// A height containing a double quote is read as feet and inches: 5'9" gives 5*12+9
				// = 69 inches, 69*2.54 = 175.26, kept as 175 cm. Otherwise the last two characters
				// are dropped as the unit, so "175cm" gives 175.
				if(height.lastIndexOf("\"")!=-1){
					int h = Integer.parseInt(height.substring(0, height.lastIndexOf("'")))*12;
					int hh = Integer.parseInt(height.substring(height.lastIndexOf("'")+1, height.lastIndexOf("\"")));
					int small = h+hh;
					hei=(int) (small*2.54);
				}else {
					hei=Integer.parseInt(height.substring(0, height.length()-2).trim());
				}	
				us.setHeight(hei+"");
				String WEIGHT = app.getUser_2().getWeight();
				double weight=0;
				// Pounds are converted with 0.4535, so "150 lbs" gives 68.025 and is stored as 68.
				// Otherwise the first space-separated token is taken as kilograms.
				if(WEIGHT.lastIndexOf("lbs")!=-1){
					weight=Double.parseDouble(WEIGHT.replace("lbs", "").trim())*0.4535;
				}else {
					String[] weight1 = StringUtil.toArray(WEIGHT, " ");
					weight=Double.parseDouble(weight1[0]);
				}
				us.setWeight(((int)weight)+"");
				us.setNikename(app.getUser_2().getNickname());
				us.setPlusName(app.getUser_2().getBraceletName());
				us.setPlusSN(app.getUser_2().getID());
				us.setSEX(app.getUser_2().getSex()+"");
				us.setName(app.getUser_2().getName());
				us.setUUID(GazelleApplication.UUID);
				us.setFWS(app.getUser_2().getFWVERSION());
				sengImage(NamedActivity.imageViewuri);
				// Its reply arrives as uploadBangleDataSyn, which in turn sends
				// addPersonalInformation.
				NetService.uploadBangleData(this,GazelleApplication.USER_ID+"",us,null,null);
			}else if(request.sService.equals("uploadBangleDataSyn")){
				addUserData();
			}else if(request.sService.equals("addPersonalInformation")){
				Log.e("", "--------------come in addUser------------------");
				
				System.out.println(response.oForm);
				// A null or empty USER_ID sends addPersonalInformation again, and this repeats
				// until a reply carries one.
				if(response.getString("USER_ID") == null || response.getString("USER_ID").equals("")){
					addUserData();
				}else{
					Calendar c=Calendar.getInstance();
					SimpleDateFormat d= new SimpleDateFormat("yyyy/MM/dd");
					SharedPreferences user_info = getActivity().getSharedPreferences("user_info", Application.MODE_PRIVATE);
					user_info.edit().putString("isSave", "1").commit();
					user_info.edit().putString("name", "admin").commit();
					user_info.edit().putString("pass", "admin").commit();
					user_info.edit().putString("starttime", d.format(c.getTime())).commit();
					// Setting isload before sending message 4 lets that message open the homepage
					// if progress has already reached 100; otherwise the tick at 100 opens it.
					isload=true;
					mHandler.sendEmptyMessage(4);
				}
			} 
		} catch (JException e) {
			e.printStackTrace();
		}
	}
}
