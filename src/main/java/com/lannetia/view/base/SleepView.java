/*
 * Draws a sleep chart as a row of bottom-aligned bars across a minute-of-day window from mintime
 * to maxtime. It marks where sleep first starts with an icon, a dashed line and a clock time, and
 * can mark an alarm time the same way. A caller builds it with fixed pixel dimensions, then
 * supplies bars through setGraphData and the window and alarm through the setters before the view
 * is drawn. onDraw reads height and graphColor directly, so both must be set first. onDraw also
 * recomputes timePerPixel, which onTouchEvent reuses to turn a dragged x position into a clock
 * label, so touch times depend on at least one draw having run.
 */
package com.lannetia.view.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.elvomex.newband.R;

import java.util.ArrayList;

public class SleepView extends View{

	/**
	 * Bar heights in pixels, one per bar; a bar whose height equals the light-sleep or deep-sleep
	 * dimension counts as the start of sleep.
	 */
	private ArrayList<Integer> height;
	private ArrayList<Integer> graphColor;
	private boolean isOneColor;
	private int graphSpace;
	private int graphWidth;
	private int bgColor;
	private Paint mPaint = null;
	private int Width;
	private Context context;
	private int eventType =0;
	private String text;
	private Class<?> nextActivity;
	private Intent intent;
	/**
	 * x is the dragged marker line's x and rx is the label's centre x; ry is the label's baseline,
	 * and y (equal to ry) is where the dashed markers end and the icons are offset from.
	 */
	private float x, y, rx, ry;
	private int view_width, view_height;
	private double times;
	private int labelWidth, labelPaddingX, labelOffsetX, labelHeight,
			labelInsetX;
	/**
	 * Start of the window in minutes of the day, read and written through getMixtime and
	 * setMixtime.
	 */
	private int mintime;
	/**
	 * End of the window in minutes of the day; onDraw replaces 0 with 1440, and a value not
	 * greater than mintime makes the window wrap past midnight.
	 */
	private int maxtime;
	private int totalMinutes;
	/**
	 * Minutes per pixel across the drawable width, written by onDraw and read by onTouchEvent.
	 */
	private double timePerPixel;
	/**
	 * Alarm time in minutes of the day, drawn only while ac is true and actime is below maxtime.
	 */
	private int actime;
	private boolean ac;
	private Paint nPaint;
	
	
	public SleepView(Context context,int view_width,int view_height ) {
		super(context);
		graphSpace = 10;
		graphWidth = 30;
		bgColor = Color.YELLOW;
		mPaint = null;
		eventType = 0;
		labelWidth = (int) getResources()
				.getDimension(R.dimen.layout_x_30);
		labelPaddingX = (int) getResources().getDimension(
				R.dimen.layout_x_20);
		labelOffsetX = (int) getResources().getDimension(
				R.dimen.layout_x_25);
		labelHeight = (int) getResources().getDimension(
				R.dimen.layout_x_35);
		labelInsetX = (int) getResources().getDimension(
				R.dimen.layout_x_17);
		
		this.context = context;
		this.view_width = view_width;
		this.view_height = view_height;
		// The drag marker and its label start 220 px in from the right edge until the first touch
		// moves them.
		x = view_width - 220;
		rx = view_width - 220;
		ry = (int) getResources().getDimension(
				R.dimen.layout_y_25);
		y = ry;
		times = 1;
		android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				view_width, view_height);
		this.setLayoutParams(layoutParams);
		mPaint = new Paint();
		nPaint = new Paint();
		
	}

	public void setGraphData(int bgColor, int graphWidth, int graphSpace,
			ArrayList<Integer> graphColor, ArrayList<Integer> height) {
		this.bgColor = bgColor;
		this.graphWidth = graphWidth;
		this.graphSpace = graphSpace;
		this.graphColor = graphColor;
		this.height = height;
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//时间点上的小图片
		int st = (int)getResources().getDimension(R.dimen.layout_x_10);
		int sl = (int)getResources().getDimension(R.dimen.layout_x_50);
		int z = (int)getResources().getDimension(R.dimen.layout_y_20);
		int t = (int)getResources().getDimension(R.dimen.layout_y_40);
		//虚线
		int y = (int)getResources().getDimension(R.dimen.layout_y_400);

		boolean sleepzz = true;
		float imgx = 0;
		//浅睡和深睡的柱子高度
		int starts = (int)getResources().getDimension(R.dimen.layout_y_105);
		int deepsleep = (int)getResources().getDimension(R.dimen.layout_y_145);
		// An unset end of 0 becomes 1440, so the window runs from mintime to midnight.
		if(maxtime==0){
			maxtime =1440;
		}
		int pleft = (int)getResources().getDimension(R.dimen.layout_x_30);
		int pright = (int)getResources().getDimension(R.dimen.layout_x_35);
		int graphleft = (int)getResources().getDimension(R.dimen.layout_x_20);
		
		//开始画图
		
		if (maxtime > mintime) {
			totalMinutes = maxtime - mintime;
			timePerPixel = ((double) totalMinutes) / (view_width - pright - graphleft);
		} else {
			totalMinutes = 1440 - mintime + maxtime;
			timePerPixel = ((double) totalMinutes) / (view_width - pright - graphleft);

		}
		mPaint.setAntiAlias(true);
		
		//背景
		canvas.drawColor(bgColor);
		canvas.clipRect(0, 0, view_width, view_height);
		mPaint.setTextSize(30);
		canvas.save();
		// Width per bar, not per bar pitch: each pitch of graphWidth + graphSpace becomes pitch *
		// scale pixels. Scaling about graphleft keeps the left margin fixed, and 0.96 about y 0
		// pulls the bar bottoms up off the lower edge.
		float scale = (view_width - graphleft - 80)
				/ (float) height.size();
		canvas.scale(scale, 0.96f, graphleft, 0);
		
		for (int i = 0; i < height.size(); i++) {
			if (!isOneColor) {
				mPaint.setColor(graphColor.get(i));
			} else {
				mPaint.setColor(graphColor.get(i));
			}
			//画图
			canvas.drawRect(new Rect(i * (graphWidth + graphSpace) + graphleft, view_height - height.get(i),
							i * (graphWidth + graphSpace) + graphWidth+graphleft, view_height), mPaint);
			//右面的right
			int x4 = i * (graphWidth + graphSpace) + graphWidth;
			//左面的left
			int x5 = i * (graphWidth + graphSpace) ;
			if(this.x+40>x5){
				
			}
			//从左向右寻找睡着的小图片位置
			if (sleepzz && (height.get(i) == starts || height.get(i) == deepsleep) ) {
				if (i == 0) {
					imgx = graphWidth + graphSpace;
				} else {
					imgx = i * (graphWidth + graphSpace);
				}
				sleepzz =false;
			}
		}
		// The canvas is restored before the bitmap is drawn so the icon is not stretched; imgx is
		// in unscaled units, so it is multiplied by scale by hand.
		canvas.restore();
		//睡眠z小图片
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.sleep_zzz);
		//imgx*scale:小图片左坐标的x  z 是小图片的y偏移
		canvas.drawBitmap(bm,imgx*scale, this.y+z, mPaint);
		mPaint.setColor(Color.rgb(225, 143, 105));
		int w = (int)getResources().getDimension(R.dimen.layout_x_2);
		// Converts the icon's pixel position back to minutes. For example, mintime 1320 plus an
		// offset worth 150 minutes gives 1470, so m is 24, which wraps to 0, and the text is
		// "0:30".
		double time = mintime + (imgx*scale+ w) * timePerPixel;
		int m = (int) (time / 60);
		int n = (int) (time % 60);
		if (m > 23) {
			m = m - 24;
		}
		String minth;
		if (n < 10) {
			minth = "0" + n;
		} else {
			minth = "" + n;
		}
		canvas.drawText(m + ":" + minth, imgx*scale+ graphleft,
				this.y+t, mPaint);
		Paint paint1 = new Paint();
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setColor(Color.rgb(0, 132, 68));
		paint1.setStrokeWidth(5.5f);
		// 创建一个path对象
		Path path1 = new Path();
		path1.moveTo(imgx*scale+graphleft, y);
		path1.lineTo(imgx*scale+ graphleft, this.y+t);
		// 虚线间隔数组
		float[] strokeArray2 = new float[] { 15, 15, 15, 15 };
		// 创建一个dash路径效果对象
		PathEffect effects2 = new DashPathEffect(strokeArray2, 10);
		paint1.setPathEffect(effects2);
		// 绘制
		canvas.drawPath(path1, paint1);
		
		// text is non-null only between a drag move and the finger lifting, so the orange label
		// and its dashed line appear only during a drag.
		if(this.text!=null){
			mPaint.setColor(Color.rgb(213, 132, 68));
			canvas.drawRect(this.rx - labelWidth,
					this.ry - labelPaddingX,
					labelWidth + this.rx,
					labelHeight + this.ry - labelPaddingX, mPaint);
			mPaint.setColor(Color.WHITE);
			canvas.drawText(this.text, this.rx - labelPaddingX, this.ry,
					mPaint);
			
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.rgb(213, 132, 68));
			paint.setStrokeWidth(5.5f);
			// 创建一个path对象
			Path path = new Path();
			path.moveTo(this.x, y);
			path.lineTo(this.x, this.y);
			// 虚线间隔数组
			float[] strokeArray = new float[] { 15, 15, 15, 15 };
			// 创建一个dash路径效果对象
			PathEffect effects = new DashPathEffect(strokeArray, 10);
			paint.setPathEffect(effects);
			// 绘制
			canvas.drawPath(path, paint);
		}
		
		// Turns the alarm minute into a pixel offset from the window start; in the wrapping case,
		// mintime 1320 and actime 420 give (420 + 120) / timePerPixel, the offset for 540 minutes.
		if (ac&&actime<maxtime){
            int actimes ;
            if(maxtime>mintime){
                  int mix = mintime ;
                 actimes = (int) ((actime-mix)/timePerPixel);
            } else {
                  int mix = 1440 -mintime;
                  actimes=(int) ((actime+mix)/timePerPixel);
            }
           
           
            Paint paint = new Paint();
                 paint.setStyle(Paint.Style.STROKE);
                 paint.setColor(Color.rgb(213, 132, 68));
                 paint.setStrokeWidth(5.5f);
                 // 创建一个path对象
                 Path path = new Path();
                 // The fixed 44 px offset matches the x - 44 that onTouchEvent subtracts when
                 // turning a position back into a time.
                 path.moveTo(actimes+44, y);
                 path.lineTo(actimes+44, this.y+t);
                 // 虚线间隔数组
                 float[] strokeArray = new float[] { 15, 15, 15, 15 };
                 // 创建一个dash路径效果对象
                 PathEffect effects = new DashPathEffect(strokeArray, 10);
                 paint.setPathEffect(effects);
                 // 绘制
                 canvas.drawPath(path, paint);

             Bitmap bm3 = BitmapFactory.decodeResource(getResources(),
                      R.drawable.sleep_alarm);
             canvas.drawBitmap(bm3,actimes-st+44, this.y+z, mPaint);
             mPaint.setColor(Color.rgb(225, 143, 105));
             // The alarm time is formatted straight from actime, with the minutes zero-padded.
             int hour1 = actime/60 ;
             int minutes1=actime%60;
             String minth1;
             if (minutes1 < 10) {
                  minth1 = "0" + minutes1;
             } else {
                  minth1 = "" + minutes1;
             }
             String times1=hour1+":"+minth1;
             int p = (int)getResources().getDimension(R.dimen.layout_x_30);
             canvas.drawText(times1,actimes-p+35, this.y+t, mPaint);              
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			
			int rl = (int) getResources().getDimension(
					R.dimen.layout_x_58);
			int rlw = (int) getResources().getDimension(
					R.dimen.layout_x_48);
			
			// Keeps the label centre between rlw and view_width - rl so the label box stays on
			// screen.
			if (event.getX() > view_width - rl) {
				this.rx = view_width - rl;
			} else if (event.getX() <= rlw) {
				this.rx = rlw;
			} else {
				this.rx = event.getX();
			}
			int w = (int) getResources().getDimension(
					R.dimen.layout_x_35);
			int ww = (int) getResources().getDimension(
					R.dimen.layout_x_20);
			// Clamps the marker line; the time text is recomputed only in the unclamped branch, so
			// near either edge the label keeps its last value.
			if (event.getX() > view_width - w) {
				this.x = view_width - w;
			} else if (event.getX() <= ww) {
				this.x = ww;
			} else {
				this.x = event.getX();
			
			// Pixel to minutes: with mintime 1320, x 144 and timePerPixel 1.5, time is 1320 + 150
			// = 1470, shown as "0:30".
			double time = mintime + (this.x-44) * timePerPixel;
			int m = (int) (time / 60);
			int n = (int) (time % 60);
			if (m > 23) {
				m = m - 24;
			}
			String minth;
			if (n < 10) {
				minth = "0" + n;
			} else {
				minth = n + "";
			}
			this.text = m + ":" + minth;
			}
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Clearing text hides the drag label and its line on the next draw.
			this.text = null;
			invalidate();
		}
		// Returning true claims the gesture so the MOVE and UP events keep arriving.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key down is consumed, while onKeyUp returns false so key-up events pass on.
		System.out.println("onkeydown");
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		System.out.println("onkeyup");
		return false;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return true;
	}

	public void setOneColor(boolean isOneColor) {
		this.isOneColor = isOneColor;
	}

	public void setWidth(int width) {
		this.Width = width;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public void setNextActivity(Class<?> nextActivity) {
		this.nextActivity = nextActivity;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public double getTimes() {
		return times;
	}

	public void setTimes(double times) {
		this.times = times;
	}

	public int getMixtime() {
		return mintime;
	}

	public void setMixtime(int mixtime) {
		this.mintime = mixtime;
	}

	public int getMaxtime() {
		return maxtime;
	}

	public void setMaxtime(int maxtime) {
		this.maxtime = maxtime;
	}

	public int getActime() {
		return actime;
	}

	public void setActime(int actime) {
		this.actime = actime;
	}

	public boolean isAc() {
		return ac;
	}

	public void setAc(boolean ac) {
		this.ac = ac;
	}
	


}
