/*
 * Custom view that paints a vertical bar chart from lists of heights and colours on a solid
 * background, and can launch an activity or intent when a finger lifts. setGraphData supplies the
 * lists that onDraw reads, setSleep picks the horizontal scale, setOneColor chooses one colour for
 * all bars or one per bar, and setEventType(1) enables the tap actions. As a Runnable it can run
 * on its own thread to redraw the view every 100 ms.
 */
package com.lannetia.view.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.elvomex.newband.BaseFragment;

import java.util.ArrayList;

public class HomeView extends View implements Runnable {
	
	private Context context;
	private BaseFragment fragment;
	private int view_width;
	private int view_height;
	private int graphWidth;
	private int graphSpace;
	private int bgColor;
	private ArrayList<Integer> height;
	private ArrayList<Integer> graphColor;
	private boolean isOneColor;
	private Paint mPaint;
	private int eventType ; // 1是启动意图事件;
	private Class<?> nextActivity;
	private Intent intent;
	private Activity activity;
	private boolean isSleep;//是否是睡眠

	
    //initial set to default
	@SuppressLint("NewApi")
	public HomeView(Context context, int view_width, int view_height) {
		super(context);
		// Defaults until setGraphData replaces them: 30 px bars with 10 px gaps on yellow.
		graphSpace = 10;
		graphWidth = 30;
		bgColor = Color.YELLOW;
		mPaint = null;
		eventType = 0;
		this.context = context;
		this.view_width = view_width;
		this.view_height = view_height;
		
		this.setLayoutParams(new LinearLayout.LayoutParams(view_width, view_height));
		
		mPaint = new Paint();
	}
	
	/**
	 * onDraw reads these lists on every frame, so call this before the view is drawn; graphColor
	 * needs one entry per bar, or at least one in one-colour mode.
	 */
	public void setGraphData(int bgColor, int graphWidth, int graphSpace, ArrayList<Integer> graphColor, ArrayList<Integer> height) {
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
		
		canvas.drawColor(bgColor);
    	
    	mPaint.setAntiAlias(true);
    	
    	canvas.clipRect(0, 0, 0 + view_width, 0 + view_height);
        canvas.save();
        // 在这里调整X轴坐标，参数对应如下 canvas.scale(sx, sy, px, py);
        //当scaleX = 0.8, scaleY = 1.2时，表示横坐标缩小，纵坐标增大。
        // 缩放系数
        if (!isSleep) {
            // Shrinks x so the bars fit in the width minus 80 px; e.g. width 1080 with 100 bars
            // gives 1000 / 1100 ≈ 0.91, while sleep mode divides by the bar count alone, giving
            // 1000 / 100 = 10.
            float scaleX = (float) (this.view_width - 80)
                    / (float) (height.size() * 11);
            canvas.scale(scaleX, 1, 0, 0);
        }else{
        	float scaleX = (float) (this.view_width - 80)
                    / (float) (height.size());
            canvas.scale(scaleX, 1, 0, 0);
        }
        // Bar i starts at i * (graphWidth + graphSpace) and rises height.get(i) px from the bottom
        // edge; with the defaults, bar 2 covers x 80 to 110 before scaling.
        for (int i = 0; height != null && i < height.size(); i++) {
        	if (!isOneColor) {
            	mPaint.setColor(graphColor.get(i));
			}else {
				mPaint.setColor(graphColor.get(0));
			}
        	        	
        	//先画x坐标再画y坐标 长方形
            canvas.drawRect(new Rect(i * graphWidth + i * graphSpace, 
            					view_height - height.get(i), 
            							i * graphWidth + i * graphSpace + graphWidth, view_height), 
            							mPaint);
        }
        
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The test reduces to ACTION_UP. With eventType 1 a lift starts nextActivity, and also the
		// stored intent if both are set; the intent goes through the fragment with request code 1
		// when one is attached.
		if (event.getAction() != MotionEvent.ACTION_MOVE && event.getAction() == MotionEvent.ACTION_UP) {
			if (eventType == 1) {
				if (nextActivity != null) {
					Log.e("=====", "come in startActiviyt");
					context.startActivity(new Intent(context, nextActivity));
				}
				if (intent != null) {
					if (fragment != null) {
						Log.e("====", "come in startActivityForResult");
						fragment.startActivityForResult(intent, 1);
					}else{
						context.startActivity(intent);
					}
				}
			}
		}
		// Consuming every event keeps the gesture coming to this view up to the lift.
		return true;
	}

	public BaseFragment getFragment() {
		return fragment;
	}

	public void setFragment(BaseFragment fragment) {
		this.fragment = fragment;
	}
	
///////////complete the onkeydown///////////////////////////

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		System.out.println("onkeydown");
		return true;
	}
	
	
	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		System.out.println("onkeyup");
		return false;
	}
	
	
	@Override
	public boolean onKeyMultiple(final int keyCode, final int repeatCount, final KeyEvent event) {
		return true;
	}
	
///////////////////////////////////////////////////////////////////////
	
	public void setOneColor(boolean isOneColor) {
		this.isOneColor = isOneColor;
	}

	
	///////Intent//////////////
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

	@Override
	public void run() {
		// Each pass sleeps 100 ms and then calls postInvalidate, which may be called off the UI
		// thread; an interrupt during sleep restores the flag, so the loop ends after one last
		// redraw.
		while (!Thread.currentThread().isInterrupted()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			postInvalidate();
		}
		
	}

	public boolean isSleep() {
		return isSleep;
	}

	public void setSleep(boolean isSleep) {
		this.isSleep = isSleep;
	}
	
}
