package com.lannetia.Gazella.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.newband.BaseActivity;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

/**
 * 启动界面：选择手环类型，进入登录
 */
public class StartActivity extends BaseActivity implements View.OnClickListener {
	private TextView start_title;
	private Button start_btn;// 开始
	private RelativeLayout center_rl;
	private Button start_band_type1, start_band_type2;// 手环类型
	private GazelleApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);
		app = (GazelleApplication) getApplication();
		start_title = (TextView) findViewById(R.id.start_title);
		center_rl = (RelativeLayout) findViewById(R.id.center_rl);
		start_band_type1 = (Button) findViewById(R.id.start_band_type1);
		start_band_type1.setOnClickListener(this);
		start_band_type2 = (Button) findViewById(R.id.start_band_type2);
		start_band_type2.setOnClickListener(this);
		start_btn = (Button) findViewById(R.id.start_btn);
		start_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_band_type1:// 第一种手环
			app.setBandType(1);
			start_band_type1.setSelected(true);
			start_band_type2.setSelected(false);
			break;
		case R.id.start_band_type2:// 第二种手环
			app.setBandType(2);
			start_band_type1.setSelected(false);
			start_band_type2.setSelected(true);
			break;
		case R.id.start_btn:// 进入登录界面
			startActivity(new Intent(StartActivity.this, LandingActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
}
