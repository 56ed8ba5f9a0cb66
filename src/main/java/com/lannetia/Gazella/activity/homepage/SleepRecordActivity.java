/*
 * Shows one night's sleep record passed in through the launching Intent: start and end clock
 * times, an optional alarm time and a list of sleep levels, each entry counted as one minute.
 * onCreate reads these extras and fills the duration, light, deep, awake and wake-count fields
 * from the list. It also sends a personal-information request, and the reply handled in
 * callbackByExchange sets the sleep-goal percentage and its colour. List entries are pixel heights
 * matched against three dimension resources to tell deep, light and active minutes apart; draw()
 * maps the same entries to taller bars and colours for a SleepView once a pre-draw pass has given
 * the container's width. The share button captures a cropped screenshot to external storage and
 * offers it, with the user's text, through a send chooser.
 */
package com.lannetia.Gazella.activity.homepage;

import android.annotation.SuppressLint;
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

@SuppressLint("ResourceAsColor")
public class SleepRecordActivity extends BaseActivity {

    private RelativeLayout sleep_record_rl;
    private boolean hasMeasured = false;
    private Button sleepRecordCancelBtn;
    /**
     * Levels from the "sleeplist" extra; each value is expected to equal the layout_y_65,
     * layout_y_35 or layout_y_20 dimension. It is set in onCreate and read later by the pre-draw
     * listener.
     */
    private ArrayList<Integer> sleeplist;
    private ArrayList<Integer> height = new ArrayList<Integer>();
    int[] h = {100, 100, 160, 160, 160, 200, 200, 160, 160, 100, 100, 160, 160, 200, 200, 100};
    public static final int YELLOW = Color.rgb(248, 195, 1);
    public static final int Lightblue = Color.rgb(118, 197, 240);
    public static final int Deepblue = Color.rgb(0, 124, 194);
    int[] colors = {YELLOW, YELLOW, Lightblue, Lightblue, Lightblue, Deepblue, Deepblue, Lightblue, Lightblue, YELLOW, YELLOW, Lightblue, Lightblue, Deepblue, Deepblue, YELLOW};
    private ArrayList<AlarmClock> acList = new ArrayList<AlarmClock>();
    private boolean acSTATE = true;
    private TextView sleepPercentageText;//睡眠百分比

    private TextView sleepTimeText;//入睡时间
    private TextView sleepTimeLengthHoursText;//小时
    private TextView sleepTimeLengthMinText;//分钟
    private TextView sleepTimeHoursText;//睡眠时间小时
    private TextView sleepTimeMinText;//睡眠时间分钟
    private TextView awakeTimeText;//觉醒时间
    private TextView sleepTimeNumText;//觉醒次数
    private TextView TextView8, TextView1, TextView2, TextView33;
    private TextView sleep_start_time, sleep_end_time;

    private TextView Shallow_sleepTimeHoursText;
    private TextView Shallow_sleepTimeMinText;

    //    深度睡眠
    private TextView sleepingTimeMinText;
    private TextView sleepingTimeHoursText;
    private EditText shareEdit;
    private Button shareBtn;
    private ArrayList<DateStep> stepList = new ArrayList<DateStep>();
    private SleepView graphView;
    /**
     * Count of light plus deep entries from onCreate, kept as a field because the profile reply
     * turns it into the goal percentage.
     */
    int sleeptime;
    private boolean ac;
    /**
     * Alarm time as "H:M", or "NN" or null when there is no alarm; parsed only in draw().
     */
    private String alarm;
    private int acTime;
    int movetarget;
    String starttime, endtime;
    /**
     * Sleep goal from the profile reply in half-hour units, since the target in minutes is
     * sleeptarget * 30.
     */
    int sleeptarget;
    /**
     * Start and end as minutes since midnight, handed to the graph as its time range; onCreate
     * declares a local min that shadows this field for the duration math.
     */
    int max, min;

    /**
     * Container width in pixels, stored by the pre-draw listener; while it is zero the graph is
     * drawn on the next pre-draw pass.
     */
    private int graph_ll_width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sleep_record_layout);
        init();
        // Assumes extras are always present; starttime and endtime must be "H:M" strings with
        // numeric parts, or parseInt throws.
        Bundle b = getIntent().getExtras();
        b.getString("date");
        starttime = b.getString("starttime");
        endtime = b.getString("endtime");
        sleeplist = b.getIntegerArrayList("sleeplist");
        alarm = b.getString("alarm");
        String[] time1 = StringUtil.toArray(starttime, ":");
        // Pads the minute to two digits but not the hour, e.g. "7:5" shows as 7:05.
        sleep_start_time.setText(time1[0] + ":" + (Integer.parseInt(time1[1]) < 10 ? "0" + time1[1] : time1[1]));
        ac = b.getBoolean("ac");
        Log.e("LOGCAT", alarm + "=====" + ac);
        String[] stime = StringUtil.toArray(starttime, ":");
        String[] etime = StringUtil.toArray(endtime, ":");
        // The end time goes through minutes and back, e.g. "6:5" gives 365 and is shown as 6:05.
        int time = Integer.parseInt(etime[0]) * 60 + Integer.parseInt(etime[1]);
        int hour = time / 60;
        int minss = time % 60;
        sleep_end_time.setText(hour + ":" + (minss < 10 ? "0" + minss : minss));
        System.out.println(starttime + "=====" + endtime);
        min = Integer.parseInt(stime[0]) * 60 + Integer.parseInt(stime[1]);
        max = Integer.parseInt(etime[0]) * 60 + Integer.parseInt(etime[1]);
        // The request is sent before sleeptime is counted below, and the reply handler reads
        // sleeptime, so the percentage relies on the count being in place when the reply is
        // processed.
        try {
            queryPersonalInformation();
        } catch (JException e1) {
            e1.printStackTrace();
        }
        String[] sttime = StringUtil.toArray(starttime, ":");
        String[] entime = StringUtil.toArray(endtime, ":");
        int stimes = Integer.parseInt(sttime[0]) * 60 + Integer.parseInt(sttime[1]);
        int etimes = Integer.parseInt(entime[0]) * 60 + Integer.parseInt(entime[1]);
        int min;
        // A start later than the end means the night crossed midnight: 23:30 to 6:15 gives 1410
        // and 375, so 1440 - 1410 + 375 = 405 minutes, shown as 6 h 45 min. Equal times give 0.
        if (stimes > etimes) {
            int minth = 1440 - stimes;
            min = etimes + minth;
        } else {
            min = etimes - stimes;
        }
        int hours = min / 60;
        int mins = min % 60;
        sleepTimeLengthHoursText.setText(hours + "");
        sleepTimeLengthMinText.setText(mins + "");

        int gotosleep = 0;
        int avtivity = 0;
        int shallowSleep = 0;
        int deepSleep = 0;
        boolean tosleep = true;
        sleeptime = 0;
        int Num = 0;
        boolean isnum = true;
        // Entries are classified by exact equality with these dimension values; an entry matching
        // none is skipped by every count.
        int deepHeight = (int) getResources().getDimension(R.dimen.layout_y_65);
        int shallowHeight = (int) getResources().getDimension(R.dimen.layout_y_35);
        int activityHeight = (int) getResources().getDimension(R.dimen.layout_y_20);
        for (int i = 0; i < sleeplist.size(); i++) {
            int s = sleeplist.get(i);
            // Each light or deep entry adds one minute of sleep and re-arms the waking counter.
            if (s == shallowHeight || s == deepHeight) {
                sleeptime++;
                isnum = true;
            }
            if (s == shallowHeight) {
                shallowSleep++;
            }

            if (s == deepHeight) {
                deepSleep++;
            }
            if (s == activityHeight) {
                avtivity++;
            }
            // gotosleep counts the active entries before the first entry that is not active, the
            // minutes taken to fall asleep; an all-active list counts every entry.
            if (tosleep) {
                if (s == activityHeight) {
                    gotosleep++;
                } else {
                    tosleep = false;
                }
            }
            // Num counts each active entry that begins an active run after sleep; isnum starts
            // true, so a leading active run counts as well.
            if (isnum && s == activityHeight) {
                Num++;
                isnum = false;
            }
        }
        // Active runs at the very start or end of the night are taken off the waking count.
        // Example: active, light, active, deep, active gives Num 3 in the loop, then 2 after this
        // check and 1 after the next. A one-entry list skips both checks.
        if (sleeplist.size() > 1 && sleeplist.get(0) == activityHeight) {
            if (Num >= 1) {
                Num--;
            }
        }
        if (sleeplist.size() > 1 && sleeplist.get(sleeplist.size() - 1) == activityHeight) {
            if (Num >= 1) {
                Num--;
            }
        }
        // Picks the singular label for zero or one waking and the plural one otherwise.
        if (Num <= 1) {
            TextView8.setText(getResources().getString(R.string.time));
        } else {
            TextView8.setText(getResources().getString(R.string.tims));
        }
        sleepTimeNumText.setText(Num + "");
        // Counts are minutes split into hours and remaining minutes, e.g. 412 becomes 6 and 52;
        // the awake count below is shown unsplit.
        sleepTimeHoursText.setText(sleeptime / 60 + "");
        sleepTimeMinText.setText(sleeptime % 60 + "");
        sleepTimeText.setText(gotosleep + "");
        awakeTimeText.setText(avtivity + "");
        Shallow_sleepTimeHoursText.setText(shallowSleep / 60 + "");
        Shallow_sleepTimeMinText.setText(shallowSleep % 60 + "");
        sleepingTimeMinText.setText(deepSleep % 60 + "");
        sleepingTimeHoursText.setText(deepSleep / 60 + "");

    }

    /**
     * Looks up the views and wires both buttons to one shared listener; it must run after
     * setContentView and before onCreate writes into these views.
     */
    private void init() {
        TextView8 = (TextView) findViewById(R.id.TextView8);
        shareEdit = (EditText) findViewById(R.id.shareEdit);
        TextView1 = (TextView) findViewById(R.id.TextView1);
        TextView2 = (TextView) findViewById(R.id.TextView2);
        TextView33 = (TextView) findViewById(R.id.TextView33);
        shareBtn = (Button) findViewById(R.id.shareBtn);
        shareBtn.setOnClickListener(new mOnClickListener());
        sleepPercentageText = (TextView) findViewById(R.id.sleepPercentageText);
        sleepTimeText = (TextView) findViewById(R.id.sleepTimeText);
        sleepTimeLengthHoursText = (TextView) findViewById(R.id.sleepTimeLengthHoursText);
        sleepTimeLengthMinText = (TextView) findViewById(R.id.sleepTimeLengthMinText);
        sleepTimeHoursText = (TextView) findViewById(R.id.sleepTimeHoursText);
        sleepTimeMinText = (TextView) findViewById(R.id.sleepTimeMinText);
        awakeTimeText = (TextView) findViewById(R.id.awakeTimeText);
        sleepTimeNumText = (TextView) findViewById(R.id.sleepTimeNumText);
        Shallow_sleepTimeMinText = (TextView) findViewById(R.id.Shallow_sleepTimeMinText);
        Shallow_sleepTimeHoursText = (TextView) findViewById(R.id.Shallow_sleepTimeHoursText);
        sleepingTimeMinText = (TextView) findViewById(R.id.sleepingTimeMinText);
        sleepingTimeHoursText = (TextView) findViewById(R.id.sleepingTimeHoursText);
        sleep_record_rl = (RelativeLayout) findViewById(R.id.sleep_record_rl);
        ViewTreeObserver vto = sleep_record_rl.getViewTreeObserver();
        // Draw the graph once the layout width is known
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                // Only a pass with no stored width draws, so once a nonzero width is stored later
                // passes skip it. The listener fires after onCreate returns, so sleeplist, min,
                // max and alarm are already set.
                if (graph_ll_width == 0) {
                    graph_ll_width = sleep_record_rl.getMeasuredWidth();
                    Log.e("wwwwwwwwww", "111111111====" + graph_ll_width);
                    // getWidth replaces the measured width read just above, and this value is the
                    // one used as the graph width.
                    graph_ll_width = sleep_record_rl.getWidth();
                    Log.e("wwwwwwwwww", "2222222222====" + graph_ll_width);
                    draw(sleeplist);
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });
        sleep_start_time = (TextView) findViewById(R.id.sleep_start_time);
        sleep_end_time = (TextView) findViewById(R.id.sleep_end_time);
        sleepRecordCancelBtn = (Button) findViewById(R.id.sleepRecordCancelBtn);
        sleepRecordCancelBtn.setOnClickListener(new mOnClickListener());

    }

    /**
     * Builds a SleepView sized to the display width minus 60 by the container's layout height,
     * gives it the time range and alarm, converts the levels to bar heights and colours, and adds
     * it to the container. Each call adds another view.
     */
    private void draw(ArrayList<Integer> list) {
        graphView = new SleepView(this, getWindowManager().getDefaultDisplay().getWidth() - 60, sleep_record_rl.getLayoutParams().height);

        graphView.setMixtime(min);
        graphView.setMaxtime(max);

        graphView.setWidth(graph_ll_width);

        // Null or "NN" turns the alarm marker off; otherwise "H:M" becomes minutes since midnight,
        // e.g. "6:30" gives 390.
        if (alarm != null && !alarm.equals("NN")) {
            String[] time = StringUtil.toArray(alarm, ":");
            int timeMin = Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
            Log.e("timeMin", "======" + timeMin);
            graphView.setActime(timeMin);
            graphView.setAc(true);
        } else {
            graphView.setAc(false);
        }
        int yellow = Color.rgb(248, 195, 0);
        int blue = Color.rgb(117, 197, 240);
        int DeepBlue = Color.rgb(0, 124, 195);
        int deepHeight = (int) getResources().getDimension(R.dimen.layout_y_65);
        int shallowHeight = (int) getResources().getDimension(R.dimen.layout_y_35);
        int activityHeight = (int) getResources().getDimension(R.dimen.layout_y_20);
        int deep = (int) getResources().getDimension(R.dimen.layout_y_145);
        int sleep = (int) getResources().getDimension(R.dimen.layout_y_105);
        int activity = (int) getResources().getDimension(R.dimen.layout_y_80);
        ArrayList<Integer> slist = new ArrayList<Integer>();
        ArrayList<Integer> color = new ArrayList<Integer>();
        // Deep maps to layout_y_145 in dark blue, light to layout_y_105 in light blue, active to
        // layout_y_80 in yellow. Unmatched entries are dropped, so slist and color stay
        // index-aligned but may be shorter than the input.
        for (int i = 0; i < list.size(); i++) {
            int h = list.get(i);
            if (h == deepHeight) {
                slist.add(deep);
                color.add(DeepBlue);
            }
            if (h == shallowHeight) {
                slist.add(sleep);
                color.add(blue);
            }
            if (h == activityHeight) {
                slist.add(activity);
                color.add(yellow);
            }
        }

        double weidth = 1;
        if (slist.size() != 0) {
            weidth = (double) graph_ll_width / (double) (slist.size());
        }
        Log.e("11111111111", "wwwwwwwwwww===>" + weidth);
        BigDecimal weidthDecimal = new BigDecimal(weidth);
        int barWidth = (int) weidthDecimal.setScale(0, BigDecimal.ROUND_UP).doubleValue();

        // Hands the view the index-aligned colour and height lists; adding it to the container is
        // what shows it.
        graphView.setGraphData(getResources().getColor(R.color.transparent), 1, 0, color, slist);
        sleep_record_rl.addView(graphView);
    }

    /**
     * Shared by the cancel and share buttons, dispatching on the clicked view's id.
     */
    private class mOnClickListener implements View.OnClickListener {
        // 有参事件，点击事件的实现
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sleepRecordCancelBtn:
                    finish();
                    break;
                case R.id.shareBtn:

                    File f = null;
                    try {
                        // A failed capture leaves f null, and the share then goes out with text
                        // only.
                        f = takeScreenShot(getWindow().peekDecorView(), Environment.getExternalStorageDirectory().getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // setType replaces the earlier type, so the intent carries image/png.
                    intent.setType("image/png");
                    if (f != null) {
                        Uri uri = Uri.fromFile(f);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                    intent.putExtra(Intent.EXTRA_SUBJECT, "share");
                    intent.putExtra(Intent.EXTRA_TEXT, shareEdit.getText().toString());

                    // The chooser is titled with the activity's title.
                    SleepRecordActivity.this.startActivity(Intent.createChooser(intent, getTitle()));
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void callbackByExchange(Uoi uoi, Uoo uoo) {
        try {
            // Only a successful reply, with iCode above zero, for the queryPersonalInformation
            // service is used; anything else is ignored.
            if (uoo != null && uoo.iCode > 0) {
                if (uoi.sService.equals("queryPersonalInformation")) {
                    DataSet ds = uoo.getDataSet("ds");
                    // With several rows the last one's sleeptarget wins; an empty value falls back
                    // to 16, i.e. 480 minutes (8 h) after the * 30 below.
                    for (int i = 0; i < ds.size(); i++) {
                        Row row = (Row) ds.get(i);
                        if (!(row.getString("sleeptarget").equals(""))) {
                            sleeptarget = Integer.parseInt(row.getString("sleeptarget"));
                        } else {
                            sleeptarget = 16;
                        }

                    }
                    int target = sleeptarget * 30;
                    sleepTimeHoursText.setText(sleeptime / 60 + "");
                    sleepTimeMinText.setText(sleeptime % 60 + "");
                    // Goal reached as a truncated percentage: 360 minutes against a 480-minute
                    // target gives 75.
                    int times = (int) (sleeptime / (double) target * 100);
                    Log.e("Target===>>", sleeptime + "=======" + target);
                    sleepPercentageText.setText(times + "");
                    // Bands: above 75 green, 50 to 75 inclusive yellow, below 50 red-orange. They
                    // do not overlap, so one colour applies, e.g. 75 is yellow and 76 green.
                    if (times > 75) {
                        sleepTimeHoursText.setTextColor(Color.rgb(0, 136, 41));
                        sleepTimeMinText.setTextColor(Color.rgb(0, 136, 41));
                        sleepPercentageText.setTextColor(Color.rgb(0, 136, 41));
                        TextView1.setTextColor(Color.rgb(0, 136, 41));
                        TextView2.setTextColor(Color.rgb(0, 136, 41));
                        TextView33.setTextColor(Color.rgb(0, 136, 41));
                    }
                    if (times >= 50 && times <= 75) {
                        sleepTimeHoursText.setTextColor(Color.rgb(247, 196, 1));
                        sleepTimeMinText.setTextColor(Color.rgb(247, 196, 1));
                        sleepPercentageText.setTextColor(Color.rgb(247, 196, 1));
                        TextView1.setTextColor(Color.rgb(247, 196, 1));
                        TextView2.setTextColor(Color.rgb(247, 196, 1));
                        TextView33.setTextColor(Color.rgb(247, 196, 1));
                    }
                    if (times < 50) {
                        sleepTimeHoursText.setTextColor(0xffE53706);
                        sleepTimeMinText.setTextColor(0xffE53706);
                        sleepPercentageText.setTextColor(0xffE53706);
                        TextView1.setTextColor(0xffE53706);
                        TextView2.setTextColor(0xffE53706);
                        TextView33.setTextColor(0xffE53706);
                    }

                }
            }
        } catch (JException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the user's id to the queryPersonalInformation service; callbackByExchange picks out
     * the reply by that service name.
     */
    private void queryPersonalInformation() throws JException {
        Uoi uoi = new Uoi("queryPersonalInformation");
        uoi.set("user_id", GazelleApplication.USER_ID);
        ServicesBase.connectService(this, uoi, false);
    }

    /**
     * 生成图像
     *
     * @param v
     * @param filePath
     * @throws Exception
     */
    public File takeScreenShot(View v, String filePath) throws Exception {
        File file = null;
        // Renders the view through its drawing cache so the current screen is available as a
        // bitmap.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();
        Canvas canvas = new Canvas(bitmap);
        // 得到bitmap的高度
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int top = (int) getResources().getDimension(R.dimen.layout_y_100);
        // Crops from layout_y_100 pixels down, at full screen width, with a height of the screen
        // height minus layout_y_180; the crop must fit inside the captured bitmap or createBitmap
        // throws.
        bitmap = Bitmap.createBitmap(bitmap, 0, top, GazelleApplication.SCREEN_WIDTH, GazelleApplication.SCREEN_HEIGHT - (int) getResources().getDimension(R.dimen.layout_y_180));
        Paint paint = new Paint();
        paint.setColor(Color.YELLOW);
        canvas.save();
        canvas.restore();
        // 保存图像
        try {
            File sddir = new File(Environment.getExternalStorageDirectory().getPath());
            if (!sddir.exists()) {
                sddir.mkdirs();
            }
            // A fixed file name in the external storage root, so each share overwrites the
            // previous image.
            file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "Plus" + ".png");
            FileOutputStream fos = new FileOutputStream(file);// 输出流
            if (fos != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.close();
            }
        } catch (Exception e) {
            Log.e("tag", String.valueOf(e.getCause()));
            e.printStackTrace();
        }
        return file;
    }
}
