/*
 * Lets the user view and edit sex, birthday, height and weight, and keeps them in step with a
 * remote service. onCreate builds the imperial height labels, binds the views and wheels, then
 * requests the stored profile and today's statistics. callbackByExchange branches on the request's
 * service name to fill the text views, wheels and the cached User and Data objects. Tapping a row
 * shows one wheel panel, its set button writes the wheel values back as text, and the unit wheels'
 * listener converts the current number between metric and imperial. Save sends the profile rebuilt
 * from the text views, then computes BMI and sends the statistics.
 */
package com.lannetia.Gazella.activity.homepage;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.StringUtil;
import com.lannetia.Gazella.exchange.ServicesBase;
import com.elvomex.newband.BaseActivity;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 用户设置时主页面
 */
public class UserSettingActivity extends BaseActivity {

    /**
     * 中间部分出生日期，性别，身高，体重 控件
     */
    private RadioButton user_manSexRadioButton;            // 用户男性
    private RadioButton user_womanSexRadioButton;          //用户女性
    private TextView user_birthdayTextView;                //用户生日日期显示
    private TextView user_heightTextView;                  //用户身高显示
    private TextView user_weightTextView;                  //用户体重显示
    private RadioGroup user_sexRadioGroup;                 //用户性别显示
    /**
     * 确定取消按钮
     */
    private Button user_data_save_btn;
    private Button user_Cancel_btn;
    /**
     * 滚动轮弹出框设置按钮
     */
    private Button user_setBirthdayBtn;
    private Button user_setHeighBtn;
    private Button user_setWeightBtn;

    /**
     * 生日年月日滚动轮
     */
    private WheelView user_birthdayYearsWhell;
    private WheelView user_birthdayMonthWhell;
    private WheelView user_birthdayDayWhell;
    /**
     * 身高滚动轮
     */
    private WheelView user_heighNumWhell;
    /**
     * The number wheel shows either the imperial labels from small or a numeric 60–230 cm range,
     * depending on the unit wheel. Both the unit listener and the profile reply swap its adapter.
     */
    private WheelView user_heighUnitWhell;
    /**
     * 体重滚动轮
     */
    private WheelView user_weightNumWhell;
    /**
     * The number wheel always runs 0–300, so its item index equals the shown value; the unit wheel
     * only picks kilograms (0) or pounds (1).
     */
    private WheelView user_weightUnitWhell;
    /**
     * 布局容器
     */
    private RelativeLayout user_birthday_rl;//生日年月日
    private RelativeLayout user_heightRl;   //身高
    private RelativeLayout user_weight_Rl;  //体重

    /**
     * 中间布局隐藏显示
     */
    private RelativeLayout user_birthdayWheelRl;
    /**
     * Wheel panels, kept so that the row click handler shows at most one of them at a time.
     */
    private RelativeLayout user_heightWheelRl;
    private RelativeLayout user_weightWheelRl;

    // height data
    private String[] small = new String[69];
    /**
     * Unit labels loaded from resources in onCreate; index 0 is the metric unit and 1 the imperial
     * unit, matching the unit wheel's item indexes, which other code uses to tell which unit is
     * chosen.
     */
    private String[] heigh = new String[2];
    private String[] weigh = new String[2];
    /**
     * Filled from the queryDataStatistics reply and resent, with weight and BMI replaced, by
     * addDataStatistics when saving.
     */
    private Data data = new Data();
    /**
     * Filled from the queryPersonalInformation reply so that save can send back the fields this
     * screen does not edit.
     */
    private User user = new User();
    private GazelleApplication app;

    /**
     * 个人信息字段
     */
    private int sex;
    /**
     * Birthday as "yyyy-MM-dd" text; read from the server, then re-read from the birthday text
     * view on save.
     */
    private String birthday;
    /**
     * Height text as shown, either a feet-and-inches label such as 5'7" or a number followed by a
     * two-character unit; the save branch parses both forms.
     */
    private String height;
    /**
     * Raw weight string, as read from the server with its KG or LP code, and later set by the
     * weight set button.
     */
    private String weight;
    /**
     * Last feet-and-inches label loaded or computed by the metric-to-imperial conversion.
     */
    private String height11;

    // WheelListener is used to listen wheel change
    OnWheelChangedListener wheelListener = new OnWheelChangedListener() {

        // Registered only on the two unit wheels in WheelInit; the id switch picks which
        // conversion to run on the matching number wheel.
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            switch (wheel.getId()) {
                // A number-wheel change needs no conversion, so this branch only logs.
                case R.id.user_heighNumWhell: {
                    Log.e("", "===dddddddddddd====");
                }

                break;
                case R.id.user_heighUnitWhell: {
                    // 英制转公制
                    if (user_heighUnitWhell.getCurrentItem() == 0) {

                        // Switched to metric: the item index of the imperial wheel maps to inches
                        // as index + 23, since small[0] is 1'11".
                        int fitorg = user_heighNumWhell.getCurrentItem();
                        Log.e("", "===fitorg====" + fitorg);
                        // Inches times 2.54, rounded by adding 0.5 before truncating; index 47
                        // means 70 inches, 177.8 + 0.5 truncates to 178 cm.
                        int cm = (int) ((fitorg + 12 + 11) * 2.54 + 0.5);
                        Log.e("", "===cm 111====" + cm);
                        // The numeric adapter starts at 60, so an item index is cm minus 60; 178
                        // cm becomes item 118.
                        user_heighNumWhell.setViewAdapter(new NumericWheelAdapter(
                                UserSettingActivity.this, 60, 230));
                        Log.e("", height11 + "--------");
                        // Keeps the item inside the 171 entries of the 60–230 adapter: anything
                        // below goes to item 0 and anything above to item 170.
                        if (cm < 60) {

                            user_heighNumWhell.setCurrentItem(0);
                        } else if (cm > 230) {
                            user_heighNumWhell.setCurrentItem(170);

                        } else {
                            user_heighNumWhell.setCurrentItem(cm - 60);
                        }

                    } else {
                        // 公制转英制
                        int cmorg = user_heighNumWhell.getCurrentItem();
                        Log.e("", "===cm org====" + cmorg);
                        // Switched to imperial: item index + 60 gives cm, divided by 2.54 with 0.5
                        // added for rounding; item 110 is 170 cm, giving 66.93 + 0.5 = 67.43.
                        double hh = (cmorg + 60) / 2.54 + 0.5;
                        ArrayWheelAdapter<String> heighnum = new ArrayWheelAdapter<String>(
                                UserSettingActivity.this, small);
                        user_heighNumWhell.setViewAdapter(heighnum);
                        // Whole feet and leftover whole inches of the rounded value; 67.43 gives 5
                        // and 7, so the label built is 5'7".
                        int hhh = (int) (hh / 12);
                        Log.e("", "===fit111====" + hhh);
                        int hhhh = (int) (hh % 12);
                        Log.e("", "===fit2222====" + hhhh);
                        height11 = hhh + "'" + hhhh + "\"";
                        Log.e("", "===fitTotal====" + height11);
                        Log.e("", "===small[23]====" + small[0]);
                        // Finds the label in small to select it; the range 60–230 cm maps to 2'0"
                        // through 7'7", all present in small, and nothing is selected if no label
                        // matches.
                        for (int i = 0; i < small.length; i++) {
                            if (small[i].equals(height11)) {
                                user_heighNumWhell.setCurrentItem(i);
                                break;
                            }
                        }

                    }
                }

                break;

                case R.id.user_weightUnitWhell: {
                    // Switched to kilograms: the item equals pounds, so it is scaled by the
                    // pound-to-kg factor and truncated; 150 becomes 68.
                    if (user_weightUnitWhell.getCurrentItem() == 0) {
                        int w = user_weightNumWhell.getCurrentItem();
                        w = (int) (w * 0.45359237);
                        user_weightNumWhell.setCurrentItem(w);
                    } else {
                        // Switched to pounds: kg divided by the factor, truncated, then 1 is
                        // added; 68 gives 149.91, then 149, then item 150.
                        int w = user_weightNumWhell.getCurrentItem();
                        w = (int) (w / 0.45359237);
                        user_weightNumWhell.setCurrentItem(w + 1);
                    }
                }
                break;

                default:
                    break;
            }

        }
    };

    /**
     * Order matters: unit labels and small must be ready before WheelInit hands them to adapters,
     * and the wheels must exist before the queries' replies set them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read from resources so the labels follow the device language; save later maps them back
        // to the KG/LP codes the server uses.
        heigh[0] = getResources().getString(R.string.cm);
        heigh[1] = getResources().getString(R.string.cm2);

        weigh[0] = getResources().getString(R.string.Kilogram);
        weigh[1] = getResources().getString(R.string.Pound);

        this.setContentView(R.layout.user_settings_layout);
        app = ((GazelleApplication) getApplication());
        int s = 0;
        // Fills small with 69 feet-and-inches labels: i = 1 adds only 1'11", each later foot adds
        // 0" to 11", and the s guard stops at the array end. So small[k] is always 23 + k inches,
        // ending at 7'7" at index 68.
        for (int i = 1; i < small.length; i++) {
            String ruler = i + "'";
            for (int j = (i == 1 ? 11 : 0); j < 12; j++) {
                if (s < small.length) {
                    small[s] = ruler + j + "\"";

                }

                s++;
            }
        }

        init();
        WheelInit();


        // Today's date as yyMMdd, the same format addDataStatistics uses when a sport date is
        // missing.
        Calendar c = Calendar.getInstance();
        DateFormat df = new SimpleDateFormat("yyMMdd");
        String date = df.format(c.getTime());


        // Both requests go out here; their replies are read in the matching branches of
        // callbackByExchange, and a JException only gets its stack trace printed.
        try {
            queryPersonalInformation();
            queryDataStatistics(date);
        } catch (JException e) {

            e.printStackTrace();
        }


    }

    /**
     * Binds the views and attaches listeners. Each clickable view gets its own mOnclicklistener
     * instance, but all of them branch on the clicked view's id.
     */
    private void init() {

        user_data_save_btn = (Button) findViewById(R.id.user_data_save_btn);
        user_data_save_btn.setOnClickListener(new mOnclicklistener());
        user_sexRadioGroup = (RadioGroup) findViewById(R.id.user_sexRadioGroup);
        user_sexRadioGroup.setOnCheckedChangeListener(new mOnCheckedChangeListener());
        user_manSexRadioButton = (RadioButton) findViewById(R.id.user_manSexRadioButton);
        user_womanSexRadioButton = (RadioButton) findViewById(R.id.user_womanSexRadioButton);

        user_birthdayTextView = (TextView) findViewById(R.id.user_birthdayTextView);
        user_heightTextView = (TextView) findViewById(R.id.user_heightTextView);
        user_weightTextView = (TextView) findViewById(R.id.user_weightTextView);

        user_setBirthdayBtn = (Button) findViewById(R.id.user_setBirthdayBtn);
        user_setBirthdayBtn.setOnClickListener(new mOnclicklistener());
        user_setHeighBtn = (Button) findViewById(R.id.user_setHeighBtn);
        user_setHeighBtn.setOnClickListener(new mOnclicklistener());
        user_setWeightBtn = (Button) findViewById(R.id.user_setWeightBtn);
        user_setWeightBtn.setOnClickListener(new mOnclicklistener());
        user_Cancel_btn = (Button) findViewById(R.id.user_Cancel_btn);
        user_Cancel_btn.setOnClickListener(new mOnclicklistener());
        user_birthdayWheelRl = (RelativeLayout) findViewById(R.id.user_birthdayWheelRl);
        user_heightWheelRl = (RelativeLayout) findViewById(R.id.user_heightWheelRl);
        user_weightWheelRl = (RelativeLayout) findViewById(R.id.user_weightWheelRl);

        user_birthday_rl = (RelativeLayout) findViewById(R.id.user_birthday_rl);
        user_birthday_rl.setOnClickListener(new mOnclicklistener());
        user_heightRl = (RelativeLayout) findViewById(R.id.user_heightRl);
        user_heightRl.setOnClickListener(new mOnclicklistener());
        user_weight_Rl = (RelativeLayout) findViewById(R.id.user_weight_Rl);
        user_weight_Rl.setOnClickListener(new mOnclicklistener());

        user_birthdayWheelRl = (RelativeLayout) findViewById(R.id.user_birthdayWheelRl);
        user_heightWheelRl = (RelativeLayout) findViewById(R.id.user_heightWheelRl);
        user_weightWheelRl = (RelativeLayout) findViewById(R.id.user_weightWheelRl);

    }

    /**
     * 初始化生日，身高，体重滚动轮
     */
    private void WheelInit() {
        // 生日年月日
        // 年
        user_birthdayYearsWhell = (WheelView) findViewById(R.id.user_birthdayYearsWhell);
        // Years 1950–2020, so an item index is year minus 1950; the default item 35 shows 1985,
        // and the birthday reply moves it.
        user_birthdayYearsWhell.setViewAdapter(new NumericWheelAdapter(this,
                1950, 2020));
        user_birthdayYearsWhell.setCyclic(true);
        user_birthdayYearsWhell.setCurrentItem(35);
        // 月
        user_birthdayMonthWhell = (WheelView) findViewById(R.id.user_birthdayMonthWhell);
        // Month and day wheels start at 1, so their item index is the value minus 1; the set
        // button adds 1 back.
        user_birthdayMonthWhell.setViewAdapter(new NumericWheelAdapter(this, 1,
                12));
        user_birthdayMonthWhell.setCyclic(true);
        user_birthdayMonthWhell.setCurrentItem(0);
        // 日
        user_birthdayDayWhell = (WheelView) findViewById(R.id.user_birthdayDayWhell);
        user_birthdayDayWhell.setViewAdapter(new NumericWheelAdapter(this, 1,
                31));
        user_birthdayDayWhell.setCyclic(true);
        user_birthdayDayWhell.setCurrentItem(0);

        // 身高
        Log.e("", "===eeeeeeeeeeeeeee====");
        // The height number wheel starts on the imperial labels; the profile reply or a unit
        // change may swap in the numeric cm adapter.
        user_heighNumWhell = (WheelView) findViewById(R.id.user_heighNumWhell);
        ArrayWheelAdapter<String> heighnum = new ArrayWheelAdapter<String>(
                this, small);
        user_heighNumWhell.setViewAdapter(heighnum);
        user_heighNumWhell.setCyclic(true);

        user_heighUnitWhell = (WheelView) findViewById(R.id.user_heighUnitWhell);
        ArrayWheelAdapter<String> heighadapter = new ArrayWheelAdapter<String>(
                this, heigh);
        heighadapter.setTextSize(15);
        user_heighUnitWhell.setViewAdapter(heighadapter);
        // Only the unit wheels get wheelListener, so a conversion runs when the unit changes and
        // not when a number is picked.
        user_heighUnitWhell.addChangingListener(wheelListener);

        // 体重
        Log.e("", "===gggggggggggg===");
        user_weightNumWhell = (WheelView) findViewById(R.id.user_weightNumWhell);
        // Weights 0–300 with item index equal to value; the default item 50 shows 50.
        user_weightNumWhell.setViewAdapter(new NumericWheelAdapter(this, 0,
                300));
        user_weightNumWhell.setCyclic(true);
        user_weightNumWhell.setCurrentItem(50);

        user_weightUnitWhell = (WheelView) findViewById(R.id.user_weightUnitWhell);

        ArrayWheelAdapter<String> weightAdapter = new ArrayWheelAdapter<String>(
                this, weigh);
        user_weightUnitWhell.setViewAdapter(weightAdapter);
        user_weightUnitWhell.setCurrentItem(0);
        user_weightUnitWhell.addChangingListener(wheelListener);

    }

    //保留2位小数

    private String getDouble(double result) {

        //保留两位小数
        DecimalFormat df = new DecimalFormat( "#.##" ) ;
        // "#.##" keeps up to two decimals and drops trailing zeros: 24.2215 gives "24.22", 22.5
        // gives "22.5". The separator follows the default locale, which the save branch changes to
        // a dot.
        return(df.format(result));

    }

    /**
     * Sends the full profile. Sex, height, weight and birthday come from this screen, and every
     * other field is copied from the cached User so the request carries the values last read from
     * the server.
     */
    private void addPersonlInformation() throws JException {
        //request
        Uoi request = new Uoi("addPersonalInformation");
        request.set("user_id", GazelleApplication.USER_ID);
        request.set("sex", sex);

        // Height is sent exactly as displayed, either a feet-and-inches label or a cm number with
        // the localized unit.
        String h = user_heightTextView.getText().toString();
        request.set("height", h);
        String w = user_weightTextView.getText().toString();
        // Turns the localized unit into the server code, for example "70" plus the kilogram string
        // becomes "70 KG". Text without the kilogram string is treated as pounds and gets "LP".
        if (w.lastIndexOf(getResources().getString(R.string.Kilogram)) != -1) {
            w = w.replace(getResources().getString(R.string.Kilogram), "KG");
            w = w.trim();
        } else {
            w = w.replace(getResources().getString(R.string.Pound), "LP");
            w = w.trim();
        }

        request.set("weight", w);
        request.set("birthday", birthday);
        request.set("user_name", user.user_name);
        request.set("nickname", user.nickname);
        request.set("head_url", user.head_url);
        request.set("user_account", user.user_account);
        request.set("password", user.password);
        request.set("signature", user.signature);
        request.set("register_date", user.register_date);
        request.set("last_login_date", user.last_login_date);
        request.set("user_grade", user.user_grade);
        request.set("user_grade_value", user.user_grade_value);
        request.set("remember_password", user.remember_password);
        request.set("UUID", user.UUID);
        request.set("movetarget", user.movetarget);
        request.set("sleeptarget", user.sleeptarget);

        //connect
        ServicesBase.connectService(this, request, true);
    }

    /**
     * Asks for the stored profile of the current user. The reply fills the screen in
     * callbackByExchange.
     */
    private void queryPersonalInformation() throws JException {
        //request
        Uoi request = new Uoi("queryPersonalInformation");
        request.set("user_id", GazelleApplication.USER_ID);

        //connect
        ServicesBase.connectService(this, request, true);
    }

    /**
     * Asks for the statistics of one day in yyMMdd form. The reply is cached in data so that save
     * can resend it.
     */
    private void queryDataStatistics(String date) throws JException {
        //request
        Uoi request = new Uoi("queryDataStatistics");
        request.set("user_id", GazelleApplication.USER_ID);
        request.set("sport_date", date);

        //connect
        ServicesBase.connectService(this, request, true);
    }

    /**
     * Sends the day's statistics, mostly the cached values from the last query, with weight and
     * BMI recomputed by the save branch.
     */
    private void addDataStatistics(Data data) throws JException {
        //request
        Uoi request = new Uoi("addDataStatistics");
        request.set("begin_date", data.begin_date);
        request.set("user_id", GazelleApplication.USER_ID);
        request.set("grade", data.grade);

        // With no statistics row returned, sport_date stays null, so today's date is filled in
        // here and also stored back into data.
        if (data.sport_date == null || data.sport_date.equals("")) {
            Calendar c = Calendar.getInstance();
            DateFormat df = new SimpleDateFormat("yyMMdd");
            data.sport_date = df.format(c.getTime());
        }

        request.set("sport_date", data.sport_date);
        request.set("total_step", data.total_step);
        request.set("total_date", data.total_date);

        request.set("Cal", data.Cal);
        request.set("remove_num", data.remove_num);

        // Weight here is always in kilograms: the save branch converts pounds before calling.
        request.set("weight", data.weight);
        Log.e("", "BMI========" + data.BMI);
        request.set("BMI", data.BMI);

        request.set("movetarget", data.movetarget);
        request.set("sleeptarget", data.sleeptarget);
        request.set("synchronous", data.synchronous);

        //connect
        ServicesBase.connectService(this, request, true);
    }

    // @param response Exchange响应数据
    @Override
    public void callbackByExchange(Uoi request,
                                   Uoo response) {
        // A JException here only prints a stack trace, leaving whatever fields were already set in
        // place.
        try {

            // A null response or an iCode of zero or less is ignored, so the fields keep their
            // defaults.
            if (response != null && response.iCode > 0) {
                //查询个人资料信息
                if (request.sService.equals("queryPersonalInformation")) {
                    DataSet ds = response.getDataSet("ds");
                    System.out.println(response.oForm.toString());
                    // Each row overwrites the same fields, so if several rows come back, the last
                    // one wins.
                    for (int i = 0; i < ds.size(); i++) {
                        Row row = (Row) ds.get(i);
                        sex = Integer.parseInt(row.getString("sex"));
                        height = row.getString("height");
                        //转换kg
                        String WEIGHT = row.getString("weight");
                        Double weight1 = 0.0;
                        // An LP weight is converted to kilograms for data.weight; "150 LP" gives
                        // 0.4535 × 150 = 68.025. KG values are parsed directly.
                        if (WEIGHT.lastIndexOf("LP") != -1) {
                            String s = WEIGHT.replace("LP", "");
                            s = s.trim();
                            double w = Double.parseDouble(s);
                            weight1 = 0.4535 * w;
                        } else {
                            String s = WEIGHT.replace("KG", "");
                            s = s.trim();
                            weight1 = Double.parseDouble(s);
                        }
                        data.weight = weight1 + "";
                        weight = row.getString("weight");
                        birthday = row.getString("birthday");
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
                        user.user_grade_value = row.getString("user_grade_value");
                        user.remember_password = row.getString("remember_password");
                        user.UUID = row.getString("UUID");
                        user.movetarget = row.getString("movetarget");
                        user.sleeptarget = row.getString("sleeptarget");
                        user.remember_password = row.getString("remember_password");


                    }//end for i
                    //生日
                    user_birthdayTextView.setTextSize(22);
                    user_birthdayTextView.setText(birthday);
                    Log.e("", "---------" + birthday);
                    // Expects "yyyy-MM-dd": characters 0–3 are the year, 5–6 the month and 8
                    // onward the day, each turned into a wheel index by subtracting the wheel's
                    // first value. Shorter strings leave the wheels at their defaults.
                    if (birthday != null && birthday.length() >= 10) {
                        int y = Integer.parseInt(birthday.substring(0, 4));
                        int m = Integer.parseInt(birthday.substring(5, 7));
                        int d = Integer.parseInt(birthday.substring(8));
                        user_birthdayYearsWhell.setCurrentItem(y - 1950);
                        user_birthdayMonthWhell.setCurrentItem(m - 1);
                        user_birthdayDayWhell.setCurrentItem(d - 1);
                    }
                    //体重
                    user_weightTextView.setTextSize(30);
                    user_weightTextView.setText(weight);

                    //身高/cm
                    user_heightTextView.setText(height);
                    // A double-quote mark means a feet-and-inches height, so the imperial labels
                    // and unit item 1 are used.
                    if (height.lastIndexOf("\"") != -1) {
                        String HEIGHT = height;
                        height11 = height;
                        Log.e("", height11 + "====");
                        // Feet times 12 plus inches; 5'7" gives 60 + 7 = 67 inches.
                        int hhh = Integer.parseInt(HEIGHT.substring(0, HEIGHT.lastIndexOf("'"))) * 12;
                        int hh = Integer.parseInt(HEIGHT.substring(HEIGHT.lastIndexOf("'") + 1, HEIGHT.lastIndexOf("\"")));
                        Log.e("", "3333hhh===" + hhh);
                        int h = hhh + hh;
                        Log.e("height========", "height===" + h);
                        ArrayWheelAdapter<String> heighnum = new ArrayWheelAdapter<String>(
                                this, small);
                        user_heighNumWhell.setViewAdapter(heighnum);
                        user_heighUnitWhell.setCurrentItem(1);
                        // small[k] holds 23 + k inches, so 67 inches selects item 44, which is the
                        // label 5'7".
                        user_heighNumWhell.setCurrentItem(h - 23);
                        Log.e("", "==hhhd===" + h);
                        height11 = height;
                    } else {
                        // Otherwise the last two characters are taken as the unit and dropped;
                        // "170cm" leaves 170, which selects item 110 on the 60–230 cm wheel.
                        String hhh = height.substring(0, height.length() - 2).trim();
                        int hh = Integer.parseInt(hhh);
                        Log.e("", "==hhhd===" + hhh);
                        Log.e("", "==hhhwwwd===" + hh);
                        user_heighNumWhell.setViewAdapter(new NumericWheelAdapter(
                                this, 60, 230));

                        // Values under 60 go to the first item; the text is then rebuilt with the
                        // localized cm label so save can parse it the same way.
                        if (hh < 60) {
                            user_heighNumWhell.setCurrentItem(0);
                        } else {
                            user_heighNumWhell.setCurrentItem(hh - 60);
                        }

                        user_heightTextView.setText(hhh + " " + getResources().getString(R.string.cm));
                    }


                    //显示体重
                    if (weight.lastIndexOf("KG") != -1) {
                        // KG becomes the localized kilogram label for display, and the number,
                        // which must be a whole number here, becomes the wheel item directly.
                        String wei = weight.replace("KG", getResources().getString(R.string.Kilogram));
                        wei = wei.trim();
                        user_weightTextView.setText(wei);
                        String w = weight.replace("KG", "");
                        w = w.trim();
                        int ww = Integer.parseInt(w);
                        user_weightNumWhell.setCurrentItem(ww);
                    } else {
                        // Otherwise the weight is treated as LP: the pound label is shown, the
                        // unit wheel goes to item 1, and the number goes to the wheel after the
                        // unit change.
                        Log.e("weight====", "weight====" + weight);
                        String wei = weight.replace("LP", getResources().getString(R.string.Pound));
                        wei = wei.trim();
                        user_weightTextView.setText(wei);
                        String w = weight.replace("LP", "");
                        w = w.trim();
                        int ww = Integer.parseInt(w);
                        user_weightUnitWhell.setCurrentItem(1);
                        user_weightNumWhell.setCurrentItem(ww);
                    }


                    //性别
                    if (sex == 0) {
                        // Sex 0 checks the man button and 1 the woman button; any other value
                        // leaves both unchecked.
                        user_manSexRadioButton.setChecked(true);

                    } else if (sex == 1) {
                        user_womanSexRadioButton.setChecked(true);

                    }

                } else if (request.sService.equals("addPersonalInformation")) {
                    // A successful profile save closes the screen.
                    finish();
                    //查询数据统计
                } else if (request.sService.equals("queryDataStatistics")) {
                    // Copies the last returned row into data, so addDataStatistics resends these
                    // values later.
                    DataSet ds = response.getDataSet("ds");
                    for (int i = 0; i < ds.size(); i++) {
                        Row row = (Row) ds.get(i);
                        data.grade = row.getString("grade");
                        data.sport_date = row.getString("sport_date");
                        data.total_step = row.getString("total_step");
                        data.total_date = row.getString("total_date");
                        data.step_date = row.getString("step_date");
                        data.Cal = row.getString("Cal");
                        data.remove_num = row.getString("remove_num");
                        data.sleep_time = row.getString("sleep_time");
                        data.height = row.getString("height");
                        data.BMI = row.getString("BMI");
                        data.begin_date = row.getString("begin_date");
                        data.end_date = row.getString("end_date");

                        data.type = row.getString("type");
                        data.step_num = row.getString("step_num");
                        data.movetarget = row.getString("movetarget");

                        data.sleeptarget = row.getString("sleeptarget");
                        data.synchronous = row.getString("synchronous");

                    }

                }

            }//end if
        } catch (JException e) {

            e.printStackTrace();
        }
    }


    /**
     * 内容事件
     */
    private class mOnclicklistener implements android.view.View.OnClickListener {

        /**
         * All clicks land here; the view id picks the action.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // Each row shows its own wheel panel and hides the other two, so only one panel is
                // open at a time.
                case R.id.user_birthday_rl: {
                    user_birthdayWheelRl.setVisibility(View.VISIBLE);
                    user_weightWheelRl.setVisibility(View.GONE);
                    user_heightWheelRl.setVisibility(View.GONE);
                }
                break;
                case R.id.user_heightRl: {
                    user_heightWheelRl.setVisibility(View.VISIBLE);
                    user_birthdayWheelRl.setVisibility(View.GONE);
                    user_weightWheelRl.setVisibility(View.GONE);
                }
                break;
                case R.id.user_weight_Rl: {
                    user_weightWheelRl.setVisibility(View.VISIBLE);
                    user_heightWheelRl.setVisibility(View.GONE);
                    user_birthdayWheelRl.setVisibility(View.GONE);
                }
                break;
                case R.id.user_Cancel_btn: {
                    // Leaves without sending anything; values changed on screen are dropped.
                    finish();
                }
                break;
                case R.id.user_setBirthdayBtn: {
                    // Builds yyyy-MM-dd from the wheels: item index plus 1950 for the year and
                    // plus 1 for month and day, with a leading 0 under 10, so month item 2 gives
                    // "03".
                    user_birthdayTextView.setText((user_birthdayYearsWhell
                            .getCurrentItem() + 1950)
                            + "-"
                            + (user_birthdayMonthWhell.getCurrentItem() + 1 < 10 ? ("0" + (user_birthdayMonthWhell
                            .getCurrentItem() + 1))
                            : (user_birthdayMonthWhell.getCurrentItem() + 1))
                            + "-"
                            + (user_birthdayDayWhell.getCurrentItem() + 1 < 10 ? ("0" + (user_birthdayDayWhell
                            .getCurrentItem() + 1))
                            : (user_birthdayDayWhell.getCurrentItem() + 1)));

                    user_birthdayWheelRl.setVisibility(View.GONE);

                }
                break;
                case R.id.user_setHeighBtn: {
                    // In cm, the number is the item index plus 60. In imperial, the same index
                    // selects the label from small, so the text always matches the form the save
                    // parser expects.
                    int h = user_heighNumWhell.getCurrentItem();
                    int realh = h + 60;
                    String heighNum = new String(realh + "");
                    String heighUnit = heigh[user_heighUnitWhell.getCurrentItem()];
                    String h11;
                    Log.e("", "===pppppp===");
                    if (heighUnit.equals(heigh[0])) {
                        h11 = heighNum + " " + heighUnit;
                    } else {
                        h11 = small[user_heighNumWhell.getCurrentItem()];
                    }
                    user_heightTextView.setText(h11);
                    user_heightWheelRl.setVisibility(View.GONE);
                    // height is refreshed from the text so the BMI step of save sees the new
                    // value.
                    height = user_heightTextView.getText().toString().trim();
                }
                break;
                case R.id.user_setWeightBtn: {
                    // The text is "number unit", with the unit from weigh; splitting on the space
                    // gives the number at strs[0] and the unit at strs[1].
                    user_weightTextView.setTextSize(30);
                    user_weightTextView
                            .setText(user_weightNumWhell.getCurrentItem()
                                    + " "
                                    + weigh[user_weightUnitWhell
                                    .getCurrentItem()]);
                    String str = user_weightTextView.getText().toString().trim();
                    String[] strs = StringUtil.toArray(str, " ");
                    if (strs[1].equals(weigh[1])) {
                        double value = Integer.parseInt(strs[0]) * 2.2;
                        weight = new String((int) value + "");
                    } else {
                        weight = strs[0];
                    }
                    user_weightWheelRl.setVisibility(View.GONE);
                }
                break;
                case R.id.user_data_save_btn: {
                    try {
                        //生日
                        birthday = user_birthdayTextView.getText().toString().trim();
                        // The profile request goes first; its success reply closes the screen,
                        // while the statistics request below is still sent.
                        addPersonlInformation();
                        //体重modify
                        String w = user_weightTextView.getText().toString();
                        // Same mapping to KG/LP codes as addPersonlInformation, repeated so BMI
                        // can use the number.
                        if (w.lastIndexOf(getResources().getString(R.string.Kilogram)) != -1) {
                            w = w.replace(getResources().getString(R.string.Kilogram), "KG");
                            w = w.trim();
                        } else {

                            w = w.replace(getResources().getString(R.string.Pound), "LP");
                            w = w.trim();

                        }
                        //计算BMI
                        //转换kg
                        Double weight1 = 0.0;
                        // Pounds are converted to kilograms with 0.4535 before BMI; "150 LP" gives
                        // 68.025.
                        if (w.lastIndexOf("LP") != -1) {
                            String s = w.replace("LP", "");
                            s = s.trim();
                            double ww = Double.parseDouble(s);
                            weight1 = 0.4535 * ww;
                        } else {
                            String s = w.replace("KG", "");
                            s = s.trim();
                            weight1 = Double.parseDouble(s);
                        }

                        data.weight = weight1 + "";

                        int HEIGHT = 0;
                        // Height in whole cm: feet-and-inches becomes inches × 2.54 truncated, so
                        // 5'7" is 67 × 2.54 = 170.18, giving 170. Otherwise the last two
                        // characters are dropped and the rest is parsed as cm.
                        if (height.lastIndexOf("\"") != -1) {
                            int hhh = Integer.parseInt(height.substring(0, height.lastIndexOf("'"))) * 12;
                            int hh = Integer.parseInt(height.substring(height.lastIndexOf("'") + 1, height.lastIndexOf("\"")));
                            int small = hhh + hh;
                            HEIGHT = (int) (small * 2.54);
                        } else {
                            String s = height.substring(0, height.length() - 2).trim();
                            HEIGHT = Integer.parseInt(s);
                        }
                        Log.e("", "===HEIGHT===" + HEIGHT);
                        // BMI is kg divided by the square of height in metres; 70 kg at 170 cm
                        // gives 70 / 2.89 = 24.22. A height of 0 cm would divide by zero.
                        double bmi = weight1 / (HEIGHT / 100.0 * (HEIGHT / 100.0));
                        data.BMI = getDouble(bmi);
                        Log.e("", "===bmi===" + data.BMI);
                        // DecimalFormat may use a comma in some locales, so it is changed to a dot
                        // before sending.
                        data.BMI = data.BMI.replace(',', '.');
                        Log.e("", "===bmi222===" + data.BMI);
                        addDataStatistics(data);

                    } catch (JException e) {
                        e.printStackTrace();
                    }


                }
                break;

                default:
                    break;
            }

        }

    }

    private class mOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        /**
         * Keeps sex in step with the radio buttons using the same 0/1 codes the profile reply and
         * the save request use.
         */
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            if (checkedId == R.id.user_manSexRadioButton) {

                sex = 0;
            }
            if (checkedId == R.id.user_womanSexRadioButton) {

                sex = 1;

            }

        }

    }

    /**
     * Holds the profile row from queryPersonalInformation; the fields are strings named after the
     * row's columns.
     */
    class User {
        String user_id;    //用户ID
        String user_name;  //用户名称
        String nickname;  //用户昵称
        String head_url;   //用户头像图片地址
        String sex;        //性别
        String birthday;   //生日
        String height;     //身高
        String weight;     //体重
        String user_account;   //邮箱或手机号
        String password;     //密码
        String signature;     //个性签名
        String register_date;  //注册日期
        String last_login_date;  //最后一次登陆日期
        String user_grade;       //用户等级
        String user_grade_value;  //用户等级计算值
        String remember_password; //记住密码
        String UUID;             //手机唯一标示
        String movetarget;        //运动目标
        String sleeptarget;       //睡眠目标

    }

    /**
     * Holds one statistics row from queryDataStatistics; the fields are named after the row's
     * columns, with weight and BMI overwritten on save.
     */
    class Data {
        String begin_date;//开始日期
        String end_date;  //结束日期
        String grade;//成绩
        String sport_date;  //运动日期
        String total_step;  //总步数
        String total_date;  //总运动时间
        String step_date;   //曾经最高步数记录
        String Cal;         //Cal
        String remove_num;   //最高运动时间记录
        String sleep_time;   //睡眠时长
        String height;       //身高
        String BMI;          //BMI
        String type;         //点赞记录类型
        String step_num;    //当前手环步数
        String movetarget;   //运动目标完成百分比
        String sleeptarget;  //睡眠目标完成百分比
        String synchronous;  //同步到互联网依据
        /**
         * Weight in kilograms as a decimal string, set from the profile reply and on save.
         */
        String weight;
    }


}
