/*
 * Shows one recorded exercise session. onCreate reads the session's step lists, start and end
 * times, height and weight from the launching Intent, then derives total steps, distance,
 * calories, active count and average pace from the per-entry step list. The bar graph waits for
 * the first layout pass, because draw needs the measured width of active_rl. The three buttons do
 * separate jobs: one returns a cancel result, one opens ExerciseEdotprActivity for editing, and
 * one shares a cropped screenshot saved as a PNG. The edit screen's reply comes back through
 * onActivityResult under request code 1. Two server queries feed callbackByExchange, which matches
 * replies by service name to fill slist or relabel type and intensity.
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
import java.util.ArrayList;

/**
 * 运动记录页面
 */
public class ExerciseRecordActivity extends BaseActivity {

	private TextView runTimeText, runDistanceText, walkSpeedText, walkCountText,
			caloriesText, starttimetext, endtimetext, active_record_type,
			activity_intensity_textview;
	private Button activeRecordBtn, activeRecordShareBtn, activeRecordCancelBtn;
	private EditText activeRecordShareEdit;

	private RelativeLayout active_rl;
	private RecordView graphView;

	/**
	 * Stays 0 until the layout listener in onCreate reads active_rl's width; draw sizes the graph
	 * and the bar spacing from it.
	 */
	private int graph_ll_width;// 运动记录中详情的宽度

	/**
	 * stepList is what the graph draws and what the edit screen receives, while sList is what the
	 * totals in onCreate are summed from.
	 */
	private ArrayList<Integer> stepList;
	private ArrayList<Integer> sList;
	private ArrayList<Integer> newList;
	String starttime;
	String endtime;
	String date;
	String state;
	/**
	 * Start and end as minutes since midnight, e.g. "7:5" gives 7*60+5 = 425; both are passed to
	 * the graph as its time range.
	 */
	private int max;
	private int mix;
	private double times;
	private int height;
	private int weight;// 身高，体重
	private String type;
	private String intensity;

	/**
	 * Filled by callbackByExchange with one DateStep per row of a queryOriginalData reply; entries
	 * accumulate across replies.
	 */
	private ArrayList<DateStep> slist = new ArrayList<DateStep>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercise_record_layout);
		init();
		// rlist, nlist, starttime, endtime, height and weight must be present; the times must be
		// in H:M form and height and weight must be strings Integer.parseInt accepts.
		Bundle b = getIntent().getExtras();
		stepList = b.getIntegerArrayList("rlist");
		sList = b.getIntegerArrayList("nlist");

		starttime = b.getString("starttime");
		String type = b.getString("type");

		active_record_type.setText(new StringBuilder().append(getResources()
				.getString(R.string.Youhave)).append(" ").append(type)
				.toString());
		String run = b.getString("run");

		activity_intensity_textview.setText(run);

		String[] stime = StringUtil.toArray(starttime, ":");
		mix = Integer.parseInt(stime[0]) * 60 + Integer.parseInt(stime[1]);

		// The minute part is zero-padded for display, so "7:5" shows as "7:05".
		starttimetext
				.setText(new StringBuilder().append(stime[0]).append(":")
						.append(Integer.parseInt(stime[1]) < 10 ? "0"
								+ stime[1] : stime[1]).toString());

		endtime = b.getString("endtime");
		times = b.getDouble("times");

		String[] etime = StringUtil.toArray(endtime, ":");
		max = Integer.parseInt(etime[0]) * 60
				+ Integer.parseInt(etime[1]);
		int summax = Integer.parseInt(etime[0]) * 60
				+ Integer.parseInt(etime[1]);

		// Going back through hours and minutes pads the end time the same way, e.g. "8:5" gives
		// 485, shown as "8:05".
		int hours = summax / 60;
		int minites = summax % 60;

		endtimetext.setText(new StringBuilder().append(hours).append(":")
				.append(minites < 10 ? "0" + minites : minites).toString());

		date = b.getString("date");
		state = b.getString("state");
		height = Integer.parseInt(b.getString("height"));
		weight = Integer.parseInt(b.getString("weight"));

		Log.e("hhhhhh", "height===" + height);
		Log.e("wwwwww", "weight===" + weight);

		System.out.println(starttime + "      " + endtime + "       " + date);

		ViewTreeObserver vto = active_rl.getViewTreeObserver();
		// Width is 0 before the first layout pass, so the graph is drawn here; the listener
		// removes itself, and the width check keeps draw to a single call.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (graph_ll_width == 0) {
							active_rl.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							graph_ll_width = active_rl.getWidth();// 设置控件宽度
                            draw(stepList);
							Log.e("Width",
									Integer.toString(active_rl.getWidth()));
						}
					}
				});

		int allstepnum = 0;
		double distance = 0;
		double calories = 0;
		double stepLength = 0;
		int movetime = 0;

		Log.e("", "stepList.size()========" + sList.size());
		Log.e("", height + "----------------");

		// Each entry's stride is a fraction of height chosen by k = steps/30. With height 170 and
		// 120 steps, k = 4 falls in (3,4], so stride = 1.7/3 ≈ 0.567 m and the entry adds about 68
		// m. Above k = 8 the stride is 1.2 × height, and zero counts fall in the first band.
		for (int i = 0; i < sList.size(); i++) {
			Log.e("", "sList.get(i)====" + String.valueOf(sList.get(i)));
			allstepnum = allstepnum + sList.get(i);
			double k = sList.get(i) / 30.0;
			if (k <= 2) {

				stepLength = ((double) height / 100.0) / 5.0;
				distance = distance + sList.get(i) * stepLength;

			}
			if (k <= 3 && k > 2) {

				stepLength = ((double) height / 100.0) / 4.0;
				distance = distance + sList.get(i) * stepLength;

			}
			if (k <= 4 && k > 3) {

				stepLength = ((double) height / 100.0) / 3.0;
				distance = distance + sList.get(i) * stepLength;

			}
			if (k <= 5 && k > 4) {

				stepLength = ((double) height / 100.0) / 2.0;
				distance = distance + sList.get(i) * stepLength;

			}
			if (k <= 6 && k > 5) {

				stepLength = ((double) height / 100.0) / 1.2;
				distance = distance + sList.get(i) * stepLength;

			}
			if (k <= 8 && k > 6) {

				stepLength = (double) height / 100.0;
				distance = distance + sList.get(i) * stepLength;

			}
			if (k > 8) {

				stepLength = (double) height / 100.0 * 1.2;
				distance = distance + sList.get(i) * stepLength;

			}
			Log.e("", "moveNum====>" + distance
					+ "   (double) height / 100.0)===" + (double) height
					/ 100.0);
			// Calories per entry are (0.0005·weight + (a−1)·0.005)·a·60 with a = steps/60; for
			// weight 60 and 120 steps, a = 2 gives (0.03 + 0.005)·2·60 = 4.2.
			double a = sList.get(i) / 60.0;// 计算每分钟有多少步。
			calories = calories
					+ (0.0005 * weight + (a - 1.0) * 0.005)
					* a * 60.0;
			// movetime counts entries with any steps; it is shown as the run time and used as the
			// pace divisor.
			if (sList.get(i) > 0) {
				movetime = movetime + 1;
			}
		}

		// Distance is rounded up to whole centimetres before converting to km: 1234.561 m becomes
		// 1234.57, shown as "1.23".
		BigDecimal fb = new BigDecimal(distance);
		double roundedDistance = fb.setScale(2, BigDecimal.ROUND_UP).doubleValue();
		runDistanceText.setText(String.valueOf(getDouble(roundedDistance / 1000.0)));

		BigDecimal fb4 = new BigDecimal(calories);
		// The int cast drops the fraction but the value stays a double, so 4.2 displays as "4.0".
		calories = (int) fb4.setScale(2, BigDecimal.ROUND_UP).doubleValue();

		caloriesText.setText(new StringBuilder().append(calories).toString());

		walkCountText.setText(allstepnum + "");
		runTimeText.setText(String.valueOf(movetime));

		// Pace is metres per active entry; with no active entry, 0/0 is NaN, which the string
		// check replaces with "0".
		String walk = getDouble(distance / movetime);
		System.out.println("walk============" + walk);
		if (walk.equals("NaN")) {
			walkSpeedText.setText("0");
		} else {
			walkSpeedText.setText(getDouble(distance / movetime));
		}

	}

	/**
	 * Formats with at most two decimals and no trailing zeros, e.g. 1.5 gives "1.5" and 2.0 gives
	 * "2".
	 */
	private String getDouble(double de) {
		DecimalFormat df = new DecimalFormat("#.##");
		if (df.format(de) == null) {
			return "0";
		}
		return df.format(de);
	}

	private void init() {
		runTimeText = (TextView) findViewById(R.id.runTimeText);
		runDistanceText = (TextView) findViewById(R.id.runDistanceText);
		walkCountText = (TextView) findViewById(R.id.walkCountText);
		walkSpeedText = (TextView) findViewById(R.id.walkSpeedText);
		caloriesText = (TextView) findViewById(R.id.walkSpeedText);
		starttimetext = (TextView) findViewById(R.id.starttime);
		endtimetext = (TextView) findViewById(R.id.endtime);
		active_record_type = (TextView) findViewById(R.id.active_record_type);
		activity_intensity_textview = (TextView) findViewById(R.id.activity_intensity_textview);

		caloriesText = (TextView) findViewById(R.id.caloriesText);
		walkCountText = (TextView) findViewById(R.id.walkCountText);
		runTimeText = (TextView) findViewById(R.id.runTimeText);

		active_rl = (RelativeLayout) findViewById(R.id.active_rl);

		activeRecordCancelBtn = (Button) findViewById(R.id.activeRecordCancelBtn);
		activeRecordBtn = (Button) findViewById(R.id.activeRecordBtn);
		// One listener type serves all three buttons by switching on the view id.
		activeRecordCancelBtn.setOnClickListener(new ExerciseClickListener());
		activeRecordBtn.setOnClickListener(new ExerciseClickListener());
		activeRecordShareBtn = (Button) findViewById(R.id.activeRecordShareBtn);
		activeRecordShareBtn.setOnClickListener(new ExerciseClickListener());
		activeRecordShareEdit = (EditText) findViewById(R.id.activeRecordShareEdit);
	}

	private class ExerciseClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.activeRecordCancelBtn:
				// 取消按钮
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putBoolean("type", true);
				b.putBoolean("istrue", true);
				intent.putExtras(b);
				setResult(5555, intent);
				Log.e("================", "锻炼界面=============================");
				finish();
				break;
			case R.id.activeRecordBtn:
				// 编辑按钮
				Intent intent1 = new Intent(ExerciseRecordActivity.this,
						ExerciseEdotprActivity.class);
				Bundle b1 = new Bundle();
				b1.putString("date", date);
				b1.putString("starttime", starttime);
				b1.putString("endtime", endtime);
				b1.putString("state", state);
				b1.putIntegerArrayList("list", stepList);
				intent1.putExtras(b1);
				startActivityForResult(intent1, 1);
				break;
			case R.id.activeRecordShareBtn:
				// 分享按钮
				File tFile = null;
				// If the screenshot throws, tFile stays null and the share goes out with only
				// subject and text.
				try {
					tFile = takeScreenShot(getWindow().peekDecorView(),
							android.os.Environment
									.getExternalStorageDirectory().getPath());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent it = new Intent(Intent.ACTION_SEND);
				it.setType("text/plain");
				// The second setType replaces the first, so the Intent is sent as image/png.
				it.setType("image/png");
				if (tFile != null) {
					Uri uri = Uri.fromFile(tFile);
					it.putExtra(Intent.EXTRA_STREAM, uri);
				}
				it.putExtra(Intent.EXTRA_SUBJECT, "share");
				it.putExtra(Intent.EXTRA_TEXT,
						activeRecordShareEdit.getText().toString()); // 添加分享内容
				startActivity(Intent.createChooser(it, getTitle()));
				break;
			}
		}
	}

	/**
	 * Scales every value so the largest reaches the layout_y_170 height. With tempHeight 340 and a
	 * peak of 85, temptimes is 4 and a value of 20 becomes 80.
	 */
	private void draw(ArrayList<Integer> mdata) {
		graphView = new RecordView(ExerciseRecordActivity.this,
				graph_ll_width, active_rl.getLayoutParams().height, mdata);
		graphView.setOneColor(true);
		graphView.setMixtime(mix);
		graphView.setMaxtime(max);
		graphView.setWidth(graph_ll_width);
		int tempHeight = (int) getResources().getDimension(R.dimen.layout_y_170);

		int max = 0;
		for (int i = 0; i < mdata.size(); i++) {
			if (mdata.get(i) > max) {
				max = mdata.get(i);
			}
		}
		double temptimes = (double) tempHeight / (double) max;
		ArrayList<Integer> rlist = new ArrayList<Integer>();
		for (int m = 0; m < mdata.size(); m++) {
			rlist.add((int) (mdata.get(m) * temptimes));
		}

		// Spacing is the width split evenly over the bars and truncated, so 600 px over 40 bars
		// gives 15; an empty list gives 0.
		double gap = rlist.size() == 0 ? 0 : graph_ll_width / (double) rlist.size();
		BigDecimal fb = new BigDecimal(gap);
		int step = (int) fb.setScale(0, BigDecimal.ROUND_DOWN).doubleValue();

		graphView.setTimes(temptimes);
		// Above 50 bars, the spacing argument is fixed at 8 instead of the computed step.
		if (rlist.size() > 50) {
			graphView.setGraphData(
					getResources().getColor(R.color.transparent), 8, 1,
					new int[] { Color.rgb(229, 39, 35) }, rlist);
		} else {
			graphView.setGraphData(
					getResources().getColor(R.color.transparent), step, 1,
					new int[] { Color.rgb(229, 39, 35) }, rlist);
		}
		active_rl.addView(graphView);
	}

	private double getNum(double num) {
		double result = 0.0;
		BigDecimal fb = new BigDecimal(num);
		fb.setScale(2, BigDecimal.ROUND_UP).doubleValue();
		return result;
	}

	// 请求原始数据接口
	private void queryOriginalData(String date_) throws JException {
		// The reply is handled in callbackByExchange, which checks the service name set here.
		Uoi req = new Uoi("queryOriginalData");
		req.set("user_id", GazelleApplication.USER_ID);
		req.set("sport_date", date_);
		ServicesBase.connectService(this, req, true);
	}

	// 请求运动类型
	private void queryActivityType(String date_, String time_)
			throws JException {
		Uoi req = new Uoi("queryActivityType");
		req.set("user_id", GazelleApplication.USER_ID);
		req.set("date", date_);
		req.set("time", time_);
		ServicesBase.connectService(this, req, true);
	}

	@Override
	public void callbackByExchange(Uoi request, Uoo response) {
		if (response == null) {
			return;
		}
		// A positive iCode is treated as success; any other reply is ignored.
		if (response.iCode > 0) {
			try {
				DataSet ds;
				if (request.sService.equals("queryOriginalData")) {
					ds = response.getDataSet("ds");
					for (int i = 0; i < ds.size(); i++) {
						final Row row = (Row) ds.get(i);
						DateStep dateStep = new DateStep();
						dateStep.setSport_date(row.getString("sport_date"));
						dateStep.setPage(row.getString("pager"));
						dateStep.setStep_num(row.getString("step_num"));
						slist.add(dateStep);
					}
				}

				if (request.sService.equals("queryActivityType")) {
					ds = response.getDataSet("ds");
					// With several rows, the last row's type and intensity win.
					for (int i = 0; i < ds.size(); i++) {
						final Row row = (Row) ds.get(i);
						type = row.getString("type");
						intensity = row.getString("intensity");
					}

					if (type != null) {
						active_record_type.setText("您已经" + type + "了");
					}
					if (intensity != null) {
						activity_intensity_textview.setText(intensity);
					}

				}
			} catch (JException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// The edit screen's 2222 result carries type and intensity, which replace the fields
			// and relabel both views.
			if (resultCode == 2222) {
				Bundle b = data.getExtras();
				type = b.getString("type");// 锻炼类型
				intensity = b.getString("intensity");

				active_record_type.setText(new StringBuilder().append(
						getResources().getString(R.string.Youhave))
						.append(" ").append(type).toString());

				activity_intensity_textview.setText(intensity);
			}
			break;
		default:
			break;

		}
	}

	/**
	 * 截屏
	 */
	public File takeScreenShot(View view, String Img_Path) throws Exception {
		File tFile = null;
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		Canvas canvas = new Canvas(bitmap); // 创建画布
		bitmap.getWidth();
		bitmap.getHeight();
		// Crops the drawing cache starting layout_y_100 below the top, at full screen width, with
		// height equal to screen height minus layout_y_180. It uses the screen size that
		// HomePage.onCreate stores in GazelleApplication. The crop must fit inside the cached
		// bitmap, or createBitmap throws.
		bitmap = Bitmap.createBitmap(bitmap, 0, (int) getResources().getDimension(R.dimen.layout_y_100) + 0, GazelleApplication.SCREEN_WIDTH,
				GazelleApplication.SCREEN_HEIGHT - (int) getResources().getDimension(R.dimen.layout_y_180));
		Paint paint = new Paint();
		paint.setColor(Color.YELLOW);// 载入画笔
		canvas.save(); // 保存画布
		canvas.restore();
		try {
			File tDocDir = new File(
					android.os.Environment.getExternalStorageDirectory()
							.getPath());
			if (!tDocDir.exists()) {
				tDocDir.mkdirs();
			}

			// The path is fixed to Plus.png at the root of external storage, so each share
			// overwrites the previous image.
			tFile = new File(android.os.Environment.getExternalStorageDirectory()
					.getPath() + File.separator + "Plus" + ".png");
			FileOutputStream out = new FileOutputStream(tFile);
			if (out != null) {
				// PNG is lossless, so the quality value 90 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.close();
			}
		} catch (Exception e) {
			Log.e("tag", e.getCause().toString());
			e.printStackTrace();
		}
		return tFile;
	}

}
