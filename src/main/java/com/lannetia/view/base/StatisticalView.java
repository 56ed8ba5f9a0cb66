/*
 * Draws a plain bar chart of bottom-aligned bars laid out left to right from x 0, each optionally
 * labelled near the top with a date and a month line, and can open another activity when tapped. A
 * caller fixes the pixel size in the constructor, then sets bars with setGraphData and labels with
 * setDatelist and setMonthList. onDraw reads these on every redraw without scaling, so bars beyond
 * view_width are clipped. The touch handler acts only when a finger lifts and eventType is 1.
 */
package com.lannetia.view.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.elvomex.newband.R;

import java.util.ArrayList;

public class StatisticalView extends View {
	private ArrayList<Integer> height;
	private ArrayList<Integer> graphColor;
	private boolean isOneColor;
	private int graphSpace = 10;
	private int graphWidth = 30;
	private int bgColor = Color.YELLOW;
	private Paint mPaint = null;
	private Context context;
	private int eventType = 0;

	private Class<?> nextActivity;

	private int view_width, view_height;
	private Intent intent;
	private ArrayList<String> datelist;
	private ArrayList<String> monthList;

	/**
	 * @param context
	 * @param view_width
	 *            The width of the view
	 * @param view_height
	 *            The height of the view
	 */
	@SuppressLint("NewApi")
	public StatisticalView(Context context, int view_width, int view_height) {
		super(context);
		this.context = context;
		this.view_width = view_width;
		this.view_height = view_height;
		android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				view_width, view_height);
		this.setLayoutParams(layoutParams);
		mPaint = new Paint();

	}

	/**
	 * @param bgColor
	 *            a RGB color
	 * @param graphWidth
	 * @param graphSpace
	 * @param graphColor
	 *            colors of the bars
	 * @param height
	 *            AL (Integers)
	 */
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
		canvas.drawColor(bgColor);
		mPaint.setAntiAlias(true);
		canvas.clipRect(0, 0, view_width, view_height);
		canvas.save();
		// With no height list, only the background is drawn.
		if (height != null) {
			for (int i = 0; i < height.size(); i++) {
				// In one-colour mode every bar takes the first colour in graphColor; otherwise bar
				// i takes colour i.
				if (!isOneColor) {
					mPaint.setColor(graphColor.get(i));
				} else {
					mPaint.setColor(graphColor.get(0));
				}
				// Bar i spans i * (graphWidth + graphSpace) to that plus graphWidth; with width 30
				// and space 10, bar 2 covers x 80 to 110, rising height.get(i) from the bottom.
				canvas.drawRect(
						new Rect(i * (graphWidth + graphSpace), view_height
								- height.get(i), i * (graphWidth + graphSpace)
								+ graphWidth, view_height), mPaint);
				// Only bars with a matching date entry get labels, so any bars beyond datelist's
				// length stay unlabelled.
				if (datelist != null && i < datelist.size()) {
					mPaint.setTextSize(getResources().getDimension(
							R.dimen.layout_x_15));
					mPaint.setColor(Color.WHITE);

					// With a month list, the month takes the upper baseline (layout_x_15) and the
					// date moves down to layout_x_27; otherwise the date takes the upper baseline.
					// The two leading spaces indent the date from the bar's left edge.
					if (monthList != null && monthList.size() > 0) {
						canvas.drawText("  " + datelist.get(i), i
								* (graphWidth + graphSpace),
								getResources().getDimension(
										R.dimen.layout_x_27), mPaint);
						canvas.drawText(monthList.get(i), i
								* (graphWidth + graphSpace),
								getResources().getDimension(
										R.dimen.layout_x_15), mPaint);
					} else {
						canvas.drawText("  " + datelist.get(i), i
								* (graphWidth + graphSpace),
								getResources().getDimension(
										R.dimen.layout_x_15), mPaint);
					}
				}

			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// If both are set, both activities are started, nextActivity first and then intent.
			if (eventType == 1) {
				if (nextActivity != null) {
					context.startActivity(new Intent(context, nextActivity));
				}
				if (intent != null) {
					context.startActivity(intent);
				}
			}
		}
		// Returning true claims the gesture so the ACTION_UP event reaches this handler.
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

	public ArrayList<String> getDatelist() {
		return datelist;
	}

	public void setDatelist(ArrayList<String> datelist) {
		this.datelist = datelist;
	}

	public ArrayList<String> getMonthList() {
		return monthList;
	}

	public void setMonthList(ArrayList<String> monthList) {
		this.monthList = monthList;
	}

}
