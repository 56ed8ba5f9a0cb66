/*
 * Runs one sync session with a Bluetooth LE band: it connects to the stored device, steps the band
 * through a fixed request chain, and decodes, stores and uploads each day's per-minute steps,
 * activity states and alarms. Band replies reach mHandler as message 0 with raw bytes, and each
 * reply's ASCII prefix picks the next request: battery, clock, phone-alert status, file index,
 * then, day by day, the step, status and alarm files. Watchdog threads post -1 or 404, progress
 * threads post 110, and 113 closes with result 5555. callbackByExchange fills the profile and the
 * per-date sync flags the handler reads.
 */
package com.lannetia.Gazella.synchronous;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.StringUtil;
import com.lannetia.Gazella.activity.homepage.HomeFragmentActivity;
import com.lannetia.Gazella.exchange.ServicesBase;
import com.lannetia.Gazella.services.NetService;
import com.lannetia.Gazella.utils.MathUtils;
import com.lannetia.model.User_info;
import com.elvomex.newband.BluetoothInstruction;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("NewApi")
public class HomeSynchronousActivity extends ActivityBase {
    /**
     * Raw step-file packets, the replies starting with 'P', for the day being synchronised. Eighty
     * of them make a full day and trigger the status-file request. The list is cleared after the
     * day is processed.
     */
    ArrayList<byte[]> FILElist = new ArrayList<byte[]>();
    /**
     * Packets of the file index reply. Once two have arrived, their 3-byte dates are parsed into
     * filetime.
     */
    ArrayList<byte[]> FILENList = new ArrayList<byte[]>();
    /**
     * Only ever cleared, in clearList.
     */
    ArrayList<byte[]> SLEEPList = new ArrayList<byte[]>();

    /**
     * Status-file packets (prefix STA) for the current day. Each holds state markers from byte 5
     * on, and the last packet is flagged by 'E' at index 3.
     */
    ArrayList<byte[]> otherList = new ArrayList<byte[]>();

    /**
     * Alarm-file packets (prefix ALTI). The first one triggers processing of the whole day, and
     * its bytes from index 4 are read as hour/minute pairs.
     */
    ArrayList<byte[]> alarmList = new ArrayList<byte[]>();

    /**
     * State change points decoded from otherList, each written as the state letter, the hour and
     * ':' plus the minute in plain decimal, e.g. "S22:30" or "A6:5". An entry's interval runs
     * until the next entry's start.
     */
    ArrayList<String> staList = new ArrayList<String>();
    private double HistoryWalkNum = 0;
    private int HistoryWalkTime = 0;
    private double HistoryRunNum = 0;
    private int HistoryRunTime = 0;
    private double HistoryRunMax = 0;

    /**
     * 扫描蓝牙
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback()
    {
        // Scan results are handed to the UI thread before matching, so the message is sent from
        // there.
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi,
                             final byte[] scanRecord)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    Log.e("", "device=====" + device.getAddress());
                    // The stored value is compared with the hardware address, so
                    // GazelleApplication.UUID holds a device address here. Other devices are
                    // ignored, and the scan keeps running until case 1, case -1, onPause or the
                    // back key stops it.
                    if (device.getAddress() != null && device.getAddress().equals(GazelleApplication.UUID))
                    {
                        Message msg=new Message();
                        msg.what=109;
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }
    };
    private boolean isFileTimeOut = false;

    /**
     * Drives the session: the message code selects the step, and data replies (code 0) are
     * dispatched by their ASCII prefix. An InterruptedException from any sleep inside ends
     * handling of that message only.
     */
    private Handler mHandler = new Handler()
    {
        @SuppressLint({ "ResourceAsColor", "HandlerLeak", "SimpleDateFormat" })
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                switch (msg.what)
                {
                    // Message 1 is never posted by this class. On it the scan stops, and after a
                    // two-second pause the battery query opens the request chain.
                    case 1:
                        bluetoothAdapter.stopLeScan(mLeScanCallback);
                        istrue = true;
                        Thread.sleep(2000L);
                        if (istrue)
                        {
                            sendBattery();

                            // The old thread is flagged to stop counting and a fresh 20-second
                            // TimeOutThread takes over, so the deadline restarts from the battery
                            // request.
                            if (timeOutThread != null)
                            {
                                timeOutThread.istimeOut = true;
                            }
                            timeOutThread = new TimeOutThread();
                            timeOutThread.start();
                        }
                        break;
                    // Message 0 carries one raw reply packet in obj. Each byte is cast to a char
                    // so the ASCII command prefix can be matched, e.g. bytes 'T','I','M','E' give
                    // "TIME". Bytes above 127 become sign-extended chars but still keep their
                    // position.
                    case 0:
                        System.out.println("返回数据");
                        byte[] result = (byte[]) msg.obj;
                        String str = "";
                        for (int i = 0; i < result.length; i++) {

                            char s=(char) result[i];
                            String str1=String.valueOf(s);

                            str +=str1;

                        }

                        // Any reply stops both watchdogs. mThread_2 is restarted only when a day's
                        // file request goes out, and timeOutThread only in case 1, MyTask or the
                        // retry button.
                        if (mThread_2 != null) {
                            mThread_2.isStop = true;
                        }
                        if (timeOutThread != null) {
                            timeOutThread.istimeOut = true;
                        }

                        // The band's answer to the clock command. From here on a timeout ends the
                        // session through isLose instead of reconnecting, and the phone-alert
                        // status is requested next.
                        if (str.substring(0, 4).equals("TIME")) {
                            System.out.println("TIME=====>>>" + str);
                            isLose = true;
                            sendPhone();
                        }
                        // Reply to PHONESTATUS: the sixth character picks the label. 'E' sets
                        // isPhoneCall true and 'D' sets it false; any other value leaves label and
                        // flag unchanged, yet the chain still moves on.
                        if (str.substring(0, 5).equals("PHONE"))
                        {
                            if (str.substring(5, 6).equals("E")) {
                                syn_call_text.setText(getResources().getString(
                                        R.string.IncomingCallAlertOFF));
                                isPhoneCall = true;
                            } else if (str.substring(5, 6).equals("D")) {
                                syn_call_text.setText(getResources().getString(
                                        R.string.IncomingCallAlertON));
                                isPhoneCall = false;
                            }

                            // The window grows to the taller layout_y_225 height and the progress
                            // pane replaces the search pane before the file index is requested.
                            int h = (int) getResources().getDimension(
                                    R.dimen.layout_y_225);
                            p.height = h;
                            getWindow().setAttributes(p);


                            syn_search_Rl.setVisibility(View.GONE);
                            SYN_cancel_Rl.setVisibility(View.GONE);
                            syn_progressbar_rl.setVisibility(View.VISIBLE);
                            sendFileN();

                        }
                        else if (str.substring(0, 1).equals("P"))
                        {
                            FILElist.add(result);
                            // Exactly 80 packets make a day's step file. Only then is the status
                            // file for the same date, filetime[saveNum], requested with that
                            // date's three bytes.
                            if (FILElist.size() == 80)
                            {

                                isFileTimeOut = false;

                                byte[] newB = new byte[3];

                                newB[0] = filetime.get(saveNum)[0];
                                newB[1] = filetime.get(saveNum)[1];
                                newB[2] = filetime.get(saveNum)[2];


                                sendSta(newB);
                            }

                        }

                        // Index reply listing the dates stored on the band; it arrives as two
                        // packets, and the second starts the per-day cycle.
                        if (str.substring(0, 4).equals("FILE"))
                        {
                            if (mThread_2 != null) {
                                mThread_2.isStop = true;
                            }

                            FILENList.add(result);
                            // Dates are read as 3-byte year/month/day groups starting at offset 5
                            // of each packet. A group whose first byte is 0 counts as an empty
                            // slot and is skipped.
                            if (FILENList.size() == 2)
                            {
                                for (int i = 0; i < FILENList.size(); i++)
                                {
                                    for (int j = 5; j < FILENList.get(i).length; j += 3)
                                    {
                                        byte[] b = new byte[3];
                                        b[0] = FILENList.get(i)[j];
                                        b[1] = FILENList.get(i)[j + 1];
                                        b[2] = FILENList.get(i)[j + 2];

                                        if (b[0] != 0x00)
                                        {
                                            filetime.add(b);
                                        }
                                    }

                                }

                                // Orders the dates oldest first by the key y*10000+m*100+d, e.g.
                                // year byte 1, month 3, day 5 gives 10305. Swapping whenever an
                                // earlier slot holds the larger key leaves the smallest remaining
                                // date at each position.
                                for (int i = 0; i < filetime.size(); i++)
                                {
                                    for (int j = (i + 1); j < filetime.size(); j++)
                                    {
                                        byte[] b = filetime.get(i);
                                        String time = "" + (b[0] * 10000 + b[1] * 100 + b[2]);
                                        byte[] nextBytes = filetime.get(j);
                                        String nexttime = "" + (nextBytes[0] * 10000 + nextBytes[1] * 100 + nextBytes[2]);

                                        if (Integer.parseInt(time) > Integer.parseInt(nexttime))
                                        {
                                            byte[] by = filetime.get(i);
                                            filetime.set(i, filetime.get(j));
                                            filetime.set(j, by);
                                        }

                                    }
                                }


                                // Band dates the server already reports with synchronous "1" are
                                // removed. The comparison string is the year byte followed by
                                // two-digit month and day, e.g. month 3 and day 5 become "03" and
                                // "05".
                                for (int i = 0; i < isSynList.size(); i++)
                                {

                                    for (int f = 0; f < filetime.size(); f++) {
                                        byte[] b = filetime.get(f);

                                        int y = b[0];
                                        int m = b[1];
                                        int d = b[2];
                                        String month;
                                        if (m < 10) {
                                            month = "0" + m;
                                        } else {
                                            month = m + "";
                                        }
                                        String day;
                                        if (d < 10) {
                                            day = "0" + d;
                                        } else {
                                            day = d + "";
                                        }

                                        String time = y + month + day;

                                        if (isSynList.get(i).date.equals(time) && !isSynList.get(i).Syn.equals("") && isSynList.get(i).Syn != null && isSynList.get(i).Syn.equals("1")) {

                                            filetime.remove(f);

                                        }
                                    }

                                }

                                // 没有要同步的日子
                                if (filetime.size() == 0) {
                                    // Nothing left to send: message 113 returns a success result,
                                    // and the break leaves the switch so no file request goes out.
                                    Message msgs = new Message();
                                    msgs.what = 113;
                                    mHandler.sendMessage(msgs);
                                    break;
                                }

                                // saveNum indexes the day in progress; at 0 it is the oldest
                                // remaining date. The list row shows month and day as raw numbers,
                                // e.g. "3-5".
                                byte[] newB = new byte[3];

                                newB[0] = filetime.get(saveNum)[0];
                                newB[1] = filetime.get(saveNum)[1];
                                newB[2] = filetime.get(saveNum)[2];
                                synDate.add(getResources()
                                        .getString(R.string.Synchronizing) + " " + filetime.get(saveNum)[1] + "-" + filetime.get(saveNum)[2]
                                        + "...");
                                adapter.notifyDataSetChanged();

                                // A half-second pause on the main thread before the first file
                                // request.
                                Thread.sleep(500L);
                                sendFile(newB);


                                // A fresh mThread watchdog guards this request; if no reply stops
                                // it within 20 seconds, message 404 follows.
                                if (mThread_2 != null) {
                                    mThread_2.setStop();
                                }
                                mThread_2 = new mThread();
                                mThread_2.start();

                                // Each day gets an equal share of 99 percent by integer division,
                                // e.g. 4 days give 24 each, so the bar moves about 24 per finished
                                // day and the final loop runs it past 99.
                                progress = 99 / filetime.size();
                                isInterrupt = false;

                                // Animates the bar toward this day's share by posting 110 every
                                // 350 ms. It stops once pro exceeds progress*(saveNum+1) or a
                                // failure sets isInterrupt.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        while (pro <= progress * (saveNum + 1)) {
                                            Message msg = new Message();
                                            msg.what = 110;
                                            mHandler.sendMessage(msg);

                                            try {
                                                Thread.sleep(350L);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }

                                            if (isInterrupt) {
                                                break;
                                            }
                                        }
                                    }

                                }.start();

                            }
                        }
                        // Status-file packets accumulate until one carries 'E' at index 3, which
                        // marks the last; after a one-second pause the alarm file for the same
                        // date is requested.
                        if ((str.substring(0, 3).equals("STA")))
                        {
                            System.out.println("result======>>>" + result);
                            otherList.add(result);
                            System.out.println("otherList.size()=====>>>" + otherList.size());

                            if (str.substring(3, 4).equals("E"))
                            {
                                Thread.sleep(1000L);

                                byte[] newB = new byte[3];

                                newB[0] = filetime.get(saveNum)[0];
                                newB[1] = filetime.get(saveNum)[1];
                                newB[2] = filetime.get(saveNum)[2];

                                sendAlarm(newB);
                            }

                        }
                        // Battery reply: byte 7 is the charge percentage, and the days estimate
                        // allows 5 percent per day, e.g. 73 gives 14 by integer division. After a
                        // one-second pause the clock is sent.
                        if (str.substring(0, 7).equals("BATTERY"))
                        {
                            int battery = result[7];
                            int battDay = battery / 5;

                            syn_battery_text.setText(getResources()
                                    .getString(R.string.BatteryLife)
                                    + " "
                                    + battery
                                    + "% "
                                    + getResources().getString(R.string.about1)
                                    + " "
                                    + battDay
                                    + " "
                                    + getResources().getString(R.string.dayslift));

                            istimeout = false;
                            Thread.sleep(1000L);

                            sendTime();
                        }
                        // The alarm reply closes a day's transfer. With the step, status and alarm
                        // data in hand, the day is decoded, stored and uploaded, then the next
                        // date is requested.
                        if (str.substring(0, 4).equals("ALTI"))
                        {

                            alarmList.add(result);

                            ArrayList<Steps> dataToNetStep = new ArrayList<Steps>();
                            ArrayList<ExerciseType> typeToNet = new ArrayList<ExerciseType>();
                            // Runs on the first alarm packet only. The per-day lists are cleared
                            // at the end of processing, so the next day's first alarm packet again
                            // gives size 1.
                            if ((alarmList.size() == 1)) {

                                // Status packets are scanned byte by byte from offset 5. A byte
                                // equal to 'S', 'A', 'R' or 'P' marks a state change and is
                                // followed by its hour and minute bytes.
                                for (int i = 0; i < otherList.size(); i++)
                                {
                                    for (int j = 5; j < otherList.get(i).length; j++)
                                    {

                                        char c = (char) otherList.get(i)[j];

                                        String sss = String.valueOf(c);
                                        if ((sss.equals("S")) || (sss.equals("A"))
                                                || (sss.equals("R")) || (sss.equals("P")))
                                        {
                                            staList.add(sss + otherList.get(i)[j + 1] + ":"
                                                    + otherList.get(i)[j + 2]);

                                            // For an 'S' entry, each hour/minute pair of the alarm
                                            // packet from index 4 is tested. The last one whose
                                            // hour lies between this entry's start hour and the
                                            // byte at j+4 is kept; "NN" means no pair matched.
                                            if (sss.equals("S")) {

                                                byte[] alarmtime = alarmList.get(0);

                                                String alarm = "NN";

                                                for (int k = 4; k < alarmtime.length; k += 2) {

                                                    int timehours = alarmtime[k];
                                                    int timemin = alarmtime[k + 1];

                                                    // This bound keeps the read at j+4 inside the
                                                    // packet; near the end of a packet no alarm is
                                                    // matched.
                                                    if ((j + 5) < otherList.get(i).length) {
                                                        if ((timehours >= otherList.get(i)[j + 1])
                                                                && (timehours <= otherList.get(i)[j + 4])) {

                                                            alarm = timehours + ":" + timemin;
                                                        }

                                                    }


                                                }

                                                // Each state entry is stored with the date as the
                                                // year byte plus zero-padded month and day. Only 'S'
                                                // entries send a matched alarm; the others send the
                                                // text "null". A failing call is printed and the
                                                // scan continues.
                                                try {
                                                    int year = filetime.get(saveNum)[0];
                                                int mon = filetime.get(saveNum)[1];
                                                int day = filetime.get(saveNum)[2];
                                                String month;
                                                if (mon < 10) {

                                                    month = "0" + mon;

                                                } else {

                                                    month = mon + "";
                                                }
                                                String days;
                                                if (day < 10) {
                                                    days = "0" + day;
                                                } else {
                                                    days = day + "";
                                                }
                                                    addActivityType(year + month + days, sss, (otherList.get(i)[j + 1] + ":" + otherList.get(i)[j + 2]), alarm);
                                                } catch (JException e) {
                                                    e.printStackTrace();
                                                }


                                            }
                                            else
                                            {
                                                try {
                                                    int year = filetime.get(saveNum)[0];
                                                    int mon = filetime.get(saveNum)[1];
                                                    int day = filetime.get(saveNum)[2];
                                                    String month;
                                                    if (mon < 10) {

                                                        month = "0" + mon;
                                                    } else {

                                                        month = mon + "";
                                                    }
                                                    String days;
                                                    if (day < 10) {
                                                        days = "0" + day;
                                                    } else {
                                                        days = day + "";
                                                    }
                                                    addActivityType(year + month + days, sss, (otherList.get(i)[j + 1] + ":" + otherList.get(i)[j + 2]), "null");
                                                } catch (JException e) {
                                                    e.printStackTrace();
                                                }

                                            }


                                        }

                                    }
                                }

                                int y =  filetime.get(saveNum)[0];
                                int m = filetime.get(saveNum)[1];
                                int d = filetime.get(saveNum)[2];

                                // Rebuilds per-hour step strings: each step packet becomes hex,
                                // its first two bytes are skipped, and every later byte is one
                                // minute's unsigned count. Sixty values joined by commas form one
                                // hour, e.g. "0,12,5,...,0"; a trailing group shorter than sixty
                                // is not added.
                                ArrayList<String> steplist = new ArrayList<String>();
                                String step_str = "";
                                int number = 0;
                                for (int i = 0; i < FILElist.size(); i++) {

                                    String step = MathUtils.bytes2HexString(FILElist.get(i));
                                    for (int j = 4; j < step.length(); j += 2) {
                                        String steps = step.substring(j, j + 2);
                                        String s = "" + Integer.parseInt(steps, 16);
                                        step_str += s;

                                        if (number < 59) {
                                            step_str += ",";
                                            number++;
                                        } else if (number >= 59) {

                                            steplist.add(step_str);
                                            number = 0;
                                            step_str = "";
                                        }

                                    }

                                }

                                // 存入数据库
                                for (int q = 0; q < steplist.size(); q++) {

                                    // Each hour string becomes a Steps row for the upload, with
                                    // its index q as the hour, and is also stored through
                                    // addOriginalData. A JException is printed and the loop goes
                                    // on with the next hour.
                                    try {
                                        int year = filetime.get(saveNum)[0];
                                        int mon = filetime.get(saveNum)[1];
                                        int day = filetime.get(saveNum)[2];
                                        String month;
                                        if (mon < 10) {

                                            month = "0" + mon;
                                        } else {

                                            month = mon + "";
                                        }
                                        String days;
                                        if (day < 10) {
                                            days = "0" + day;
                                        } else {
                                            days = day + "";
                                        }
                                        Steps steps = new Steps();
                                        steps.sport_date = year + month + days;
                                        steps.hour = q + "";
                                        steps.step = steplist.get(q);

                                        dataToNetStep.add(steps);

                                        addOriginalData(year + month + days, q + "",
                                                steplist.get(q));
                                    } catch (JException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // 累计运动数据
                                int steps = 0;
                                double distance = 0;
                                double cal = 0;
                                // The field now holds the hour strings of the day just processed.
                                MyStepList = steplist;

                                // Sums steps inside each 'S' or 'P' interval, which ends at the
                                // next entry's start or at 23:59 for the last entry.
                                int sleepsteps = 0;
                                for (int i = 0; i < staList.size(); i++) {

                                    String state = staList.get(i).substring(0, 1);
                                    String times1 = staList.get(i).substring(1);
                                    String[] starttime1 = StringUtil.toArray(times1, ":");
                                    int starthour1 = Integer.parseInt(starttime1[0]);
                                    int startmin1 = Integer.parseInt(starttime1[1]);
                                    int endhour1;
                                    int endmin1;
                                    if (((i + 1) < staList.size())) {
                                        String etimes = staList.get(i + 1).substring(1);
                                        String[] endtime = StringUtil.toArray(etimes, ":");

                                        endhour1 = Integer.parseInt(endtime[0]);
                                        endmin1 = Integer.parseInt(endtime[1]);

                                    } else {
                                        endhour1 = 23;
                                        endmin1 = 59;

                                    }
                                    int year = filetime.get(saveNum)[0];
                                    int mon = filetime.get(saveNum)[1];
                                    int day = filetime.get(saveNum)[2];
                                    String month;
                                    if (mon < 10) {

                                        month = "0" + mon;
                                    } else {

                                        month = mon + "";
                                    }
                                    String days;
                                    if (day < 10) {
                                        days = "0" + day;
                                    } else {
                                        days = day + "";
                                    }
                                    // Every state entry becomes an ExerciseType row with HHmm
                                    // times, ending at the next entry's start or 2359 for the
                                    // last, e.g. "S22:30" followed by "A6:5" gives 2230 to 0605.
                                    ExerciseType ex = new ExerciseType();
                                    ex.date = year + month + days;
                                    ex.begintime = (starthour1 < 10 ? "0" + starthour1
                                            : starthour1)
                                            + ""
                                            + (startmin1 < 10 ? "0" + startmin1 : startmin1);
                                    ex.endtime = (endhour1 < 10 ? "0" + endhour1 : endhour1)
                                            + ""
                                            + (endmin1 < 10 ? "0" + endmin1 : endmin1);
                                    ex.type = state;
                                    typeToNet.add(ex);
                                    if ((state.equals("S")) || (state.equals("P"))) {

                                        String times = staList.get(i).substring(1);
                                        String[] starttime = StringUtil.toArray(times, ":");
                                        int starthour = Integer.parseInt(starttime[0]);
                                        int startmin = Integer.parseInt(starttime[1]);
                                        int endhour;
                                        int endmin;


                                        if (((i + 1) < staList.size())) {
                                            String etimes = staList.get(i + 1).substring(1);
                                            String[] endtime = StringUtil.toArray(etimes, ":");

                                            endhour = Integer.parseInt(endtime[0]);
                                            endmin = Integer.parseInt(endtime[1]);

                                        } else {
                                            endhour = 23;
                                            endmin = 59;

                                        }

                                        // Walks minute by minute from the start hour and minute,
                                        // and resets the minute to 0 after the first hour.
                                        // Reaching the end hour and minute pushes j and k past
                                        // their bounds, which ends both loops.
                                        for (int j = starthour; j < steplist.size(); j++) {
                                            String[] step = StringUtil.toArray(steplist
                                                    .get(j), ",");

                                            for (int k = startmin; k < step.length; k++) {
                                                sleepsteps += Integer.parseInt(step[k]);
                                                if ((j == (endhour))
                                                        && (k == (endmin))) {
                                                    j = steplist.size();
                                                    k = step.length;
                                                    break;
                                                }
                                            }

                                            startmin = 0;

                                        }


                                    }


                                }

                                //将运动数据转放入集合
                                ArrayList<ArrayList<Integer>> slist = new ArrayList<ArrayList<Integer>>();

                                // slist holds the same counts as integers, one list per hour of
                                // sixty minutes, so single minutes can be changed in place below.
                                for (int i = 0; i < steplist.size(); i++) {

                                    String[] step = StringUtil.toArray(steplist.get(i), ",");
                                    ArrayList<Integer> list = new ArrayList<Integer>();
                                    for (int j = 0; j < step.length; j++) {
                                        list.add(Integer.parseInt(step[j]));
                                    }
                                    slist.add(list);
                                }

                                //判断是否有运动数据  A有氧运动  R无氧功能
                                int activitytime = 0;
                                int exercisetime = 0;
                                // t is built like the other date strings and compared with today's
                                // yyMMdd, so the current time can end the last interval of today.
                                String t = y + ""
                                        + (m < 10 ? "0" + m : m) + ""
                                        + (d < 10 ? "0" + d : d);
                                // Counts minutes with steps inside 'A' intervals into activitytime
                                // and inside 'R' intervals into exercisetime. An interval ends one
                                // minute before the next start, e.g. a next start of 8:00 gives
                                // 479, that is 7:59. The last entry ends now if the day is today,
                                // otherwise at 23:59.
                                for (int i = 0; i < staList.size(); i++) {

                                    String state = staList.get(i).substring(0, 1);

                                    //有氧运动
                                    if ((state.equals("A"))) {

                                        int StartHours;//开始
                                        int StartMin;
                                        int ENDTIME_min;//结束
                                        int ENDTIME_hours;


                                        String times = staList.get(i).substring(1);
                                        String[] timestr = StringUtil.toArray(times, ":");
                                        StartHours = Integer.parseInt(timestr[0]);
                                        StartMin = Integer.parseInt(timestr[1]);
                                        int i1 = Integer.parseInt(timestr[0]) * 60 + Integer.parseInt(timestr[1]);


                                        if (((i + 1) < staList.size())) {
                                            String endtime = staList.get(i + 1).substring(1);
                                            String[] endt = StringUtil.toArray(endtime, ":");
                                            int time = (Integer.parseInt(endt[0]) * 60 + Integer.parseInt(endt[1])) - 1;
                                            ENDTIME_hours = time / 60;
                                            ENDTIME_min = time % 60;
                                        } else {

                                            Calendar cd = Calendar.getInstance();
                                            java.text.Format fm = new SimpleDateFormat("HH:mm");
                                            java.text.Format f = new SimpleDateFormat("yyMMdd");
                                            String tt = f.format(cd.getTime());

                                            if (tt.equals(t)) {
                                                String Todaytime = fm.format(cd.getTime());
                                                String[] todaytime = StringUtil.toArray(Todaytime, ":");
                                                ENDTIME_hours = Integer.parseInt(todaytime[0]);
                                                ENDTIME_min = Integer.parseInt(todaytime[1]);
                                            } else {
                                                ENDTIME_hours = 23;
                                                ENDTIME_min = 59;
                                            }

                                        }

                                        // The scan starts at the start minute of the start hour
                                        // and at minute 0 in later hours. Reaching the end hour
                                        // and minute breaks the inner loop, and the check on time
                                        // then breaks the outer one.
                                        int j_begin = StartMin;
                                        int time = 0;
                                        for (int j = StartHours; j < slist.size(); j++) {

                                            for (int k = j_begin; k < slist.get(j).size(); k++) {
                                                time = k;
                                                if (slist.get(j).get(k) > 0) {

                                                    activitytime += 1;

                                                }
                                                if ((j == (ENDTIME_hours)) && (k == (ENDTIME_min)))
                                                    break;


                                            }

                                            j_begin = 0;
                                            if (j == ENDTIME_hours && time == ENDTIME_min) {
                                                break;
                                            }
                                        }

                                    }

                                    //无氧运动
                                    if ((state.equals("R"))) {

                                        int StartHours;//开始
                                        int StartMin;
                                        int ENDTIME_min;//结束
                                        int ENDTIME_hours;

                                        String times = staList.get(i).substring(1);
                                        String[] timestr = StringUtil.toArray(times, ":");
                                        StartHours = Integer.parseInt(timestr[0]);
                                        StartMin = Integer.parseInt(timestr[1]);
                                        int i1 = Integer.parseInt(timestr[0]) * 60 + Integer.parseInt(timestr[1]);

                                        if (((i + 1) < staList.size())) {
                                            String endtime = staList.get(i + 1).substring(1);
                                            String[] endt = StringUtil.toArray(endtime, ":");
                                            int time = (Integer.parseInt(endt[0]) * 60 + Integer.parseInt(endt[1])) - 1;
                                            ENDTIME_hours = time / 60;
                                            ENDTIME_min = time % 60;
                                        } else {
                                            Calendar cd = Calendar.getInstance();
                                            java.text.Format fm = new SimpleDateFormat("HH:mm");
                                            java.text.Format f = new SimpleDateFormat("yyMMdd");
                                            String tt = f.format(cd.getTime());

                                            if (tt.equals(t)) {
                                                String Todaytime = fm.format(cd.getTime());
                                                String[] todaytime = StringUtil.toArray(Todaytime, ":");
                                                ENDTIME_hours = Integer.parseInt(todaytime[0]);
                                                ENDTIME_min = Integer.parseInt(todaytime[1]);
                                            } else {
                                                ENDTIME_hours = 23;
                                                ENDTIME_min = 59;
                                            }

                                        }


                                        // Same walk as for 'A', but positive minutes go into
                                        // exercisetime.
                                        int j_begin = StartMin;
                                        int time = 0;
                                        for (int j = StartHours; j < slist.size(); j++) {

                                            for (int k = j_begin; k < slist.get(j).size(); k++) {
                                                time = k;
                                                if (slist.get(j).get(k) > 0) {

                                                    exercisetime += 1;

                                                }
                                                if ((j == (ENDTIME_hours)) && (k == (ENDTIME_min)))
                                                    break;

                                            }

                                            j_begin = 0;
                                            if (j == ENDTIME_hours && time == ENDTIME_min) {
                                                break;
                                            }
                                        }
                                    }
                                }


                                //添加睡眠分解状态
                                for (int i = 0; i < staList.size(); i++) {

                                    // Sleep intervals, 'S' or 'P', are zeroed in slist so the
                                    // totals below leave them out. Here the end minute is the next
                                    // entry's start itself and is zeroed too.
                                    String state = staList.get(i).substring(0, 1);
                                    if ((state.equals("S")) || (state.equals("P")))

                                    {

                                        String times = staList.get(i).substring(1);
                                        String[] starttime = StringUtil.toArray(times, ":");
                                        int starthour = Integer.parseInt(starttime[0]);
                                        int startmin = Integer.parseInt(starttime[1]);
                                        int endhour;
                                        int endmin;

                                        if (((i + 1) < ((staList.size())))) {
                                            String etimes = staList.get(i + 1).substring(1);
                                            String[] endtime = StringUtil.toArray(etimes, ":");

                                            endhour = Integer.parseInt(endtime[0]);
                                            endmin = Integer.parseInt(endtime[1]);

                                        } else {
                                            endhour = 23;
                                            endmin = 59;

                                        }

                                        for (int j = starthour; j < slist.size(); j++) {

                                            for (int k = startmin; k < slist.get(j).size(); k++) {

                                                slist.get(j).set(k, 0);

                                                if ((j == (endhour))
                                                        && (k == (endmin))) {
                                                    j = steplist.size();
                                                    k = slist.size();
                                                    break;
                                                }

                                            }


                                            startmin = 0;

                                        }
                                    }
                                }


                                byte b = filetime.get(saveNum)[0];
                                byte b1 = filetime.get(saveNum)[1];
                                byte b2 = filetime.get(saveNum)[2];

                                // Day totals are built minute by minute from slist after the sleep
                                // minutes are zeroed; atime counts minutes with any steps.
                                int atime = 0;
                                for (int i = 0; i < slist.size(); i++) {
                                    for (int j = 0; j < slist.get(i).size(); j++) {
                                        steps += slist.get(i).get(j);


                                        // Calories per minute use ss, steps per second:
                                        // (weight*0.0005 + (ss-1)*0.005)*ss*60. E.g. 100 steps at
                                        // weight 60 give ss 1.667 and about 3.33; a zero minute
                                        // adds nothing.
                                        double ss = slist.get(i).get(j) / 60.00;

                                        cal += (weight * 0.0005 + ((ss - 1.0) * 0.005)) * ss * 60.00;

                                        // s is steps per two seconds and picks a stride from the
                                        // height in metres, from height/5 at s up to 2 to
                                        // height*1.2 above 8. E.g. height 170 with 100 steps gives
                                        // s 3.33, stride 1.70/3, about 56.7 m.
                                        double s = slist.get(i).get(j) / 30.0;

                                        double sss = slist.get(i).get(j);

                                        //运动时长
                                        if(slist.get(i).get(j)>0){

                                            atime++;
                                        }



                                        if ((s <= 2.0)) {
                                            distance += ((height / 100.00) / 5.0) * sss * 1.0;
                                        } else if (((s <= 3.0) && (s > 2.0))) {
                                            distance += ((height / 100.00) / 4.0) * sss * 1.0;
                                        } else if (((s <= 4.0) && (s > 3.0))) {
                                            distance += ((height / 100.00) / 3.0) * sss * 1.0;
                                        } else if (((s <= 5.0) && (s > 4.0))) {
                                            distance += ((height / 100.00) / 2.0) * sss * 1.0;
                                        } else if (((s <= 6.0) && (s > 5.0))) {
                                            distance += ((height / 100.00) / 1.2) * sss * 1.0;
                                        } else if (((s <= 8.0) && (s > 6.0))) {
                                            distance += ((height / 100.00) * sss * 1.0);
                                        } else if (((s > 8.0))) {
                                            distance += ((height / 100.00) * 1.2) * sss * 1.0;
                                        }
                                    }
                                }

                                try {

                                    int year = filetime.get(saveNum)[0];
                                    int mon = filetime.get(saveNum)[1];
                                    int day = filetime.get(saveNum)[2];
                                    String month;
                                    if (mon < 10) {

                                        month = "0" + mon;
                                    } else {

                                        month = mon + "";
                                    }
                                    String days;
                                    if (day < 10) {
                                        days = "0" + day;
                                    } else {
                                        days = day + "";
                                    }

                                    // The day's totals are stored with synchronous "1" for each
                                    // day except the last in filetime, which is saved with "0";
                                    // because the list is sorted oldest first, that is the newest
                                    // day.
                                    if(saveNum!=filetime.size()-1){

                                        // Argument order: grade "1", date, total steps,
                                        // exercisetime as total_date, calories and distance
                                        // rounded to two places, weight truncated, BMI as weight
                                        // over height in metres squared, e.g. 60 at 170 gives
                                        // 20.76, height, the sync flag, activitytime as step_date
                                        // and atime as begin_date.
                                        addDataStatistics("1", year + month + days, steps + "",
                                                exercisetime + "", getDouble(cal) + "",
                                                getDouble(distance)
                                                        + "", ((int) weight) + "", (getDouble(weight / ((height / 100.0) * (height / 100.0)))
                                                        ) + "", height
                                                        + "", "1",activitytime+"",atime+"");

                                    }else{
                                        addDataStatistics("1", year + month + days, steps + "",
                                                exercisetime + "", getDouble(cal) + "",
                                                getDouble(distance)
                                                        + "", ((int) weight) + "", (getDouble(weight / ((height / 100.0) * (height / 100.0)))
                                                        ) + "", height
                                                        + "", "0",activitytime+"",atime+"");
                                        // The last day also records the sync time as HH:mm under
                                        // "time" in the private "syntime" preferences.
                                        Calendar c = Calendar.getInstance();
                                        java.text.Format f = new SimpleDateFormat("HH:mm");
                                        String syntime = f.format(c.getTime());
                                        SharedPreferences sp = getSharedPreferences("syntime", MODE_PRIVATE);
                                        sp.edit().putString("time",syntime).commit();


                                    }
                                    // 当天的步数和状态上传到服务器
                                    sendDataToNet(dataToNetStep, typeToNet);

                                } catch (JException e) {
                                    e.printStackTrace();
                                }

                                // Another one-second pause on the main thread before the day's
                                // list row is marked "...OK!".
                                Thread.sleep(1000L);
                                
                                byte[] newB1 = new byte[3];
                                newB1[0] = filetime.get(saveNum)[0];
                                newB1[1] = filetime.get(saveNum)[1];
                                newB1[2] = filetime.get(saveNum)[2];

                                synDate.set(saveNum,
                                        getResources()
                                                .getString(R.string.Synchronizing)
                                                + " " + newB1[1] + "-" + newB1[2] + "...OK!");
                                adapter.notifyDataSetChanged();

                                // After the last day the bar is run past 99 at 50 ms steps and 113
                                // then closes the activity with success. Otherwise saveNum
                                // advances and the next file request restarts the per-day cycle
                                // with a new watchdog and progress thread.
                                if (saveNum == (filetime.size() - 1))
                                {
                                    isInterrupt = false;
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            while (pro <= 99) {
                                                Message msg = new Message();
                                                msg.what = 110;
                                                mHandler.sendMessage(msg);

                                                try {
                                                    Thread.sleep(50L);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }

                                                if (isInterrupt) {
                                                    break;
                                                }
                                            }
                                            Message msgs = new Message();
                                            msgs.what = 113;
                                            mHandler.sendMessage(msgs);
                                        }

                                    }.start();

                                }
                                else if (saveNum < (filetime.size()))
                                {
                                    saveNum++;

                                    byte[] newB = new byte[3];

                                    newB[0] = filetime.get(saveNum)[0];
                                    newB[1] = filetime.get(saveNum)[1];
                                    newB[2] = filetime.get(saveNum)[2];

                                    synDate.add(getResources()
                                            .getString(R.string.Synchronizing) + " " + filetime.get(saveNum)[1] + "-" + filetime.get(saveNum)[2]
                                            + "...");
                                    adapter.notifyDataSetChanged();
                                    sendFile(newB);
                                    if (mThread_2 != null) {
                                        mThread_2.setStop();
                                    }
                                    mThread_2 = new mThread();
                                    mThread_2.start();

                                    isInterrupt = false;
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            while (pro <= progress * (saveNum + 1)) {
                                                Message msg = new Message();
                                                msg.what = 110;
                                                mHandler.sendMessage(msg);

                                                try {
                                                    Thread.sleep(350L);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }

                                                if (isInterrupt) {
                                                    break;
                                                }
                                            }
                                        }

                                    }.start();

                                }

                                // Per-day packet lists are emptied so the next day's 80-packet and
                                // first-alarm counts start from zero; filetime, synDate and
                                // FILENList stay for the session.
                                FILElist.clear();
                                otherList.clear();
                                alarmList.clear();
                                staList.clear();


                            }
                        }

                        break;
                    // 404 comes from the mThread watchdog 20 seconds after a file request without
                    // reply. With isLose set the session is abandoned: lists and saveNum reset,
                    // progress threads stop, retry and cancel show and the connection closes.
                    // Without it ble() reconnects. Either way the window shrinks to layout_y_130.
                    case 404:

                        istrue = false;
                        if (isLose) {
                            saveNum = 0;
                            clearList();

                            isInterrupt = true;
                            syn_search_Rl.setVisibility(View.GONE);
                            syn_progressbar_rl.setVisibility(View.GONE);
                            SYN_cancel_Rl.setVisibility(View.VISIBLE);

                            //修改连接状态
                            GazelleApplication.mService.disconnect();
                            GazelleApplication.mService.close();
                        } else {

                            ble();
                        }

                        int h2 = (int) getResources().getDimension(R.dimen.layout_y_130);
                        p.height = h2;
                        getWindow().setAttributes(p);
                        break;
                    // Message 111 is never posted by this class; it rebinds the adapter to
                    // synDate.
                    case 111:

                        adapter.setList(synDate);
                        adapter.notifyDataSetChanged();
                        break;
                    // Each 110 advances the bar by one; pro is reset to 0 only by the retry
                    // button.
                    case 110:

                        pro += 1;

                        Home_synchronous_bar.setProgress(pro);
                        Home_synchronous_bar_text.setText(Home_synchronous_bar
                                .getProgress() + "%");
                        break;
                    // Success result: code 5555 with istrue true, the phone-alert flag and type
                    // false.
                    case 113:
                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        b.putBoolean("istrue", true);
                        b.putBoolean("isPhoneCall", isPhoneCall);
                        b.putBoolean("type", false);
                        intent.putExtras(b);
                        setResult(5555, intent);
                        finish();
                        break;

                    // TimeOutThread sets isLose before posting -1, so its timeout takes the
                    // give-up path. Handling matches 404 and also stops the LE scan.
                    case -1:

                        istrue = false;
                        if (isLose) {

                            Log.e("", "---------蓝牙连接断开--------------------------111");
                            clearList();
                            bluetoothAdapter.stopLeScan(mLeScanCallback);

                            saveNum = 0;

                            isInterrupt = true;
                            syn_search_Rl.setVisibility(View.GONE);
                            syn_progressbar_rl.setVisibility(View.GONE);
                            SYN_cancel_Rl.setVisibility(View.VISIBLE);

                            //修改连接状态
                            GazelleApplication.mService.disconnect();
                            GazelleApplication.mService.close();

                        } else {

                            ble();

                        }
                        Log.e("", "---------蓝牙连接断开--------------------------2222");
                        int h1 = (int) getResources().getDimension(R.dimen.layout_y_130);
                        p.height = h1;
                        getWindow().setAttributes(p);
                        break;

                    // 109 follows a scan match. If the shared connection state is -1 the service
                    // is reset and re-registered for the stored address; otherwise the handler is
                    // attached and MyTask sends the battery query after a second off the main
                    // thread.
                    case 109:
                        if (GazelleApplication.CONNECTED == -1)
                        {
                            if (GazelleApplication.mService != null)
                            {
                                GazelleApplication.mService.disconnect();
                                GazelleApplication.mService.close();

                                GazelleApplication.mService.initialize();
                                GazelleApplication.mService
                                        .setActivityHandler(mHandler);
                                GazelleApplication.mService
                                        .registe(GazelleApplication.UUID);
                            }
                         }

                         else
                        {
                            if (GazelleApplication.mService != null)
                            {
                                GazelleApplication.mService
                                        .setActivityHandler(mHandler);
                                new MyTask().execute();
                            }
                        }
                        break;
                    default:
                        break;

                }

            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Per-date sync flag from queryAllDataStatistics. Syn is "0" when the row has no value, and
     * "1" makes the FILE branch drop that date.
     */
    class isSyn
    {
        String date;
        String Syn;
    }

    /**
     * Copy of the profile row from queryPersonalInformation. height and weight keep their unit
     * text, such as 5'7" or a two-character suffix for height and an LP or KG suffix for weight.
     */
    class User {
        String user_id;
        String user_name;
        String nickname;
        String head_url;
        String sex;
        // 生日
        String birthday;
        // 身高
        String height;
        // 体重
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

    /**
     * One hour of minute counts for a date: hour is the hour index as text and step holds sixty
     * comma-separated counts.
     */
    class Steps {
        String sport_date;
        String hour;
        String step;
    }

    /**
     * One state interval of a day: begintime and endtime are HHmm text and type is the state
     * letter.
     */
    class ExerciseType {
        String date;
        String begintime;
        String endtime;
        String type;
    }

    class Achievement {
        String time;
        String recordName;
        String number;
    }

    @SuppressLint("SimpleDateFormat")
    ArrayList<String> MyStepList = new ArrayList<String>();
    private boolean isSyn = true;
    private boolean isUpData;
    private String upDataTime;
    private boolean isLink = true;
    private boolean isBattery = false;
    private boolean isTime = false;
    private boolean isFileN = false;
    private boolean isfile = false;
    private boolean isSTA = false;
    private boolean isAlarm = false;
    private boolean isfileStep = false;

    /**
     * Dates still to synchronise as 3-byte year/month/day groups, sorted oldest first. saveNum
     * indexes the day in progress and is reset to 0 only on the give-up paths.
     */
    ArrayList<byte[]> filetime = new ArrayList<byte[]>();
    private int fileNum = 0;
    private int saveNum = 0;

    private boolean istimeout = true;
    /**
     * Weight in kilograms and height in centimetres, parsed from the profile reply in
     * callbackByExchange; both stay 0 until that reply arrives.
     */
    private double weight;
    private int height;
    private int stepsNum;
    /**
     * Backing list of the adapter: one "Synchronizing month-day..." row per started day, rewritten
     * with "...OK!" when the day finishes.
     */
    private ArrayList<String> synDate;
    private HomeSynAdatpet adapter;
    /**
     * Current 20-second watchdog for a day's file request; replaced on each new request and
     * stopped by any reply.
     */
    private mThread mThread_2;
    private TextView syn_call_text;
    private TextView syn_battery_text;
    private Button syn_retry_btn;
    private Button syn_cancel_btn;
    private Button Home_synchronous_OK_btn;
    private ProgressBar Home_synchronous_bar;
    private RelativeLayout syn_search_Rl;
    private RelativeLayout SYN_cancel_Rl;
    private RelativeLayout syn_progressbar_rl;
    private ListView syn_text_listview;
    private BluetoothAdapter bluetoothAdapter;
    private String UUID;
    /**
     * Set by the give-up paths to stop the progress threads; cleared before each new one starts.
     */
    private boolean isInterrupt;
    /**
     * Per-day share of the 99 percent bar, set once when the file index arrives.
     */
    int progress;
    /**
     * Current bar value; bumped by message 110 and read by the progress threads to decide when to
     * stop.
     */
    private int pro = 0;
    private String level;
    ArrayList<Achievement> achievementlist = new ArrayList<Achievement>();
    User user = new User();
    /**
     * Filled from queryAllDataStatistics; dates marked "1" are removed from filetime before
     * syncing.
     */
    private ArrayList<isSyn> isSynList = new ArrayList<isSyn>();
    private boolean isGetData = true;
    private int exp;
    /**
     * Filled by the queryOriginalData reply; separate from the local steplist built inside the
     * handler.
     */
    private ArrayList<Steps> steplist = new ArrayList<Steps>();
    private ArrayList<ExerciseType> TypeList = new ArrayList<ExerciseType>();
    private String BMI;
    private static final int REQUEST_SELECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    private TimeOutThread timeOutThread;
    private TextView Home_synchronous_bar_text;
    /**
     * The window's layout parameters, kept so the handler can change the height and reapply them.
     */
    WindowManager.LayoutParams p;
    /**
     * Chooses the reaction to a timeout: true abandons the session and shows retry, false
     * reconnects through ble(). Set after the clock reply, by TimeOutThread, the OK button and the
     * back key; cleared by retry.
     */
    private boolean isLose;
    private String date;
    /**
     * Phone-alert state reported by the band, returned in the result bundle.
     */
    private boolean isPhoneCall;
    /**
     * Binds the views and gives the retry, cancel and OK buttons their click listener. synDate is
     * the adapter's backing list, so adding to it and calling notifyDataSetChanged updates the
     * rows.
     */
    private void init(){

        syn_call_text = (TextView) findViewById(R.id.syn_call_text);
        Home_synchronous_bar_text = (TextView) findViewById(R.id.Home_synchronous_bar_text);
        syn_battery_text = (TextView) findViewById(R.id.syn_battery_text);
        syn_retry_btn = (Button) findViewById(R.id.syn_retry_btn);
        syn_cancel_btn = (Button) findViewById(R.id.syn_cancel_btn);
        Home_synchronous_OK_btn = (Button) findViewById(R.id.Home_synchronous_OK_btn);
        syn_search_Rl = (RelativeLayout) findViewById(R.id.syn_search_Rl);
        SYN_cancel_Rl = (RelativeLayout) findViewById(R.id.SYN_cancel_Rl);
        syn_progressbar_rl = (RelativeLayout) findViewById(R.id.syn_progressbar_rl);
        Home_synchronous_bar = (ProgressBar) findViewById(R.id.Home_synchronous_bar);



        //点击监听
        syn_retry_btn.setOnClickListener(new mOnClickListen());
        syn_cancel_btn.setOnClickListener(new mOnClickListen());
        Home_synchronous_OK_btn.setOnClickListener(new mOnClickListen());
        Home_synchronous_bar.setProgress(0);
        syn_text_listview = (ListView) findViewById(R.id.syn_text_listview);
        synDate = new ArrayList<String>();
        adapter = new HomeSynAdatpet(this, synDate);
        syn_text_listview.setAdapter(adapter);
    }

    /**
     * Set when message 1 arrives and cleared on either failure path.
     */
    private boolean istrue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.synchronous_layout);
        // 是否外部可点击
        this.setFinishOnTouchOutside(false);
        // 此处可以修改 Dialog 的样式。
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

        //获得参数对象
        p = getWindow().getAttributes();

        // The window spans the screen width at the short layout_y_130 height, dims what lies
        // behind by half, and is shifted up by the layout_y_420 dimension with right gravity.
        int h = (int) getResources().getDimension(R.dimen.layout_y_130);
        int w = (int) getResources().getDimension(R.dimen.layout_y_420);

        p.height =  h;
        p.width = d.getWidth() ;        //设置宽度为屏幕宽度
        p.alpha = 1.0f;      //设置本身透明度
        p.dimAmount = 0.5f;      //设置黑暗度

        p.y = -w;

        //设置窗口的参数
        getWindow().setAttributes(p);

        getWindow().setGravity(Gravity.RIGHT);
        init();

        TextView tvBattery = (TextView) findViewById(R.id.syn_battery_text);
        TextView tvCall = (TextView) findViewById(R.id.syn_call_text);
        GazelleApplication app = (GazelleApplication) getApplication();
        // Band type 1 shows the battery text; any other type hides both the battery and the call
        // text.
        if (app.getBandType()==1) {
            tvBattery.setVisibility(View.VISIBLE);
        }else {
            tvCall.setVisibility(View.INVISIBLE);
            tvBattery.setVisibility(View.INVISIBLE);
        }

        if (GazelleApplication.UUID != null) {
            UUID = GazelleApplication.UUID;
        }

        try {

            // These requests answer through callbackByExchange; the profile reply sets weight,
            // height and the stored device address used later.
            queryDataStatistics();
            queryUser();
            queryRecord();

        } catch (JException e) {
            e.printStackTrace();
        }


        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter from BluetoothManager replaces the default one fetched just above.
        bluetoothAdapter = bluetoothManager.getAdapter();

        //连接手表
        searchBluetooth();
        // searchBluetooth may open another activity first; this 20-second TimeOutThread ends the
        // attempt with -1 unless a reply or case 1 replaces it.
        timeOutThread = new TimeOutThread();
        timeOutThread.start();
        // 20秒后超时


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the LE scan whenever the activity leaves the foreground; it is not restarted on
        // resume.
        bluetoothAdapter.stopLeScan(mLeScanCallback);
    }

    /**
     * Drops all session data lists and the list rows; saveNum is not touched and is reset by the
     * callers.
     */
    private void clearList() {

        filetime.clear();//时间
        synDate.clear();
        FILENList.clear();
        FILElist.clear();
        otherList.clear();
        alarmList.clear();
        staList.clear();
        SLEEPList.clear();

    }

    /**
     * 超时处理
     */
    private class TimeOutThread extends Thread
    {
        boolean istimeOut = false;
        int seconds = 0;

        @Override
        public void run() {
            super.run();

            while (!istimeOut) {
                if (istimeOut)
                    break;

                try {
                    Thread.sleep(1000L);
                    seconds++;
                    if (seconds == 20) {
                        isLose = true;
                        Message msg = new Message();
                        msg.what = -1;
                        mHandler.sendMessage(msg);
                        seconds = 0;
                        Log.e("","33333333333333333333333333333333333");
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Asks the server for the user's records; the answer is not handled in callbackByExchange.
     */
    private void queryRecord() throws JException {

        Uoi uoi = new Uoi("queryRecord");
        uoi.set("user_id", GazelleApplication.USER_ID);
        ServicesBase.connectService(this, uoi, false);
    }

    /**
     * Sends one record entry for the current user with its time, name and number.
     */
    private void addRecord(String time, String recordName, String number)
            throws JException {

        Uoi uoi = new Uoi("addRecord");
        uoi.set("user_id", GazelleApplication.USER_ID);
        uoi.set("time", time);
        uoi.set("recordName", recordName);
        uoi.set("number", number);
        ServicesBase.connectService(this, uoi, false);
    }

    /**
     * Stores one hour of minute counts; pager carries the hour index and step_num the comma-joined
     * counts.
     */
    private void addOriginalData(String date, String pager, String step)
            throws JException {

        Uoi uoi = new Uoi("addOriginalData");
        uoi.set("user_id", GazelleApplication.USER_ID);
        uoi.set("sport_date", date);
        uoi.set("pager", pager);
        uoi.set("step_num", step);
        ServicesBase.connectService(this, uoi, false);
    }

    /**
     * Stores one day's totals; each parameter goes to the key of the same name except
     * exercisetime, which goes under step_date.
     */
    private void addDataStatistics(String grade, String sport_date,
                                   String total_step, String total_date, String Cal,
                                   String remove_num, String weight, String BMI, String height,
                                   String synchronous,String exercisetime,String begin_date)

            throws JException {

        Uoi uoi = new Uoi("addDataStatistics");
        uoi.set("user_id", GazelleApplication.USER_ID);
        uoi.set("grade", grade);
        uoi.set("sport_date", sport_date);
        uoi.set("total_step", total_step);
        uoi.set("total_date", total_date);
        uoi.set("Cal", Cal);
        uoi.set("remove_num", remove_num);
        uoi.set("weight", weight);
        uoi.set("BMI", BMI);
        uoi.set("height", height);
        uoi.set("synchronous", synchronous);
        uoi.set("step_date",exercisetime);
        uoi.set("begin_date",begin_date);

        ServicesBase.connectService(this, uoi, false);
    }

    /**
     * Stores one state change of a day under the service name addActivityType2, with the alarm
     * text matched in the handler.
     */
    private void addActivityType(String Date, String state, String time,
                                 String alarm)

            throws JException {

        Uoi uoi = new Uoi("addActivityType2");
        uoi.set("user_id", GazelleApplication.USER_ID);
        uoi.set("date", Date);
        uoi.set("state", state);
        uoi.set("time", time);
        uoi.set("alarm", alarm);

        ServicesBase.connectService(this, uoi, false);
    }

    /**
     * Asks for the profile; the reply sets weight, height, user and the stored device address.
     */
    private void queryUser() throws JException {

        Uoi uoi = new Uoi("queryPersonalInformation");
        uoi.set("user_id", GazelleApplication.USER_ID);
        ServicesBase.connectService(this, uoi, true);
    }

    /**
     * Asks for stored hour rows of a date; the reply refills steplist and then requests the
     * activity types.
     */
    private void queryOriginalData(String Date, String yes) throws JException {

        Uoi uoi = new Uoi("queryOriginalData");
        uoi.set("user_id", GazelleApplication.USER_ID);
        uoi.set("sport_date", Date);
        uoi.set("update", yes);
        ServicesBase.connectService(this, uoi, true);
    }

    /**
     * Asks for stored state changes; the flag is sent under the key "updata".
     */
    private void queryType(String date, String yes) throws JException {
        Uoi uoi = new Uoi("queryActivityType");
        uoi.set("user_id", GazelleApplication.USER_ID);
        uoi.set("date", date);
        uoi.set("updata", yes);
        ServicesBase.connectService(this, uoi, true);
    }

    /**
     * Asks for all stored day totals; the reply fills isSynList with each date's sync flag.
     */
    private void queryDataStatistics() throws JException {
        Uoi uoi = new Uoi("queryAllDataStatistics");
        uoi.set("user_id", GazelleApplication.USER_ID);
        ServicesBase.connectService(this, uoi, true);
    }

    /**
     * Sends every field of the given profile copy under the key of the same name.
     */
    private void addPersonlInformation(User user) throws JException {
        Uoi uoi = new Uoi("addPersonalInformation");
        uoi.set("user_id", GazelleApplication.USER_ID);
        uoi.set("sex", user.sex);
        uoi.set("height", user.height);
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
        ServicesBase.connectService(this, uoi, true);
    }

    /**
     * Each send re-attaches mHandler first so the band's reply is delivered to this activity.
     */
    private void sendPhone() {

        GazelleApplication.mService
                .setActivityHandler(mHandler);
        GazelleApplication.mService
                .sendData("PHONESTATUS");

    }

    private void sendBattery() {

        GazelleApplication.mService
                .setActivityHandler(mHandler);
        GazelleApplication.mService
                .sendData("BATTERY");
    }

    /**
     * Sets the band clock. Seven two-digit groups become seven bytes holding their decimal values,
     * e.g. hour 14 becomes byte 14. The last group is 0 plus the weekday, Sunday giving 0 and
     * Saturday 6.
     */
    private void sendTime() {

        Calendar calendar = Calendar.getInstance();
        DateFormat format = new SimpleDateFormat("yyMMddHHmmss");
        // 设置每周的开始时间从星期日开始计算

        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        String time = format.format(calendar.getTime()) + "0"
                + (calendar.get(Calendar.DAY_OF_WEEK) - 1);

        Log.e("", "calendar.get(calendar.DAY_OF_WEEK)===" + (calendar.get(Calendar.DAY_OF_WEEK) - 1));

        ArrayList<Integer> list = new ArrayList<Integer>();
        byte[] bt = new byte[7];
        // time always has 14 digits, so this fills all seven bytes of bt.
        for (int i = 0; i < time.length(); i += 2) {

            int b = Integer.parseInt(time.substring(i, i + 2));

            list.add(b);

        }
        for (int i = 0; i < list.size(); i++) {
            int k = list.get(i);
            bt[i] = (byte) k;
        }

        GazelleApplication.mService
                .setActivityHandler(mHandler);

        GazelleApplication.mService
                .sendData(BluetoothInstruction.TIME, bt);

    }

    /**
     * Requests the file index; the reply comes back as two FILE packets.
     */
    private void sendFileN() {

        GazelleApplication.mService
                .setActivityHandler(mHandler);
        GazelleApplication.mService
                .sendData(BluetoothInstruction.FILEN);
    }

    /**
     * Requests the step file of one date given as year, month and day bytes; its replies start
     * with 'P'.
     */
    private void sendFile( byte[] timeByte) {

        GazelleApplication.mService
                .setActivityHandler(mHandler);

        System.out.println(timeByte[0] + "---" + timeByte[1]
                + "----" + timeByte[2]);
        GazelleApplication.mService.sendData(BluetoothInstruction.FILE,
                timeByte);

    }

    /**
     * Requests the status file of the same date; its replies start with STA.
     */
    private void sendSta(byte[]  timeByte) {
        GazelleApplication.mService
                .setActivityHandler(mHandler);

        GazelleApplication.mService
                .sendData("STATUSFILE", timeByte);

    }

    /**
     * Requests the alarm file of the same date; its reply starts with ALTI.
     */
    private void sendAlarm(byte[] timeByte) {
        GazelleApplication.mService
                .setActivityHandler(mHandler);

        GazelleApplication.mService
                .sendData("ALARMFILE", timeByte);

    }


    /**
     * Twenty-second watchdog for a day's file request. It counts seconds while isStop is false,
     * posts 404 when the count hits 20 and then ends.
     */
    class mThread extends Thread {
        private int time;
        private boolean isStop = false;

        @Override
        public void run() {
            super.run();
            while (!isStop) {
                if (time < 20) {
                    if (isStop)
                        break;
                    try {
                        Thread.sleep(1000L);
                        time++;
                        if (time == 20) {

                            Message msg = new Message();
                            msg.what = 404;
                            mHandler.sendMessage(msg);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }

            }
        }

        public void setStop() {

            this.isStop = true;
        }
    }

    /**
     * Closes the current link and opens it again for the stored address: with connection state -1
     * the service is initialised and registered, otherwise connect is called before registering.
     */
    private void ble() {
        //关闭连接
        GazelleApplication.mService.disconnect();
        GazelleApplication.mService.close();
        Log.e("", "---------执行搜索------------------------");
        if (GazelleApplication.CONNECTED == -1)
        {
            final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(GazelleApplication.UUID);

            if (GazelleApplication.mService != null)
            {
                GazelleApplication.mService.initialize();
                GazelleApplication.mService
                        .setActivityHandler(mHandler);
                GazelleApplication.mService
                        .registe(GazelleApplication.UUID);
            }
        }
        else {
            if (GazelleApplication.mService != null)
            {
                GazelleApplication.mService
                        .connect(GazelleApplication.UUID);
                GazelleApplication.mService
                        .setActivityHandler(mHandler);
                GazelleApplication.mService
                        .registe(GazelleApplication.UUID);
            }
        }

    }

    /**
     * Closes the link and starts an LE scan; a match in mLeScanCallback then posts 109.
     */
    private void ble2() {
        //关闭连接
        GazelleApplication.mService.disconnect();
        GazelleApplication.mService.close();
        Log.e("", "---------执行搜索------------------------");
        bluetoothAdapter.startLeScan(mLeScanCallback);
    }


    /**
     * 同步精确数据
     */
    private void sendDataToNet(ArrayList<Steps> steps,
                               ArrayList<ExerciseType> typelist) throws JException {

        Log.e("", "进入上传数据到服务器=====================================");
        User_info user = new User_info();
        user.setBirthday(this.user.birthday);
        String height = this.user.height;

        int hei ;
        int h ;
        int hh ;

        // A height with a double quote is feet and inches, e.g. 5'7" gives (60+7)*2.54 = 170.18,
        // cut to 170. Otherwise the last two characters are dropped, e.g. "170cm" gives 170.
        if (height.lastIndexOf("\"") != -1) {
            int small;
            h = Integer
                    .parseInt(height.substring(0, height.lastIndexOf("'"))) * 12;
            hh = Integer.parseInt(height.substring(height.lastIndexOf("'") + 1, height.lastIndexOf("\"")));
            small = h + hh;
            hei = (int) (small * 2.54);
        } else {
            String s = height.substring(0, height.length() - 2).trim();
            hei = Integer.parseInt(s);
        }
        user.setHeight(hei + "");
        user.setName(this.user.user_name);
        user.setNikename(this.user.nickname);
        user.setPlusName(this.user.nickname);
        user.setSEX(this.user.sex);
        user.setUUID(GazelleApplication.UUID);

        double weight ;
        String WEIGHT = this.user.weight;
        // Weight ending in LP is converted with 0.4535, e.g. 150 gives 68.025 and then 68;
        // otherwise the KG suffix is stripped.
        if (WEIGHT.lastIndexOf("LP") != -1) {
            String s = WEIGHT.replace("LP", "").trim();
            weight = Double.parseDouble(s) * 0.4535;
        } else {
            String s = WEIGHT.replace("KG", "").trim();
            weight = Double.parseDouble(s);
        }
        user.setWeight((int) weight + "");
        user.setPlusSN(this.user.signature);
        user.setFWS(this.user.register_date);

        DataSet data = new DataSet();
        for (int i = 0; i < steps.size(); i++) {
            Row row = new Row();
            row.put("sport_date", steps.get(i).sport_date);
            row.put("hour", steps.get(i).hour);
            row.put("steps", steps.get(i).step);
            data.add(row);
        }

        DataSet state = new DataSet();
        for (int i = 0; i < typelist.size(); i++) {
            Row row = new Row();

            row.put("begin_time", typelist.get(i).begintime);
            row.put("end_time", typelist.get(i).endtime);
            row.put("day", typelist.get(i).date);
            row.put("status", typelist.get(i).type);

            state.add(row);
        }

        // The user id is sent as text together with the profile, the hour rows and the state rows.
        NetService.uploadBangleData(HomeFragmentActivity.mfActivity, GazelleApplication.USER_ID
                + "", user, data, state);

    }

    /**
     * Asks the server for the last sync date of the current user.
     */
    private void getLastSyncData() throws JException {
        Log.e("", "user_id===========>>>" + GazelleApplication.USER_ID);
        NetService.getLastSyncDate(this, GazelleApplication.USER_ID + "");
    }

    /**
     * Server replies are routed by the service name of the request; a null reply or an iCode of 0
     * or below is ignored.
     */
    @Override
    public void callbackByExchange(Uoi uoi, Uoo uoo) {
        System.out.println("uoo.sService===========>>>>" + uoi.sService);

        try {
            if (uoo != null && uoo.iCode > 0) {

                if (uoi.sService.equals("queryPersonalInformation")) {
                    DataSet ds = uoo.getDataSet("ds");
                    for (int i = 0; i < ds.size(); i++) {
                        Row row = (Row) ds.get(i);
                        // The stored device address is taken from the profile, so later searches
                        // connect to it without the device picker.
                        GazelleApplication.UUID = row.getString("UUID");

                        // Same unit handling as sendDataToNet, but the kilogram value keeps its
                        // fraction here for the calorie and BMI formulas.
                        String WEIGHT = row.getString("weight");
                        if (WEIGHT.lastIndexOf("LP") != -1) {
                            String s = WEIGHT.replace("LP", "").trim();
                            double w = Double.parseDouble(s);
                            weight = w * 0.4535;
                        } else {
                            String s = WEIGHT.replace("KG", "").trim();
                            weight = Double.parseDouble(s);
                        }
                        String HEIGHT = row.getString("height");
                        if (HEIGHT.lastIndexOf("\"") != -1) {
                            int small;
                            int h1;
                            int hh;
                            h1 = Integer.parseInt(HEIGHT.substring(0, HEIGHT.lastIndexOf("'"))) * 12;
                            hh = Integer.parseInt(HEIGHT.substring(HEIGHT.lastIndexOf("'") + 1, HEIGHT.lastIndexOf("\"")));
                            small = h1 + hh;
                            height = (int) (small * 2.54);
                        } else {
                            height = Integer.parseInt(HEIGHT.substring(0, HEIGHT.length() - 2).trim());
                        }

                        user.user_id = row.getString("user_id");
                        user.user_name = row.getString("user_name");
                        user.nickname = row.getString("nickname");
                        user.head_url = row.getString("head_url");
                        user.sex = row.getString("sex");
                        user.birthday = row.getString("birthday");
                        user.height = row.getString("height");
                        user.weight = row.getString("weight");
                        user.user_account = row.getString("user_account");
                        user.password = row.getString("password");
                        user.signature = row.getString("signature");
                        user.register_date = row.getString("register_date");
                        user.last_login_date = row.getString("last_login_date");
                        user.user_grade = row.getString("user_grade");
                        level = row.getString("user_grade");
                        user.user_grade_value = row.getString("user_grade_value");
                        // The grade value must be numeric text or parseInt throws.
                        exp = Integer.parseInt(row.getString("user_grade_value"));
                        user.remember_password = row.getString("remember_password");
                        user.UUID = row.getString("UUID");
                        user.movetarget = row.getString("movetarget");
                        user.sleeptarget = row.getString("sleeptarget");
                    }


                } else if (uoi.sService.equals("queryAllDataStatistics")) {
                    DataSet ds = uoo.getDataSet("ds");
                    for (int i = 0; i < ds.size(); i++) {
                        Row row = (Row) ds.get(i);
                        isSyn syn = new isSyn();
                        syn.date = row.getString("sport_date");
                        // A missing synchronous value counts as "0", so the date is not skipped.
                        if(row.getString("synchronous")!=null){
                            syn.Syn = row.getString("synchronous");
                        }else {
                            syn.Syn ="0";
                        }

                        isSynList.add(syn);

                    }

                } else if (uoi.sService.equals("queryOriginalData")) {
                    DataSet ds = uoo.getDataSet("ds");
                    steplist.clear();
                    for (int i = 0; i < ds.size(); i++) {

                        Row row = (Row) ds.get(i);
                        Steps s = new Steps();
                        s.hour = row.getString("pager");
                        s.sport_date = row.getString("sport_date");
                        s.step = row.getString("step_num");

                        steplist.add(s);

                    }

                    // The next query depends on isUpData: true asks for all types with empty
                    // arguments, false asks for upDataTime with the flag "yes".
                    if (isUpData) {
                        Log.e("", "1111111111111111111111111111111");
                        queryType("", "");
                    } else {
                        Log.e("", "2222222222222222222222222222222222");
                        queryType(upDataTime, "yes");
                    }


                } else if (uoi.sService.equals("queryActivityType")) {
                    DataSet ds = uoo.getDataSet("ds");
                    TypeList.clear();
                    for (int i = 0; i < ds.size(); i++) {


                        Row row = (Row) ds.get(i);
                        ExerciseType et = new ExerciseType();
                        et.date = row.getString("date");
                        String bt = row.getString("time");
                        // Each row's begin time is zero-padded to HHmm, e.g. "7:5" gives 0705.
                        String[] time = StringUtil.toArray(bt, ":");
                        int hour = Integer.parseInt(time[0]);
                        int min = Integer.parseInt(time[1]);
                        et.begintime = (hour < 10 ? "0" + hour : hour + "") + ""
                                + (min < 10 ? "0" + min : min);
                        et.type = row.getString("state");

                        // An interval ends one minute before the next row of the same date starts,
                        // e.g. 8:00 gives 479 minutes, written 0759. A row followed by another
                        // date ends at 2359.
                        if (i + 1 < ds.size()) {

                            Row r = (Row) ds.get(i + 1);
                            String d = r.getString("date");

                            if ((et.date).equals(d)) {
                                String etime = ((Row) ds.get(i + 1)).getString("time");
                                String[] endtime = StringUtil.toArray(etime, ":");
                                int ehour = Integer.parseInt(endtime[0]);
                                int emin = Integer.parseInt(endtime[1]);
                                int minn = ehour * 60 + emin - 1;

                                et.endtime = (minn / 60 < 10 ? "0" + (minn / 60)
                                        : (minn / 60) + "")
                                        + ""
                                        + (minn % 60 < 10 ? "0" + (minn % 60)
                                        : (minn % 60));

                            } else {
                                et.endtime = "2359";
                            }

                        } else {
                            // The final row ends at the current time as HHmm.
                            Calendar c = Calendar.getInstance();
                            java.text.Format df = new SimpleDateFormat("HHmm");
                            et.endtime = df.format(c.getTime());

                        }


                        TypeList.add(et);

                    }

                }
            }
        } catch (JException e) {

            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case REQUEST_SELECT_DEVICE:
                //When the DeviceListActivity return, with the selected device address
                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    // The picked device address becomes the stored address for this activity, the
                    // application and the profile copy before ble() connects to it.
                    String deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);

                    UUID = deviceAddress;
                    GazelleApplication.UUID = UUID;

                    user.UUID = UUID;

                    ble();

                }
                break;
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK)
                {

                    // Once Bluetooth is on, the search starts again from the top.
                    searchBluetooth();

                }
                break;
            default:
                break;
        }
    }

    /**
     * Retry starts a fresh search with the bar at 0 and a new 20-second timeout; cancel returns
     * istrue false; OK returns istrue true with the phone-alert flag, both under result code 5555.
     */
    private class mOnClickListen implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.syn_retry_btn:

                    pro = 0;

                    syn_search_Rl.setVisibility(View.VISIBLE);
                    syn_progressbar_rl.setVisibility(View.GONE);
                    SYN_cancel_Rl.setVisibility(View.GONE);

                    istimeout = true;
                    isLose = false;
                    if (timeOutThread != null) {
                        timeOutThread.istimeOut = true;
                    }
                    timeOutThread = new TimeOutThread();
                    timeOutThread.start();

                    searchBluetooth();

                    break;

                case R.id.syn_cancel_btn:
                    Intent intent1 = new Intent();
                    Bundle b1 = new Bundle();
                    b1.putBoolean("istrue", false);
                    b1.putBoolean("type", false);
                    intent1.putExtras(b1);
                    setResult(5555, intent1);
                    finish();
                    break;
                case R.id.Home_synchronous_OK_btn:

                    isLose = true;
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putBoolean("istrue", true);
                    b.putBoolean("isPhoneCall", isPhoneCall);
                    b.putBoolean("type", false);
                    intent.putExtras(b);
                    setResult(5555, intent);
                    finish();

                    break;
            }
        }

    }

    /**
     * Asks for Bluetooth first if it is off, connects directly when an address is stored, and
     * otherwise opens DeviceScanActivity so the user picks one; both requests continue in
     * onActivityResult.
     */
    private void searchBluetooth() {

        if (!bluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        } else if (GazelleApplication.UUID != null
                && !GazelleApplication.UUID.equals("")) {

            Log.e("", "UUID==============>>" + GazelleApplication.UUID);
            ble();

        } else {

            // Launch the DeviceListActivity to see devices and do scan
            Intent newIntent = new Intent(HomeSynchronousActivity.this, DeviceScanActivity.class);
            startActivityForResult(newIntent, REQUEST_SELECT_DEVICE);

        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        // Only the first back press is handled: the scan stops, the link closes and the activity
        // finishes with istrue false. Repeats and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            isLose = true;
            istimeout = true;
            Log.e("", "--------------停止搜索------------------");
            bluetoothAdapter.stopLeScan(mLeScanCallback);

            //修改连接状态
            GazelleApplication.mService.disconnect();
            GazelleApplication.mService.close();

            Intent intent1 = new Intent();
            Bundle b1 = new Bundle();
            b1.putBoolean("istrue", false);
            b1.putBoolean("type", false);
            intent1.putExtras(b1);
            setResult(5555, intent1);
            finish();

        } else {
            b = super.onKeyDown(keyCode, event);
        }

        return b;
    }

    /**
     * Rounds half up to two decimal places and returns the double as text, e.g. 3.14159 gives
     * "3.14" and 20.7612 gives "20.76".
     */
    private String getDouble(double b) {
        BigDecimal bd = new BigDecimal(b);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        double dou = bd.doubleValue();
        return dou + "";
    }

    /**
     * Sends the battery query after a one-second pause off the main thread and replaces the
     * 20-second TimeOutThread, so the deadline counts from this request.
     */
    class MyTask extends AsyncTask<Object, Object, Object> {
        @Override
        @SuppressLint("SimpleDateFormat")
        protected Object doInBackground(Object... params) {
            try {
                Thread.sleep(1000L);
                sendBattery();

                if (timeOutThread != null) {
                    timeOutThread.istimeOut = true;
                }
                timeOutThread = new TimeOutThread();
                timeOutThread.start();

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

}
