package com.lannetia.Gazella.activity.homepage;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.newband.BaseActivity;
import com.elvomex.newband.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 体重输入提醒设置界面（没有对应的服务，设置存在 SharedPreferences "remind_weight"）
 */
public class RemindInputWeightActivity extends BaseActivity implements View.OnClickListener,
		OnWheelChangedListener {
	private Button weight_Cancel_btn, save_weight_btn;// 取消，保存
	private LinearLayout weight_tips_LinearLayout;// 提示
	private CheckBox remind_weight_open_Btn;// 开关
	private RelativeLayout input_frequency_Rl, input_Time_Rl;// 展示wheelView的控件
	private TextView input_frequency_Text, input_Time_Text;
	private LinearLayout input_Time_LinearLayout;
	private WheelView input_frequency_Wheel;// 提醒频率
	private WheelView input_Time_AMPM_Wheel, input_Time_hours_Wheel, input_Time_min_Wheel;// 提醒时间

	private String AMPM[] = { "AM", "PM" };
	private String[] frequency = new String[8];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		frequency[0] = getResources().getString(R.string.everyday);
		frequency[1] = getResources().getString(R.string.Monday);
		frequency[2] = getResources().getString(R.string.Tuesday);
		frequency[3] = getResources().getString(R.string.Wednesday);
		frequency[4] = getResources().getString(R.string.Thursday);
		frequency[5] = getResources().getString(R.string.Friday);
		frequency[6] = getResources().getString(R.string.Saturday);
		frequency[7] = getResources().getString(R.string.Sunday);
		setContentView(R.layout.remind_input_weight_layout);
		init();
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		SharedPreferences sp = getSharedPreferences("remind_weight", MODE_PRIVATE);
		weight_Cancel_btn = (Button) findViewById(R.id.weight_Cancel_btn);
		weight_Cancel_btn.setOnClickListener(this);
		save_weight_btn = (Button) findViewById(R.id.save_weight_btn);
		save_weight_btn.setOnClickListener(this);
		weight_tips_LinearLayout = (LinearLayout) findViewById(R.id.weight_tips_LinearLayout);
		input_frequency_Rl = (RelativeLayout) findViewById(R.id.input_frequency_Rl);
		input_frequency_Rl.setOnClickListener(this);
		input_frequency_Rl.setEnabled(false);
		input_Time_Rl = (RelativeLayout) findViewById(R.id.input_Time_Rl);
		input_Time_Rl.setOnClickListener(this);
		input_Time_Rl.setEnabled(false);
		input_frequency_Text = (TextView) findViewById(R.id.input_frequency_Text);
		input_Time_Text = (TextView) findViewById(R.id.input_Time_Text);
		input_Time_LinearLayout = (LinearLayout) findViewById(R.id.input_Time_LinearLayout);

		remind_weight_open_Btn = (CheckBox) findViewById(R.id.remind_weight_open_Btn);
		remind_weight_open_Btn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						input_frequency_Rl.setEnabled(isChecked);
						input_Time_Rl.setEnabled(isChecked);
					}
				});
		remind_weight_open_Btn.setChecked(sp.getBoolean("open", false));

		input_frequency_Wheel = (WheelView) findViewById(R.id.input_frequency_Wheel);
		input_frequency_Wheel.setViewAdapter(new ArrayWheelAdapter<String>(this, frequency));
		input_frequency_Wheel.setCurrentItem(sp.getInt("frequency", 0));
		input_frequency_Wheel.addChangingListener(this);

		input_Time_AMPM_Wheel = (WheelView) findViewById(R.id.input_Time_AMPM_Wheel);
		input_Time_AMPM_Wheel.setViewAdapter(new ArrayWheelAdapter<String>(this, AMPM));// 上下午
		input_Time_AMPM_Wheel.setCurrentItem(sp.getInt("ampm", 0));
		input_Time_AMPM_Wheel.addChangingListener(this);
		input_Time_hours_Wheel = (WheelView) findViewById(R.id.input_Time_hours_Wheel);
		input_Time_hours_Wheel.setViewAdapter(new NumericWheelAdapter(this, 1, 12));
		input_Time_hours_Wheel.setCurrentItem(sp.getInt("hours", 0));
		input_Time_hours_Wheel.setCyclic(true);
		input_Time_hours_Wheel.addChangingListener(this);
		input_Time_min_Wheel = (WheelView) findViewById(R.id.input_Time_min_Wheel);
		input_Time_min_Wheel.setViewAdapter(new NumericWheelAdapter(this, 0, 59));
		input_Time_min_Wheel.setCurrentItem(sp.getInt("min", 0));
		input_Time_min_Wheel.setCyclic(true);
		input_Time_min_Wheel.addChangingListener(this);

		input_frequency_Text.setText(frequency[input_frequency_Wheel.getCurrentItem()]);
		input_Time_Text.setText(getTime());
	}

	// 时间文本 "AM 8:00"
	private String getTime() {
		return AMPM[input_Time_AMPM_Wheel.getCurrentItem()] + " "
				+ (input_Time_hours_Wheel.getCurrentItem() + 1) + ":"
				+ (input_Time_min_Wheel.getCurrentItem() < 10 ? "0"
						+ input_Time_min_Wheel.getCurrentItem()
						: input_Time_min_Wheel.getCurrentItem());
	}

	// 隐藏提醒
	private void hidden() {
		if (input_frequency_Wheel.getVisibility() == View.VISIBLE
				|| input_Time_LinearLayout.getVisibility() == View.VISIBLE) {
			weight_tips_LinearLayout.setVisibility(View.GONE);
		} else {
			weight_tips_LinearLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_weight_btn:// 保存
			getSharedPreferences("remind_weight", MODE_PRIVATE).edit()
					.putBoolean("open", remind_weight_open_Btn.isChecked())
					.putInt("frequency", input_frequency_Wheel.getCurrentItem())
					.putInt("ampm", input_Time_AMPM_Wheel.getCurrentItem())
					.putInt("hours", input_Time_hours_Wheel.getCurrentItem())
					.putInt("min", input_Time_min_Wheel.getCurrentItem()).commit();
			finish();
			break;
		case R.id.weight_Cancel_btn:// 取消
			finish();
			break;
		case R.id.input_frequency_Rl:// 频率选择器
			if (input_frequency_Wheel.getVisibility() == View.VISIBLE) {
				input_frequency_Wheel.setVisibility(View.GONE);
			} else {
				input_frequency_Wheel.setVisibility(View.VISIBLE);
				input_Time_LinearLayout.setVisibility(View.GONE);
			}
			hidden();
			break;
		case R.id.input_Time_Rl:// 时间选择器
			if (input_Time_LinearLayout.getVisibility() == View.VISIBLE) {
				input_Time_LinearLayout.setVisibility(View.GONE);
			} else {
				input_Time_LinearLayout.setVisibility(View.VISIBLE);
				input_frequency_Wheel.setVisibility(View.GONE);
			}
			hidden();
			break;
		default:
			break;
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {
		case R.id.input_frequency_Wheel:
			input_frequency_Text.setText(frequency[input_frequency_Wheel.getCurrentItem()]);
			break;
		case R.id.input_Time_AMPM_Wheel:
		case R.id.input_Time_hours_Wheel:
		case R.id.input_Time_min_Wheel:
			input_Time_Text.setText(getTime());
			break;
		default:
			break;
		}
	}
}
