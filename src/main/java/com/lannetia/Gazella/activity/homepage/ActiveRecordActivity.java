/*
 * Shows the summary of one recorded activity session. onCreate reads per-entry step counts, start
 * and end times, height and weight from the intent extras, derives total steps, active entries,
 * distance, speed and calories, and writes them to text views. init wires the views and, once the
 * chart container has been laid out, calls draw to add a RecordView bar chart of rlist. The share
 * button writes a window capture to a PNG and sends it with the typed text through a chooser.
 * callbackByExchange turns a queryOriginalData response into DateStep rows in slist, then
 * recomputes the figures with getdata.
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
import com.lannetia.Gazella.exchange.ServicesBase;
import com.lannetia.model.DateStep;
import com.lannetia.view.base.RecordView;
import com.elvomex.newband.BaseActivity;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;

public class ActiveRecordActivity extends BaseActivity {
	private TextView activity_caloriesText;
	private TextView activity_walkSpeedText;
	private TextView activity_runDistanceText;
	private TextView activity_runTimeText;
	private TextView activity_walkCountText;
	private TextView activity_start_time_text;
	private TextView activity_end_time_text;
	private Button active_RecordCancelBtn;
	private Button activeRecordShareBtn;
	private EditText activeRecordShareEdit;
	private int ALLSTEP;
	/**
	 * rlist only feeds the chart in draw, while nlist only feeds the statistics computed in
	 * onCreate.
	 */
	private ArrayList<Integer> rlist;
	private ArrayList<Integer> nlist;
	private ArrayList<Integer> newList;
	private ArrayList<DateStep> slist = new ArrayList<DateStep>();
	private RelativeLayout activity_active_rl;
	private RecordView graphView;
	private int graph_ll_width;// 图表布局的宽
	private int height;
	private int weight;
	String starttime;
	String endtime;
	/**
	 * mix and max hold the start and end times as minutes since midnight and are handed to the
	 * chart.
	 */
	int mix;
	int max;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_record_layout);
		init();

		Bundle b = getIntent().getExtras();
		rlist = b.getIntegerArrayList("rlist");
		nlist = b.getIntegerArrayList("nlist");
		starttime = b.getString("starttime");
		String[] stime = StringUtil.toArray(starttime, ":");
		// "08:05" gives 8 * 60 + 5 = 485.
		mix = Integer.parseInt(stime[0]) * 60 + Integer.parseInt(stime[1]);
		// A minute below 10 gets a leading zero, so "8:5" shows as "8:05"; the hour is never
		// padded.
		activity_start_time_text.setText(stime[0]
				+ ":"
				+ (Integer.parseInt(stime[1]) < 10 ? ("0" + stime[1])
						: stime[1]));
		endtime = b.getString("endtime");
		String[] etime = StringUtil.toArray(endtime, ":");
		max = Integer.parseInt(etime[0]) * 60 + Integer.parseInt(etime[1]);
		// The end time is rebuilt from total minutes, e.g. 1385 gives 23 and 5, shown as "23:05".
		int time = Integer.parseInt(etime[0]) * 60 + Integer.parseInt(etime[1]);
		int hours = time / 60;
		int min = time % 60;
		activity_end_time_text
				.setText(hours
						+ ":"
						+ (min < 10 ? ("0" + min + "") : (min + "")));
		String date = b.getString("date");
		 height = b.getInt("height");
		// Weight arrives as a string, so a non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		weight = Integer.parseInt(b.getString("weight"));
		System.out
				.println(starttime + "      " + endtime + "       " + date);
		int s;
		double step_s = 0.0;
		int step = 0;
		double Num = 0;
		double cal = 0;
		int atime = 0;
		int activityTime=0;
		for (int i = 0; i < nlist.size(); i++) {
			 s = nlist.get(i);

			// step_s is the band value that picks the stride divisor below, e.g. s = 90 gives 3.0,
			// which falls in the (2, 3] band.
			step_s = (double) s / 30;
			// Calories for an entry are (weight * 0.0005 + (s/60 - 1) * 0.005) * (s/60) * 60;
			// weight 60 and s = 120 give (0.03 + 0.005) * 2 * 60 = 4.2.
			cal += (weight * 0.0005 + (((double) s / 60) - 1) * 0.005 )
					* ((double) s / 60) * 60;

			// Stride is height / 100 divided by a band divisor, and the bands don't overlap, so
			// exactly one adds per entry; height 170 and s = 60 give step_s 2, stride 1.7 / 5 =
			// 0.34 and 20.4 added.
			if (step_s <= 2) {
				Num = Num + s * ((double)height/100 / 5);
			}
			if (step_s > 2 && step_s <= 3) {
				Num += s * ((double)height/100 / 4);
			}
			if (step_s > 3 && step_s <= 4) {
				Num += s * ((double)height/100 / 3);
			}
			if (step_s > 4 && step_s <= 5) {
				Num += s * ((double)height/100 / 2);
			}
			if (step_s > 5 && step_s <= 6) {
				Num += s * ((double)height/100 / 1.2);
			}
			if(step_s > 6 && step_s <= 8){
				Num += s * (double)height/100;
			}
			// Above 8 the stride grows to 1.2 times height / 100.
			if(step_s > 8){
				Num += s * ((double)height/100 * 1.2);
			}
			step += s;
			// activityTime and atime both count the entries with a positive value.
			if (s > 0) {
				activityTime++;
			}

			if (s > 0) {
				atime++;
			}
		}
		Log.e("height", height+"======");
		
		// Num / 1000 is rounded away from zero to two places, e.g. 1.2341 becomes 1.24.
		BigDecimal ww = new BigDecimal(Num / 1000);
		double www = ww.setScale(2, BigDecimal.ROUND_UP).doubleValue();
		activity_runDistanceText.setText((getDouble(www)));
		BigDecimal calww = new BigDecimal(cal);
		double calwww = calww.setScale(2, BigDecimal.ROUND_UP)
				.doubleValue();
		activity_walkCountText.setText(step + "");
		activity_runTimeText.setText(activityTime + "");
		Log.e("Num====>>>", Num + "");
		Log.e("activityTime====>>>", activityTime + "");
		// Otherwise speed is Num per active entry, e.g. Num 1200 over 10 entries gives 120.00,
		// shown as "120".
		if (Num == 0 && atime <= 0) {
			activity_walkSpeedText.setText("0");
		} else {
			activity_walkSpeedText.setText((getDouble((new BigDecimal(Num / atime)
					.setScale(2, BigDecimal.ROUND_UP).doubleValue()))));
		}
		activity_caloriesText.setText(calwww + "");
	}

	/**
	 * The "#.##" pattern keeps at most two decimals and drops trailing zeros, so 3.10 shows "3.1"
	 * and 2.0 shows "2".
	 */
	private String getDouble(double value) {
		Format f = new DecimalFormat("#.##");
		return f.format(value);
	}

	private void init() {
		activeRecordShareEdit = (EditText) findViewById(R.id.activeRecordShareEdit);
		activity_caloriesText = (TextView) findViewById(R.id.activity_caloriesText);
		activity_walkSpeedText = (TextView) findViewById(R.id.activity_walkSpeedText);
		activity_runDistanceText = (TextView) findViewById(R.id.activity_runDistanceText);
		activity_runTimeText = (TextView) findViewById(R.id.activity_runTimeText);
		activity_walkCountText = (TextView) findViewById(R.id.activity_walkCountText);
		activity_start_time_text = (TextView) findViewById(R.id.activity_start_time_text);
		activity_end_time_text = (TextView) findViewById(R.id.activity_end_time_text);
		active_RecordCancelBtn = (Button) findViewById(R.id.active_RecordCancelBtn);
		active_RecordCancelBtn.setOnClickListener(new mOnClickListener());
		activeRecordShareBtn = (Button) findViewById(R.id.activeRecordShareBtn);
		activeRecordShareBtn.setOnClickListener(new mOnClickListener());
		activity_active_rl = (RelativeLayout) findViewById(R.id.activity_active_rl);
		ViewTreeObserver vto = activity_active_rl.getViewTreeObserver();
		// Global layout fires repeatedly. The first callback removes the listener and records the
		// width, so draw runs only once. rlist is set by onCreate right after init returns, before
		// any layout pass.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (graph_ll_width == 0) {
					activity_active_rl.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					graph_ll_width = activity_active_rl.getWidth();
					Log.e("Width", Integer.toString(activity_active_rl.getWidth()));
					draw(rlist);
				}

			}
		});
	}
	/**
	 * The chart's height comes from the container's layout params, and its width from the measured
	 * width.
	 */
	private void draw(ArrayList<Integer> list) {
		graphView = new RecordView(this, graph_ll_width, activity_active_rl
				.getLayoutParams().height, list);
		graphView.setOneColor(true);
		graphView.setMixtime(mix);
		graphView.setMaxtime(max);
		graphView.setWidth(graph_ll_width); 
		// Bars are scaled so the largest value reaches hMax: with hMax 340 and a peak of 85, x =
		// 4, so a value of 40 becomes 160.
		int hMax = (int) (getResources().getDimension(R.dimen.layout_y_170));
		// This local max shadows the field max, which setMaxtime has already received.
		int max = 0;
		for (int k = 0; k < list.size(); k++) {
			if (list.get(k) > max) {
				max = list.get(k);
			}
		}
		double x = (double) hMax / (double) max;
		ArrayList<Integer> rlist = new ArrayList<Integer>();
		for (int j = 0; j < list.size(); j++) {
			rlist.add((int) (list.get(j) * x));
		}
		// Bar width is the container width divided by the entry count, rounded down, e.g. 720 / 24
		// = 30.
		double www = (double) graph_ll_width / rlist.size();
		int wwww = (int) (new BigDecimal(www).setScale(0, BigDecimal.ROUND_DOWN)
				.doubleValue());
		graphView.setTimes(x);
		// Beyond 50 entries a fixed bar width of 8 replaces the computed one.
		if (rlist.size() > 50) {
			graphView.setGraphData(
					getResources().getColor(R.color.transparent), 8, 1,
					new int[] { Color.rgb(105, 189, 0) }, rlist);
		} else {
			graphView.setGraphData(
					getResources().getColor(R.color.transparent), wwww, 1,
					new int[] { Color.rgb(105, 189, 0) }, rlist);
		}
		activity_active_rl.addView(graphView);
	}
	/**
	 * Recomputes the onCreate figures from the given list and leaves the views untouched when it
	 * is empty. The walk count shows ALLSTEP rather than the summed step.
	 */
	private void getdata(ArrayList<Integer> list) {
		int step = 0;
		int time = 0;
		double distance = 0;

		double step_s = 0.0;
		double cal = 0;
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				step += list.get(i);
				step_s = ((double) list.get(i) / 30);
				double is = ((double) list.get(i)) / 60;
				 cal+=(weight*0.0005+(is-1)*0.005)*is*60;
				if (list.get(i) > 0) {
					time++;
				}
				if (step_s <= 2) {
					// height / 100 is integer division here, so a height of 175 gives 1 before the
					// band divisor applies.
					double h = height / 100 / 5.0;
					distance += list.get(i) * h;
				}
				if (step_s > 2 && step_s <= 3) {
					double h = height / 100 / 4.0;
					distance += list.get(i) * h;
				}
				if (step_s > 3 && step_s <= 4) {
					double h = height / 100 / 3.0;
					distance += list.get(i) * h;
				}
				if (step_s > 4 && step_s <= 5) {
					double h = height / 100 / 2.0;
					distance += list.get(i) * h;
				}
				if (step_s > 5 && step_s <= 6) {
					double h = height / 100 / 1.2;
					distance += list.get(i) * h;
				}
				// Here the 8 boundary belongs to the top band, which multiplies by 1.2.
				if (step_s > 6 && step_s < 8) {
					int h = height/100 ;
					distance += list.get(i) * h;
				}
				if (step_s >= 8) {
					double h = 1.2 * (height / 100);
					distance += list.get(i) * h;
				}
			}
			activity_runTimeText.setText(time + "");
			activity_walkCountText.setText(ALLSTEP + "");
			activity_runDistanceText.setText(getNum(distance / 1000) + "");
			activity_walkSpeedText
					.setText(getNum(distance / 1000) / time + "");
			activity_caloriesText.setText(getNum(cal) + "");
		}

	}

	/**
	 * Rounds away from zero to two decimals, e.g. 0.121 becomes 0.13.
	 */
	private double getNum(double d) {
		return new BigDecimal(d).setScale(2, BigDecimal.ROUND_UP)
				.doubleValue();
	}

	/**
	 * 
	 * 查询步数
	 * 
	 * @throws JException
	 */
	private void queryOriginalData(String Date) throws JException {
		// The reply comes back through callbackByExchange, where it is matched on this service
		// name.
		Uoi request = new Uoi("queryOriginalData");
		request.set("user_id", GazelleApplication.USER_ID);
		request.set("sport_date", Date);
		ServicesBase.connectService(this, request, true);
	}

	@Override
	public void callbackByExchange(Uoi request,
			Uoo response) {
		try {
			// Only responses with a positive iCode are processed.
			if (response != null && response.iCode > 0) {
				if (request.sService.equals("queryOriginalData")) {
					DataSet ds = response.getDataSet("ds");
					// Each row of the "ds" data set becomes a DateStep appended to slist, which
					// this class only ever adds to, so rows accumulate across responses.
					for (int i = 0; i < ds.size(); i++) {
						Row row = (Row) ds.get(i);
						DateStep datestep = new DateStep();
						datestep.setSport_date(row.getString("sport_date"));
						datestep.setPage(row.getString("pager"));
						datestep.setStep_num(row.getString("step_num"));

						slist.add(datestep);
					}

				}
				// getdata runs for any positive response, whatever the service.
				getdata(newList);
			}
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	public File takeScreenShot(View view, String filename) throws Exception {// 截屏
		File file = null;
		// 设置是否可以进行绘图缓存
		view.setDrawingCacheEnabled(true);
		// 如果绘图缓存无法，强制构建绘图缓存
		view.buildDrawingCache();
		// 返回这个缓存视图
		Bitmap bitmap = view.getDrawingCache();

		// 创建一个画布
		Canvas canvas = new Canvas(bitmap);
		// 得到顶部裁剪的高度

		int statusBarHeights = (int) getResources().getDimension(
				R.dimen.layout_y_100);

		// 获取屏幕长和高
		int width = bitmap.getWidth();
		// Crops from the top offset given by layout_y_100, using the application's screen width
		// and its screen height minus layout_y_180.
		int height = bitmap.getHeight();

		// 去掉标题栏
		bitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeights,
				GazelleApplication.SCREEN_WIDTH, GazelleApplication.SCREEN_HEIGHT
						- (int) getResources().getDimension(R.dimen.layout_y_180));

		Paint paint = new Paint();
		paint.setColor(Color.YELLOW);
		// 保存
		canvas.save();
		// 恢复
		canvas.restore();
		try {
			// 获取内置SD卡路径
			File sddir = new File(Environment.getExternalStorageDirectory()
					.getPath());
			if (!sddir.exists()) {
				sddir.mkdirs();
			}
			// 图片文件路径
			String picName = "Plus" + ".png";
			// The capture always goes to "Plus.png" in the external storage root, overwriting the
			// previous one.
			String filePath = Environment.getExternalStorageDirectory()
					.getPath() + File.separator + picName;
			// file is assigned before the stream opens, so a failure while writing still returns
			// this File object.
			file = new File(filePath);
			FileOutputStream os = new FileOutputStream(file);
			if (os != null) {
				// PNG is lossless, so the quality argument of 90 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
				os.close();
			}
		} catch (Exception e) {
			Log.e("tag", e.getCause().toString());
			e.printStackTrace();
		}
		return file;
	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The second setType replaces the first, so the intent is sent as image/png. The
			// stream is attached only when the capture returned a file.
			case R.id.activeRecordShareBtn:
				File f = null;
				try {
					f = takeScreenShot(getWindow().peekDecorView(), Environment
							.getExternalStorageDirectory().getPath());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.setType("image/png");
				if (f != null) {
					Uri uri = Uri.fromFile(f);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
				}
				intent.putExtra(Intent.EXTRA_SUBJECT, "share");
				intent.putExtra(Intent.EXTRA_TEXT, activeRecordShareEdit
						.getText().toString());
				startActivity(Intent.createChooser(intent, getTitle()));
				break;
			// Cancel simply closes the activity.
			case R.id.active_RecordCancelBtn:
				finish();
				break;

			default:
				break;
			}
		}
	}
}
