/*
 * Shows one recorded sleep session. onCreate reads the start and end times ("H:M") and a list of
 * level values from the launching intent's extras, derives totals and writes them into text views.
 * A pre-draw listener set up in init later calls draw, which adds a bar graph sized to the
 * measured container. Each list entry is compared with three dimension resources (deep, shallow,
 * activity) and counted as one minute. The share button crops a screenshot into a PNG on external
 * storage and offers it through a send chooser, while callbackByExchange turns service replies
 * into step and alarm records and keeps the first enabled alarm inside the session in acTime.
 */
package com.lannetia.Gazella.activity.homepage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.StringUtil;
import com.lannetia.model.AlarmClock;
import com.lannetia.model.DateStep;
import com.lannetia.view.base.SleepView;
import com.elvomex.newband.BaseActivity;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 运动睡眠记录类
 */
public class NapRecordActivity extends BaseActivity
{
	// 保存睡眠的高度
	private ArrayList<Integer> height = new ArrayList<Integer>();
	/**
	 * Parallel arrays of 16 entries each: the height at index i goes with the color at the same
	 * index.
	 */
	int[] segmentHeights = { 100, 100, 160, 160, 160, 200, 200, 160, 160, 100,
			100, 160, 160, 200, 200, 100 };
	/**
	 * The static colors are initialized when the class loads, before this instance initializer
	 * runs, so they can be referenced above their declarations.
	 */
	int[] colors = { YELLOW, YELLOW, Lightblue, Lightblue, Lightblue, Deepblue,
			Deepblue, Lightblue, Lightblue, YELLOW, YELLOW, Lightblue,
			Lightblue, Deepblue, Deepblue, YELLOW };
	public static final int YELLOW = Color.rgb(248, 195, 1);
	public static final int Lightblue = Color.rgb(118, 197, 240);
	public static final int Deepblue = Color.rgb(0, 124, 194);
	private SleepView graphView;
	private int graph_ll_width;
	private RelativeLayout sleep_record_rl;// 绘制曲线的控件
	private TextView sleep_start_time, sleep_end_time;
	/**
	 * Session start and end as minutes since midnight. draw hands them to the graph, and
	 * callbackByExchange uses them as the open window an alarm must fall inside.
	 */
	int min, max;
	private Button sleepRecordCancelBtn;
	
	private TextView sleepTimeLengthHoursText;// 睡眠总时间-小时
	private TextView sleepTimeLengthMinText;// 睡眠总时间-分钟
	private TextView sleepTimeNumText;// 睡眠次数
	private TextView sleepTimeHoursText;// 入睡时间-小时
	private TextView sleepTimeMinText;// 入睡时间-分钟
	
	private TextView sleepTimeText;// 入睡时长
	private TextView awakeTimeText;// 活动时长
	private TextView Shallow_sleepTimeMinText;// 浅睡时长-小时
	private TextView Shallow_sleepTimeHoursText;// 浅睡时长-分钟
	private TextView sleepingTimeMinText;// 深睡时长-小时
	private TextView sleepingTimeHoursText;// 深睡时长-分钟
	
	private ArrayList<Integer> sleeplist;
	String starttime;
	String endtime;
	private boolean hasMeasured = false;
	private boolean ac;//闹钟是否开启
	private String alarm;//闹钟的时间
	private ArrayList<AlarmClock> acList = new ArrayList<AlarmClock>();
	private int acTime;
	/**
	 * Cleared after the first matching alarm, so later enabled alarms in the window cannot
	 * overwrite acTime.
	 */
	private boolean acSTATE = true;
	private ArrayList<DateStep> stepList=new ArrayList<DateStep>();
	private Button shareBtn;
	private EditText shareEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nap_record_layout);
		this.init();
		// The activity needs the launching intent to carry these extras; starttime, endtime and
		// sleeplist are all used without checks below.
		Bundle bundle = this.getIntent().getExtras();
		bundle.getString("date");
		starttime = bundle.getString("starttime");
		endtime = bundle.getString("endtime");
		sleeplist = bundle.getIntegerArrayList("sleeplist");
		alarm = bundle.getString("alarm");
		sleep_start_time.setText(starttime);
		ac = bundle.getBoolean("ac");
		String[] stime = StringUtil.toArray(starttime, ":");
		String[] etime = StringUtil.toArray(endtime, ":");
		sleep_end_time.setText(endtime);
		System.out.println(starttime + "=====" + endtime);
		// Each time must split into at least two numeric parts, or parseInt throws; "23:10" gives
		// 23*60+10 = 1390.
		min = Integer.parseInt(stime[0]) * 60 + Integer.parseInt(stime[1]);// 分钟

		max = Integer.parseInt(etime[0]) * 60 + Integer.parseInt(etime[1]);

		String[] sttime = StringUtil.toArray(starttime, ":");
		String[] entime = StringUtil.toArray(endtime, ":");

		int stimes = Integer.parseInt(sttime[0]) * 60 + Integer.parseInt(sttime[1]);
		int etimes = Integer.parseInt(entime[0]) * 60 + Integer.parseInt(entime[1]);
		
		// This local min shadows the field, so the field keeps the start minute that draw needs.
		// For 22:30 to 23:45 it is 75, shown as "1" and "15".
		int min = etimes - stimes;
		int hours = min / 60;
		
		int mins = min % 60;
		sleepTimeLengthHoursText.setText(hours+"");
		// Pads single-digit minutes, e.g. 5 becomes "05".
		sleepTimeLengthMinText.setText(mins<10?"0"+mins:mins+"");
		
		int sleeptime = 0;// 入睡时间（浅睡和深睡之和）
		int shallowSleep = 0;// 浅睡
		int deepSleep = 0;// 深睡
		int avtivity = 0;// 活动
		int gotosleep = 0;// 入睡时长
		boolean tosleep = true;
		int Num = 0;
		boolean isnum=true;
		// List values are compared with exact equality against these pixel sizes, so an entry
		// matching none of the three is counted in no total.
		int deepDim = (int) this.getResources().getDimension(R.dimen.layout_y_65);
		int shallowDim = (int) this.getResources().getDimension(R.dimen.layout_y_35);
		int activityDim = (int) this.getResources().getDimension(R.dimen.layout_y_20);
		// sleeptime counts shallow plus deep entries, and gotosleep counts the leading activity
		// entries up to the first other value. Num counts activity runs: each sleep entry raises
		// isnum, and the next activity entry adds one and lowers it. Because isnum starts true, a
		// leading activity run is counted too.
		for(int i=0;i<sleeplist.size();i++){
			int value=sleeplist.get(i);
			if(value==shallowDim||value==deepDim){
				sleeptime++;
				isnum=true;
			}
			if(value==shallowDim){
				shallowSleep++;
			}
			if(value==deepDim){
				deepSleep++;
			}
			if(value==activityDim){
				avtivity++;
			}
			if(tosleep){
				if(value==activityDim){
					gotosleep++;
				}else{
					tosleep=false;
				}	
			}
			if(isnum&&value==activityDim){
				Num++;
				isnum=false;
			}
		}
		// Removes the count for a leading and for a trailing activity run, leaving breaks between
		// sleep; [A,S,A,S,A] counts 3 in the loop and ends at 1. Both checks read entries before
		// testing the size, so the list must hold at least one entry.
		if(sleeplist.get(0)==activityDim&&sleeplist.size()>1&&Num>=1){
			Num=Num-1;
		}
		if(sleeplist.get(sleeplist.size()-1)==activityDim&&sleeplist.size()>1&&Num>=1){
			Num=Num-1;
		}
		sleepTimeNumText.setText(Num+"");//睡眠次数
		// One entry is one minute, so 95 entries show as "1" and "35".
		sleepTimeHoursText.setText(sleeptime/60+"");//入睡时间
		sleepTimeMinText.setText(sleeptime%60<10?"0"+sleeptime%60:sleeptime%60+"");
		sleepTimeText.setText(gotosleep+"");//入睡时长
		awakeTimeText.setText(avtivity+"");
		// Shallow_sleepTimeMinText receives the hour part and Shallow_sleepTimeHoursText the
		// padded minutes; the deep-sleep pair below follows the same pattern.
		Shallow_sleepTimeMinText.setText(shallowSleep/60+"");//浅睡
		Shallow_sleepTimeHoursText.setText(shallowSleep%60<10?"0"+shallowSleep%60:shallowSleep%60+"");
		sleepingTimeMinText.setText(deepSleep/60+"");//深睡
		sleepingTimeHoursText.setText(deepSleep%60<10?"0"+deepSleep%60:deepSleep%60+"");
		
	}
	private void init()
	{
		shareEdit=(EditText) this.findViewById(R.id.shareEdit);
		shareBtn=(Button) this.findViewById(R.id.shareBtn);
		shareBtn.setOnClickListener(new mOnClickListener());
		sleepTimeText=(TextView) findViewById(R.id.sleepTimeText);
		sleepTimeLengthHoursText=(TextView) findViewById(R.id.sleepTimeLengthHoursText);
		sleepTimeLengthMinText=(TextView) findViewById(R.id.sleepTimeLengthMinText);
		sleepTimeHoursText=(TextView) findViewById(R.id.sleepTimeHoursText);
		sleepTimeMinText=(TextView) findViewById(R.id.sleepTimeMinText);
		awakeTimeText=(TextView) findViewById(R.id.awakeTimeText);
		sleepTimeNumText=(TextView) findViewById(R.id.sleepTimeNumText);
		Shallow_sleepTimeMinText=(TextView) findViewById(R.id.Shallow_sleepTimeMinText);
		Shallow_sleepTimeHoursText=(TextView) findViewById(R.id.Shallow_sleepTimeHoursText);
		sleepingTimeMinText=(TextView) findViewById(R.id.sleepingTimeMinText);
		sleepingTimeHoursText=(TextView) findViewById(R.id.sleepingTimeHoursText);
		sleep_record_rl = (RelativeLayout) this.findViewById(R.id.sleep_record_rl);
		ViewTreeObserver vto = sleep_record_rl.getViewTreeObserver();
		// The listener first runs on the first draw pass after onCreate returns, by which time
		// sleeplist, min and max have been set.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{

			@Override
			public boolean onPreDraw()
			{
				// The zero-width guard makes draw run once measurement is available; returning
				// true lets the frame continue.
				if (graph_ll_width == 0)
				{
					sleep_record_rl.getMeasuredHeight();
					graph_ll_width = sleep_record_rl.getMeasuredWidth();
					
					draw(sleeplist);
				}
				return true;
			}
		});
		sleep_start_time = (TextView) this.findViewById(R.id.sleep_start_time);
		sleep_end_time = (TextView) this.findViewById(R.id.sleep_end_time);
		sleepRecordCancelBtn = (Button) this.findViewById(R.id.sleepRecordCancelBtn);
		sleepRecordCancelBtn.setOnClickListener(new mOnClickListener());
	}
	
	// 画图
	@SuppressWarnings("deprecation")
	private void draw(ArrayList<Integer> list)
	{
		// Built with the screen width less 60 and the container's layout height, then given the
		// measured width through setWidth.
		graphView = new SleepView(this, GazelleApplication.SCREEN_WIDTH - 60,
				sleep_record_rl.getLayoutParams().height);
		graphView.setMixtime(min);
		graphView.setMaxtime(max);
		graphView.setWidth(graph_ll_width);
		// "NN" means no alarm; any other value is parsed as "H:M" into minutes, e.g. "6:45" gives
		// 405.
		if (alarm != null && !alarm.equals("NN"))
		{
			String[] time = StringUtil.toArray(alarm, ":");
			int timeMin = Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
			graphView.setActime(timeMin);
		}
		int yellow=Color.rgb(248, 195, 0);
		int blue=Color.rgb(117, 197, 240);
		int DeepBlue=Color.rgb(0, 124, 195);
		int deepDim = (int) this.getResources().getDimension(R.dimen.layout_y_65);
		int shallowDim = (int) this.getResources().getDimension(R.dimen.layout_y_35);
		int activityDim = (int) this.getResources().getDimension(R.dimen.layout_y_20);
		int deep = (int) this.getResources().getDimension(R.dimen.layout_y_145);//深睡
		int sleep = (int) this.getResources().getDimension(R.dimen.layout_y_105);//浅睡
		int activity = (int) this.getResources().getDimension(R.dimen.layout_y_80);//活动
		
		ArrayList<Integer> slist=new ArrayList<Integer>();
		ArrayList<Integer> color=new ArrayList<Integer>();
		Log.e("LOGCAT", "list.size()===>"+list.size());
		// Maps each entry to a taller bar height and a color, keeping slist and color parallel.
		// Unmatched entries are dropped, so slist can be shorter than list.
		for(int i=0;i<list.size();i++){
			int sleepValue=list.get(i);
			if(sleepValue==deepDim){
				slist.add(deep);
				color.add(DeepBlue);
			}
			if(sleepValue==shallowDim){
				slist.add(sleep);
				color.add(blue);
			}
			if(sleepValue==activityDim){
				slist.add(activity);
				color.add(yellow);
			}			
		}
		Log.e("LOGCAT", "slist.size()===>"+slist.size());
		Log.e("LOGCAT", "graph_ll_width===>"+graph_ll_width);
		double weidth=1;
		if(slist.size()!=0){
			 weidth=(double)graph_ll_width/slist.size();
		}
		 double  f1  =new BigDecimal(weidth).setScale(0,   BigDecimal.ROUND_UP).doubleValue();;

		int i=(int) f1;
		graphView.setAc(false);
			// The graph receives the parallel color and height lists built above.
			graphView.setGraphData(getResources().getColor(R.color.transparent), 1, 0, color, slist);
			sleep_record_rl.addView(graphView);
	}
	
	
	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo)
	{
		try
		{
			// Only a non-null reply with a positive iCode is processed; other replies are ignored.
			if (uoo != null && uoo.iCode > 0)
			{
				if (uoi.sService.equals("queryOriginalData"))
				{
					DataSet ds = uoo.getDataSet("ds");
					for (int i = 0; i < ds.size(); i++)
					{
						// Each row becomes one DateStep appended to stepList; rows from earlier
						// replies stay in the list.
						DateStep step=new DateStep();
						Row row = (Row) ds.get(i);
						step.setSport_date(row.getString("sport_date"));
						step.setPage(row.getString("pager"));
						step.setStep_num(row.getString("step_num"));
						stepList.add(step);
					}
				}
				if (uoi.sService.equals("querySmartClock"))
				{
					DataSet ds = uoo.getDataSet("ds");
					for (int i = 0; i < ds.size(); i++)
					{
						Row row = (Row) ds.get(i);
						AlarmClock ac=new AlarmClock();
						ac.setState(Integer.parseInt(row.getString("state")));
						ac.setAlarm_clock_time(row.getString("alarm_clock_time"));
						acList.add(ac);
						System.out.println(acList.get(i).getState()+"==="+acList.get(i).getAlarm_clock_time());
					}
				}
				// Runs after every successful reply of either service, scanning all alarms
				// collected so far.
				if(acList.size()!=0){
					for(int i=0;i<acList.size();i++){
						if(acList.get(i).getState()==1){
							String actime=acList.get(i).getAlarm_clock_time().trim();
							// Alarm text is a two-letter AM/PM prefix followed by "H:M". "PM
							// 07:30" gives 19*60+30 = 1170.
							String ampm=actime.substring(0,2);
							String timePart=actime.substring(2);
							String[] times = StringUtil.toArray(timePart.trim(), ":");
							int hours=Integer.parseInt(times[0]);
							int min=Integer.parseInt(times[1]);
							if(ampm.equals("PM")){
								hours=hours+12;
							}
							int minutes=hours*60+min;
							
							// Both bounds are strict, so an alarm exactly at the session start or
							// end is skipped.
							if(acSTATE&&minutes>this.min&&minutes<max){
								acTime=minutes;
								acSTATE=false;
							}
						}
					}
				}				
			}
		}
		catch (JException e)
		{
			e.printStackTrace();
		}

	}
	
	/**
	 * Builds the view's drawing cache and crops it from the layout_y_100 offset, spanning the full
	 * screen width and the screen height minus layout_y_180. The crop is written as Plus.png in
	 * the external storage root, replacing any earlier file. Returns null if writing fails.
	 */
	public File takeScreenShot(View view, String fullPath) throws Exception {
        File fileImage = null;
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();//获得view中的Bitmap
        Canvas canvas = new Canvas(bitmap);
        int width = bitmap.getWidth();//Bitmap宽度
        int height = bitmap.getHeight();//Bitmap高度
        // Bitmap.createBitmap throws if the region exceeds the cached bitmap, and because this
        // sits outside the try, the exception leaves the method.
        bitmap = Bitmap.createBitmap(bitmap, 0 ,(int)this.getResources().getDimension(R.dimen.layout_y_100)+0, GazelleApplication.SCREEN_WIDTH, GazelleApplication.SCREEN_HEIGHT-(int)this.getResources().getDimension(R.dimen.layout_y_180));
        //定义画笔
        Paint paint = new Paint();

        //指定画笔颜色
        paint.setColor(Color.YELLOW);
        canvas.save();// 保存
        canvas.restore();

        try {
            //通过路径将Bitmap里的数据存储到指定文件中。
            File sddir = new File(Environment.getExternalStorageDirectory().getPath());
            if (!sddir.exists()) {
                sddir.mkdirs();
            }
            fileImage = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "Plus"+ ".png");
            FileOutputStream out = new FileOutputStream(fileImage);
            if (out != null) {
                // PNG is lossless, so the quality argument of 90 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();

            }
        } catch (Exception e) {
        	Log.e("tag",e.getCause().toString());
            e.printStackTrace();
        }
        return fileImage;
    }
	/**
	 * A single listener class serves both buttons and dispatches on the view id.
	 */
	private class mOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.sleepRecordCancelBtn:
				NapRecordActivity.this.finish();
				break;
			case R.id.shareBtn:
				File f = null;
				try{
					// If the capture throws, f stays null and the share is sent with text only.
					f = takeScreenShot(getWindow().peekDecorView(), Environment.getExternalStorageDirectory().getPath());
				}catch (Exception e){
					e.printStackTrace();
				}
				
				Intent intent = new Intent(Intent.ACTION_SEND);
			    intent.setType("text/plain");
			    // The second setType replaces the first, so the intent goes out as image/png.
			    intent.setType("image/png");

			    if (f!=null)
			    {
			    	Uri uri = Uri.fromFile(f);
			    	intent.putExtra(Intent.EXTRA_STREAM, uri);
			    }
			    intent.putExtra(Intent.EXTRA_SUBJECT, "share");
			    intent.putExtra(Intent.EXTRA_TEXT,shareEdit.getText().toString());
			    // The chooser is titled with the activity's own title.
			    startActivity(Intent.createChooser(intent, getTitle()));
				break;
			default:
				break;
			}
		}

	}
}
