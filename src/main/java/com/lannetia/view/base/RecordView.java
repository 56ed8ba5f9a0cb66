/*
 * Custom view that draws a step-count bar chart over a time span. While a finger drags across it,
 * the view shows a dashed marker plus an orange label with the time and count of the bar under the
 * finger. setGraphData supplies heights and colours, NumList the count per bar, and setMixtime,
 * setMaxtime and setWidth the range in minutes and the width used for the per-pixel interval.
 * onTouchEvent moves the marker and sets the time text; onDraw draws the bars, finds the bar under
 * the marker and paints the label. Charts with more than 50 bars are scaled to fit.
 */
package com.lannetia.view.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import java.math.BigDecimal;
import java.util.ArrayList;

@SuppressLint("DrawAllocation")
public class RecordView extends View {
    private Context context;
    private int view_width;
    private int view_height;
    private int graphWidth;
    private int graphSpace;
    private int bgColor;
    private ArrayList<Integer> height;
    private int[] graphColor;
    private boolean isOneColor;
    private Paint mPaint;
    private int eventType;
    private int text;
    private int mixtime;
    private int maxtime;
    private int timeSpan;
    private double timeInterval;
    private Class<?> nextActivity;
    private Intent intent;
    /**
     * x and y position the dashed marker and xr and yr the label box; x follows the finger
     * exactly, while xr is kept away from the edges.
     */
    private float x;
    private float y;
    /**
     * Time text for the bar under the finger; null hides the label and marker.
     */
    private String stime;
    private double times;
    private float xr;
    private float yr;
    private int Width;
    private Paint nPaint;
    private ArrayList<Integer> NumList;


    /**
     * Label box and text offsets in pixels, read from dimension resources when the instance is
     * created.
     */
    private int x70 = (int) getResources().getDimension(R.dimen.layout_x_50);
    private int x50 = (int) getResources().getDimension(R.dimen.layout_x_10);
    private int x60 = (int) getResources().getDimension(R.dimen.layout_x_50);
    private int x80 = (int) getResources().getDimension(R.dimen.layout_x_35);
    private int x40= (int) getResources().getDimension(R.dimen.layout_x_17);

    //initial set to default
    public RecordView(Context context, int view_width, int view_height, ArrayList<Integer> list) {
        super(context);
        graphSpace = 10;
        graphWidth = 30;
        bgColor = Color.YELLOW;
        mPaint = null;
        eventType = 0;
        this.context = context;
        this.view_width = view_width;
        this.view_height = view_height;
        // The marker and label start layout_x_98 from the right edge and layout_y_200 above the
        // bottom.
        x = view_width - context.getResources().getDimension(R.dimen.layout_x_98);
        y = view_height - context.getResources().getDimension(R.dimen.layout_y_200);
        xr = view_width - context.getResources().getDimension(R.dimen.layout_x_98);
        yr = view_height - context.getResources().getDimension(R.dimen.layout_y_200);
        // list holds the number shown for each bar and must have at least as many entries as the
        // heights passed to setGraphData.
        NumList = list;
        this.setLayoutParams(new LinearLayout.LayoutParams(view_width, view_height));

        mPaint = new Paint();
        nPaint = new Paint();
    }

    /**
     * onDraw and onTouchEvent read these directly; graphColor needs an entry per bar unless
     * one-colour mode is on.
     */
    public void setGraphData(int bgColor, int graphWidth, int graphSpace, int[] graphColor, ArrayList<Integer> height) {

        this.bgColor = bgColor;
        this.graphWidth = graphWidth;
        this.graphSpace = graphSpace;
        this.graphColor = graphColor;
        this.height = height;
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        canvas.drawColor(bgColor);
        // Minutes covered by the chart, used here and by the time lookup in onTouchEvent.
        timeSpan = maxtime - mixtime;
        mPaint.setAntiAlias(true);

        canvas.clipRect(0, 0, 0 + view_width, 0 + view_height);
        // The saved state lets restore below drop the scaling before the label is drawn in screen
        // pixels.
        canvas.save();
        if (height.size() > 50) {
            // Squeezes large charts: e.g. a width of 1000 px, a layout_x_10 of 10 px and 100 bars
            // give 1010 / 900 ≈ 1.12 horizontally, with heights scaled by 0.96.
            float scaleX = (float) (this.view_width + context.getResources().getDimension(R.dimen.layout_x_10))
                    / (float) (height.size() * 9);
            // Minutes per pixel, rounded up to three decimals; setWidth must give a width that
            // stays nonzero after the scaled gap is taken off, since BigDecimal rejects an
            // infinite or NaN quotient.
            timeInterval = (double) (timeSpan) / ((double) this.Width - graphSpace * scaleX);
            BigDecimal ww = new BigDecimal(timeInterval);
            double www = ww.setScale(3, BigDecimal.ROUND_UP)
                    .doubleValue();
            timeInterval = www;
            canvas.scale(scaleX, 0.96F, 0, 0);
        } else {
            // Unscaled charts divide the span by the whole width; e.g. 480 minutes over 960 px
            // gives 0.5.
            timeInterval = (double) (timeSpan) / Width;
            BigDecimal ww = new BigDecimal(timeInterval);
            double www = ww.setScale(3, BigDecimal.ROUND_UP)
                    .doubleValue();
            timeInterval = www;
        }
        for (int i = 0; height != null && i < height.size(); i++) {
            if (!isOneColor) {
                mPaint.setColor(graphColor[i]);
            } else {
                mPaint.setColor(graphColor[0]);
            }
            // Bar i spans i * (graphWidth + graphSpace) to that point plus graphWidth, rising
            // height.get(i) px from the bottom.
            canvas.drawRect(new Rect(i * graphWidth + i * graphSpace,
                            view_height - height.get(i), i * graphWidth + i
                            * graphSpace + graphWidth, view_height),
                    mPaint);
        }
        canvas.restore();


        // Finds the step count for the bar under the marker; x is in screen pixels, so bar edges
        // are multiplied by the same scaleX used for drawing. When x falls in a gap, text keeps
        // its last value.
        if (height.size() > 50) {
            float scaleX = (float) (this.view_width + context.getResources().getDimension(R.dimen.layout_x_10))
                    / (float) (height.size() * 9);
            for (int i = 0; i < height.size(); i++) {
                int xr = i * graphWidth + i * graphSpace + graphWidth;
                int xl = i * graphWidth + i * graphSpace;
                if (x > xl * scaleX && x < xr * scaleX) {
                    text = NumList.get(i);
                }
            }
        } else {
            for (int i = 0; i < height.size(); i++) {
                int xr = i * graphWidth + i * graphSpace + graphWidth;
                int xl = i * graphWidth + i * graphSpace;
                if (x > xl && x < xr) {
                    text = NumList.get(i);
                    break;
                }
            }
        }
        // The label and marker are drawn only while a drag has set stime.
        if (stime != null) {
            mPaint.setColor(Color.rgb(213, 132, 68));
            mPaint.setTextSize(35);

            canvas.drawRect(this.xr - x70, this.yr + x50,
                    this.xr + x60, this.yr + x80 + x50, mPaint);

            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(25);
            int xy= (int) getResources().getDimension(R.dimen.layout_y_15);

            int texty=(int) getResources().getDimension(R.dimen.layout_y_25);

            canvas.drawText(stime + "", this.xr - x40, y +texty, mPaint);

            // Counts above 1 take the plural string; 0 and 1 take the singular.
            if (text > 1) {
                canvas.drawText(text + getResources().getString(R.string.steps), this.xr - x40,
                        y +texty+ xy, mPaint);
            } else {
                canvas.drawText(text + getResources().getString(R.string.step), this.xr - x40,
                        y +texty+ xy, mPaint);
            }
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.rgb(213, 132, 68));
            paint.setStrokeWidth(5.5f);
            Path path = new Path();
            int effy=(int) getResources().getDimension(R.dimen.layout_y_37);

            // The marker is a vertical segment at x between y = 800 and y + layout_y_37, drawn as
            // 8 px dashes with 8 px gaps.
            path.moveTo(x, 800);
            path.lineTo(x, y + effy);

            PathEffect effects = new DashPathEffect(new float[]{8, 8, 8, 8},
                    8);
            paint.setPathEffect(effects);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only drags update the readout; a lift clears it.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {

            int rw = (int) getResources().getDimension(R.dimen.layout_x_50);
            int rw2 = (int) getResources().getDimension(R.dimen.layout_x_48);

            int vw = 0 ;
            int vw2 = 0;
            // Keeps the label box inside the view: xr stays between layout_x_48 and the width less
            // layout_x_50.
            if(event.getX() > view_width - rw){
                xr = view_width - rw;
            }else if (event.getX() < rw2) {
                xr = rw2;
            } else {
                xr = event.getX();
            }

            // vw and vw2 are 0, so x stays within 0 and view_width; positions outside that range
            // are clamped without refreshing the time text.
            if(event.getX() > view_width - vw){
                x = view_width - vw;
            }else if (event.getX() < vw2) {
                x = vw2;
            } else {
                x = event.getX();

                if (height.size() <= 50) {
                    for (int i = 0; i < height.size(); i++) {
                        int xr = i * graphWidth + i * graphSpace + graphWidth;
                        int xl = i * graphWidth + i * graphSpace;
                        if (x > xl && x < xr) {
                            double b = 0;
                            if (height.size() > 1){
                                // Bars map evenly from mixtime to maxtime, the first at mixtime
                                // and the last at maxtime; e.g. a span of 480 with 9 bars gives 60
                                // minutes per bar. A single bar divides by 1 instead of 0.
                                b = (double) (timeSpan)
                                        / ((height.size() - 1));
                            }else {
                                b = (double) (timeSpan)
                                        / ((height.size()));
                            }

                            // Worked example: mixtime 1320 and bar 3 give 1500 minutes, which is
                            // 25 hours 0 minutes and wraps once to 1:00.
                            double time = mixtime + i * b;
                            int hours = (int) (time / (60));
                            int min = (int) (time % 60);
                            if (hours > 23){
                                hours = hours - 24;
                            }
                            String m = "";
                            if (min < 10) {
                                m = "0" + min;
                            } else {
                                m = min + "";
                            }
                            stime = hours + ":" + m;
                            break;
                        }
                    }
                } else {
                    float scaleX = (float) (this.view_width + context.getResources().getDimension(R.dimen.layout_x_10))
                            / (float) (height.size() * 9);
                    for (int i = 0; i < height.size(); i++) {
                        int xr = i * graphWidth + i * graphSpace + graphWidth;
                        int xl = i * graphWidth + i * graphSpace;
                        if (x > xl * scaleX && x < xr * scaleX) {
                            // Large charts divide by the bar count minus 2 and round up to three
                            // decimals; there is no break, so the last bar that matches x sets
                            // stime.
                            double b = (double) (timeSpan)
                                    / (( height.size() - 2));
                            BigDecimal ww = new BigDecimal(b);
                            b = ww.setScale(3, BigDecimal.ROUND_UP)
                                    .doubleValue();
                            double time = mixtime + i * b;
                            int hours = (int) (time / (60));
                            int min = (int) (time % 60);
                            if (hours > 23){
                                hours = hours - 24;
                            }
                            String m = "";
                            if (min < 10) {
                                m = "0" + min;
                            } else {
                                m = min + "";
                            }
                            stime = hours + ":" + m;
                        }
                    }
                }
            }

            // Redraws so onDraw picks the new bar and label.
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The label disappears at the next redraw, since nothing is invalidated here.
            stime = null;
        }


        // Consuming the down event keeps the drag and lift events coming to this view.
        return true;
    }


///////////complete the onkeydown///////////////////////////

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Key downs and repeats are consumed; key ups are not.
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

    public double getTimes() {
        return times;
    }

    public void setTimes(double times) {
        this.times = times;
    }


    public int getMixtime() {
        return mixtime;
    }

    public void setMixtime(int mixtime) {
        this.mixtime = mixtime;
    }

    public int getMaxtime() {
        return maxtime;
    }

    public void setMaxtime(int maxtime) {
        this.maxtime = maxtime;
    }

    /**
     * Width used in onDraw's minutes-per-pixel calculation, kept separate from view_width.
     */
    public void setWidth(int width) {
        this.Width = width;

    }


    public ArrayList<Integer> getNumList() {
        return NumList;
    }

    public void setNumList(ArrayList<Integer> numList) {
        NumList = numList;
    }


}
