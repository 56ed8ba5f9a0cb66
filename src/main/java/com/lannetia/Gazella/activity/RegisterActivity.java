/*
 * Sign-up screen that checks an email, a password and an on-screen verification code, then asks
 * the server whether the email is already registered. onClick runs its checks in a fixed order and
 * stops at the first failure with a toast. The server check is asynchronous: a loading dialog is
 * shown, and callbackByExchange dismisses it and acts on the reply by service name. For
 * isMemberExist, a ret of 0 stores the account and password on the application's user object and
 * opens the bracelet homepage.
 */
package com.lannetia.Gazella.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.solsalio.android.engine.entity.ExchangeProxyEty;
import com.welmedor.framework.exp.JException;
import com.lannetia.Gazella.exchange.ServicesBase;
import com.lannetia.Gazella.services.NetService;
import com.lannetia.Gazella.utils.LoadingProgressDialog;
import com.lannetia.Gazella.utils.ToastUtils;
import com.lannetia.Gazella.utils.WifiAdmin;
import com.elvomex.newband.BaseActivity;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText registerEmailEditText, registerPasswordEditText;
	private EditText registerRepeatPasswordEditText,registerVerificationCodeEditText;
	private TextView VerificationCodeText,nextVerificationCodeText;
	private Button registerButton;
	/**
	 * Verification code the user must type back; set in init and replaced on each refresh tap.
	 */
	private String code;
	private GazelleApplication app;
	private LoadingProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registeractivity);
		app = (GazelleApplication) this.getApplication();
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		registerEmailEditText = (EditText) findViewById(R.id.registerEmailEditText);
		registerPasswordEditText = (EditText) findViewById(R.id.registerPasswordEditText);
		registerRepeatPasswordEditText = (EditText) findViewById(R.id.registerRepeatPasswordEditText);
		registerButton = (Button) findViewById(R.id.registerButton);
		registerButton.setOnClickListener(this);
		VerificationCodeText = (TextView) findViewById(R.id.VerificationCodeText);
		nextVerificationCodeText = (TextView) findViewById(R.id.nextVerificationCodeText);
		nextVerificationCodeText.setOnClickListener(this);
		registerVerificationCodeEditText = (EditText) findViewById(R.id.registerVerificationCodeEditText);
		// (int)(Math.random()*9000) is 0..8999, and adding 999 gives 999..9998; e.g. 0.5 yields
		// 5499.
		code = (int) (Math.random() * 9000) + 999 + "";
		VerificationCodeText.setText(code + "");
		dialog = LoadingProgressDialog.createDialog(RegisterActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 注册
		case R.id.registerButton:
			//判断邮箱格式
			if (!isEmail(registerEmailEditText.getText().toString())){
				ToastUtils.showTextToast(this, "请输入正确邮箱!!");
				break;
			}
			// Length is checked on the untrimmed text, while the match below compares trimmed
			// text.
			if(registerPasswordEditText.getText().toString().length()<6){
				ToastUtils.showTextToast(this, "密码长度小于6位!");
				break;
			}
			// 判断两次密码是否一致
			if (!registerPasswordEditText.getText().toString().trim().equals(registerRepeatPasswordEditText.getText().toString().trim())) {
				ToastUtils.showTextToast(this, getResources().getString(R.string.Passworddoesnot));
				break;
			}
			// 判断验证码
			if (!registerVerificationCodeEditText.getText().toString().equals(code)) {
				ToastUtils.showTextToast(this, getResources().getString(R.string.Verifycodeerror));
				break;
			}
			// 判断网络是否连接
			
				try {
					if (WifiAdmin.isNetworkConnected(this)) {
						// The dialog is shown only when a network is reported; callbackByExchange
						// dismisses it when the reply arrives.
						dialog.show();
					 		NetService.isMemberExist(this, registerEmailEditText.getText().toString());
						
					} else {
						ToastUtils.showTextToast(this, "当前网络不可用!");
					}
				
				} catch (JException e) {
					e.printStackTrace();
				}
			break;
			//验证码重新更换
		case R.id.nextVerificationCodeText:
			code = (int) (Math.random() * 9000) + 999 + "";
			VerificationCodeText.setText(code + "");
			break;
		default:
			break;
		}
	}
	
	public static boolean isEmail(String acc) {
		boolean res = false;

		if (acc == null)
			return res;
		if (acc.length() < 5)
			return res;
		if (!acc.contains("@"))
			return res;
		String str[] = acc.split("@");
		if (str.length != 2)
			return res;
		if (str[0].length() <= 0)
			return res;
		if (str[1].length() < 3)
			return res;
		if (!str[1].contains(".") || (str[1].substring(str[1].length() - 1)).equals("."))
			return res;
		String dom[] = str[1].split("\\.");
		for (String ser : dom) {
			if (ser.length() <= 0) {
				System.err.println(ser);
				return res;
			}
		}
		res = true;
		return res;
	}
	
	/**
	 * Sends an addUser request; the reply arrives in callbackByExchange, which on success opens
	 * the homepage and finishes.
	 */
	private void addUser(String user_id,String user_account,String password) throws JException{
		Uoi tRequest = new Uoi("addUser");
		tRequest.set("user_id", user_id);
		tRequest.set("user_account", user_account);
		tRequest.set("password", password);
		ServicesBase.connectService(this, tRequest, true);
	}
	
	private void queryUserAccount(String user_account,String password) throws JException{
		Uoi tRequest = new Uoi("queryUserAccount");
		tRequest.set("user_account", user_account);
		tRequest.set("password", password);
		ServicesBase.connectService(this, tRequest, true);
	}

	private void regForApp(String account,String password) throws JException {
		Uoi tRequest = new Uoi("regForApp");
		tRequest.set("user_name", account);
		tRequest.set("password", password);
		ExchangeProxyEty tProxy = new ExchangeProxyEty();
		tProxy.iExchangeMode=1;
		tProxy.sExchangeUrl="http://203.0.113.10:8080/bangle/JsonRequest";
		tProxy.sExchangeEncoding="UTF-8";
		tRequest.exchangeProxyEty = tProxy;
 		ServicesBase.connectService(this, tRequest, true);
	}

	@Override
	public void callbackByExchange(Uoi request,
			Uoo response) {
		try{
			dialog.dismiss();
			// Null responses and those with iCode not above zero are ignored, apart from the
			// dialog being closed.
			if(response!=null && response.iCode>0){
				if(request.sService.equals("addUser")){
					startActivity(new Intent(RegisterActivity.this,StartBraceletHomepageActivity.class));
					finish();
				}else if(request.sService.equals("registBangleUser")){
					// The server id is parsed into the global USER_ID; a non-numeric id throws and
					// is caught below, so addUser is never sent.
					String user_id=response.getString("user_id");
					GazelleApplication.USER_ID= Integer.parseInt(user_id);
					System.out.println("user_id:"+user_id);
					app.getUser_2().setUser_account(registerEmailEditText.getText().toString());
					app.getUser_2().setPassword(registerPasswordEditText.getText().toString());
					addUser(user_id, registerEmailEditText.getText().toString(), registerPasswordEditText.getText().toString());
				}else if(request.sService.equals("isMemberExist")){
					String ret = response.getString("ret");
					// ret 1 means the account exists and 0 stores the credentials and continues;
					// any other value does nothing.
					if(ret.equals("1")){
						ToastUtils.showTextToast(this, "账号已存在!!");
					}else if(ret.equals("0")){
						app.getUser_2().setUser_account(registerEmailEditText.getText().toString());
						app.getUser_2().setPassword(registerPasswordEditText.getText().toString());
						startActivity(new Intent(RegisterActivity.this,StartBraceletHomepageActivity.class));
						finish();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the landing screen and finishes this one; super still runs afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			startActivity(new Intent(RegisterActivity.this,LandingActivity.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
