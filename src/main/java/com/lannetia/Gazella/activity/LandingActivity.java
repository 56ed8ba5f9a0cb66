/*
 * A login screen that takes an account and password and first sends a "queryUserAccount" request
 * to ServicesBase.connectService. The reply is handled in callbackByExchange, which branches on
 * request.sService. If the returned password matches the typed one, it sets the application's
 * USER_ID, saves or clears the credentials in the "user_info" preferences and opens HomePage.
 * Otherwise, if the network is up, it calls NetService.loginBangle; that reply is copied into an
 * "addPersonalInformation" request, and only the reply to that request opens HomePage. The
 * checkbox-driven isSave field and the loading dialog are shared between the click handler and the
 * callback.
 */
package com.lannetia.Gazella.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.lannetia.Gazella.BroadcastReceiver.PhoneBroadcastReceiver;
import com.lannetia.Gazella.activity.homepage.HomePage;
import com.lannetia.Gazella.exchange.ServicesBase;
import com.lannetia.Gazella.services.NetService;
import com.lannetia.Gazella.utils.LoadingProgressDialog;
import com.lannetia.Gazella.utils.ToastUtils;
import com.lannetia.Gazella.utils.WifiAdmin;
import com.elvomex.newband.BaseActivity;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

/**
 * The activity is itself the click listener for the register button, login button and start image,
 * and it overrides callbackByExchange from BaseActivity to handle the replies to every request it
 * sends.
 */
public class LandingActivity extends BaseActivity implements View.OnClickListener {
    
    private Button landingButton ; 
    private Button registerButton ; 
    /**
     * intentFoilter and phone are assigned only inside phoneRegisterReceiver.
     */
    private IntentFilter intentFoilter ; 
    private PhoneBroadcastReceiver phone ; 
    private ImageView StartImageView ; 
    private EditText landingEmailEditText   ; 
    private EditText landingPasswordEditText ; 
    /**
     * Shown when the login button is pressed and dismissed at the top of every callbackByExchange
     * call, so any reply hides it, including one that is then ignored.
     */
    private LoadingProgressDialog dialog ; 
    private GazelleApplication  app ;
    /**
     * The listener set on this box in init is what keeps the isSave field in step with it; the
     * callback reads isSave to decide whether credentials are persisted.
     */
    private CheckBox remember_password_CheckBox ; 
    private boolean isSave = false ;//判断是否保存
    private TextView RetrievePasswordText;//忘记密码帮助
    /**
     * password and account are filled from the first row of the queryUserAccount reply; password
     * is then compared with the typed text.
     */
    private String password ; 
    private String account ; 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landingactivity);
        init(); 
        
        //帮助助手
        RetrievePasswordText=(TextView) findViewById(R.id.RetrievePasswordText);
        // Hands a fixed help page address to whatever app can view it, so the login screen stays
        // in the back stack underneath.
        RetrievePasswordText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse("http://www.bandservice.example:8080/hiweb/FindUserPwd.jsp");  
                Intent it = new Intent(Intent.ACTION_VIEW, uri);  
                startActivity(it); 
            }
        });
    }
    /**
     * Looks up the views and wires the listeners before restoring the saved credentials, because
     * restoring a checked box must go through the checkbox listener to set the isSave field.
     */
    private void init() {
        app = (GazelleApplication) getApplication() ; 
    
        landingEmailEditText = (EditText) findViewById(R.id.landingEmailEditText); 
        landingPasswordEditText = (EditText) findViewById(R.id.landingPasswordEditText) ; 
        registerButton = (Button) findViewById(R.id.registerButton) ; 
        landingButton = (Button) findViewById(R.id.landingButton) ; 
        registerButton.setOnClickListener(this);
        landingButton.setOnClickListener(this);
        StartImageView = (ImageView) findViewById(R.id.StartImageView) ; 
        StartImageView.setOnClickListener(this);
        dialog = LoadingProgressDialog.createDialog(this);
        remember_password_CheckBox = (CheckBox) findViewById(R.id.remember_password_CheckBox); 
        remember_password_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    isSave = true ; // 记住密码 
                   }else{
                       isSave = false ; // 不记住密码        
                   }
            }

        });
        // name, pass and isSave are all stored as strings; the "" defaults mean a fresh install
        // leaves both fields empty and the box unchecked.
        SharedPreferences pwdchanger = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        if(pwdchanger == null){
            return;
        }
        String username = pwdchanger.getString("name", "");
        String pass = pwdchanger.getString("pass", "") ; 
        // This local shadows the isSave field, so the field changes only when setChecked(true)
        // fires the listener above. setChecked(false) on a box that is already unchecked does not
        // call the listener, and the field already starts as false.
        String  isSave = pwdchanger.getString("isSave", "") ; //1 为保存   
    
        landingEmailEditText.setText(username); 
        landingPasswordEditText.setText(pass) ; 
        // "1" is written by the callback when saving; "0", a missing key or any other value leaves
        // the box unchecked.
        if(isSave.equals("1")){ // 1 为保存  
            remember_password_CheckBox.setChecked(true);  
        } else {
        	
        	remember_password_CheckBox.setChecked(false);
        }
   }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registerButton:
            	// setFlags on the next line replaces the flags with the same CLEAR_TOP value, and
            	// finish removes this screen so Back does not return to it.
            	Intent intent = new Intent(this,RegisterActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		startActivity(intent);
        		finish();
                break;
            case R.id.landingButton:
                // The dialog is shown before the request goes out and is hidden in
                // callbackByExchange when a reply comes back.
                dialog.show() ; 
                 try {
                     String user_account = landingEmailEditText.getText().toString() ; 
                     String user_password = landingPasswordEditText.getText().toString() ; 
                     Log.e("", "user_account===>>>"+ user_account) ; 
                     // Every login attempt starts with this lookup; the loginBangle call is
                     // reached only from the callback, after this request's reply.
                     queryUserAccount(user_account, user_password);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.StartImageView:
                startActivity(new Intent(this, StartBraceletHomepageActivity.class));
                finish(); // 结束返回调
                break;
            default:
                break;
        }
    }
    
    /**
     * The service name "queryUserAccount" is the same string callbackByExchange matches to route
     * the reply, and the typed account and password are sent unchanged.
     */
    private void queryUserAccount(String user_account, String user_password) throws JException{
        Uoi request = new Uoi("queryUserAccount") ; 
        request.set("USER_ACCOUNT", user_account) ; 
        request.set("PASSWORD", user_password) ; 
        ServicesBase.connectService(LandingActivity.this, request,false); 
        
    }
    
    /**
     * Builds a filter for the phone-state broadcast action and a PhoneBroadcastReceiver bound to
     * this activity, and stores both in fields; the method registers neither.
     */
    private void phoneRegisterReceiver() {
        intentFoilter = new IntentFilter();
        intentFoilter.addAction("android.intent.action.PHONE_STATE");
        phone = new PhoneBroadcastReceiver(this);
        
        
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    
    /**
     * Dismisses the dialog first, drops replies that are null or have a non-positive iCode, then
     * branches on the request's service name. Any exception in a branch is caught and printed at
     * the bottom. For example, a non-numeric user_id in the queryUserAccount branch ends that
     * branch before the credentials are saved and before HomePage opens.
     */
    @Override
    public void callbackByExchange(Uoi request,
            Uoo response) {
        try {
        	dialog.dismiss();
            // An iCode of 0 or below returns with no message, so the user simply stays on this
            // screen with the dialog gone.
            if (response == null || response.iCode <= 0) {
                return;
            }
            System.out.println(response.sService +"--------"+request.sService);
            //登陆
            if (request.sService != null
                    && request.sService.equals("queryUserAccount")) {
                 System.out.println("come in password");
                 DataSet ds = response.getDataSet("ds"); 
            
                 // An empty "ds" data set means there is no matching record, and control goes to
                 // the remote loginBangle path in the else branch further down.
                 if(ds.size() != 0){
                     
                    
                    // Each pass reads row 0, so account and password always come from the first
                    // row, whatever ds.size() is.
                    for(int i = 0 ; i < ds.size() ; i ++){
                        System.out.println("come to password");
                         Row row = (Row) ds.get(0) ; 
                        System.out.println(row.getString("user_account"));
                         account = row.getString("user_account") ; 
                         password = row.getString("password") ; 
                         
                    }

                     //判断密码是否正确
                    
                     if(password.equals(landingPasswordEditText.getText().toString())) {
                         // user_id is also taken from row 0 and parsed as an int, e.g. "42"
                         // becomes 42.
                         app.USER_ID = Integer.parseInt(((Row) ds.get(0)).getString("user_id")); // 密码正确才用本机账号
                         Log.e("", "user_id:"+app.USER_ID) ; 
                         if(isSave){// 保存密码  
                              SharedPreferences user_info = getSharedPreferences("user_info", Context.MODE_PRIVATE);
                              user_info.edit().putString("isSave", "1").commit();
                              user_info.edit().putString("name", landingEmailEditText.getText().toString()).commit();
                              user_info.edit().putString("pass", landingPasswordEditText.getText().toString()).commit();
                         }else{
                              SharedPreferences user_info = getSharedPreferences("user_info", Context.MODE_PRIVATE);
                              user_info.edit().putString("name", "").commit(); 
                              user_info.edit().putString("pass", "").commit();
                              user_info.edit().putString("isSave", "0").commit();
                              // After the blank values are written, clear() removes every key in
                              // user_info, so the next init reads the "" defaults for all three
                              // keys.
                              user_info.edit().clear().commit(); 
                         }
                         
                         dialog.dismiss();
                         
                        startActivity(new Intent(LandingActivity.this, HomePage.class));
                        finish();
                        
                    } else {//进行登录操作
                        if(WifiAdmin.isNetworkConnected(this)){
                            String user_account = landingEmailEditText.getText().toString() ; 
                            String user_password = landingPasswordEditText.getText().toString() ; 
                            NetService.loginBangle(this,user_account,user_password);
                        }else{
                            // The toast says the network is unavailable; the dialog was already
                            // dismissed at the top of the callback.
                            ToastUtils.showTextToast(this, "当前网络不可用");
                        }
                    }
                 }else{//进行登录操作
                    if(WifiAdmin.isNetworkConnected(this)){
                        String user_account = landingEmailEditText.getText().toString() ; 
                        String user_password = landingPasswordEditText.getText().toString() ; 
                        NetService.loginBangle(this,user_account,user_password);
                    }else{
                        ToastUtils.showTextToast(this, "当前网络不可用");
                    }
                }
            } else if(request.sService.equals("loginBangle")) {//理手环进行登录 
                Log.e("", "------------我是登录分割线-----------------");
                System.out.println(response.oForm);
                Log.e("生日", response.getString("BIRTHDAY"));
                Log.e("最大经验值", response.getString("MAX_EXPERIENCE"));
                Log.e("用户ID", response.getString("USER_ID"));
                Log.e("经验", response.getString("SCORE"));
                Log.e("身高", response.getString("HEIGHT")+getResources().getString(R.string.cm));
                System.out.println("UUID=======================>>>>>"+response.getString("UUID"));
                Log.e("UUID", response.getString("UUID"));
                Log.e("等级", response.getString("LEVEL"));
                Log.e("手环名字", response.getString("PLUSNAME"));
                Log.e("头像地址",response.getString("HEAD_PICTURE"));
                Log.e("体重", response.getString("WEIGHT")+"KG");
                Log.e("用户账号", response.getString("USER_NAME"));
                Log.e("会员名称", response.getString("MEMBER_NAME"));
                Log.e("性别", response.getString("SEX"));
                Log.e("昵称", response.getString("NICKNAME"));
                Log.e("序列号", response.getString("PlusSN"));
               
                UserInfo  user= new UserInfo() ; 
                user.birthday = response.getString("BIRTHDAY") ;
                user.MaxExp = response.getString("MAX_EXPERIENCE") ; 
                user.user_id = response.getString("USER_ID") ; 
                user.SCORE = response.getString("SCORE") ; 
                // Height and weight get units appended before being sent. For example, HEIGHT
                // "170" becomes "170 " followed by the R.string.cm text, and WEIGHT "60" becomes
                // "60 KG".
                user.height = response.getString("HEIGHT")+ " "+ getResources().getString(R.string.cm) ; 
                
                user.UUID = response.getString("UUID") ; 
                user.LEVEL = response.getString("LEVEL") ; 
                // PLUSNAME goes into this local only; it is not stored in user.
                String user_name = response.getString("PLUSNAME") ; 
                user.head_url = response.getString("HEAD_PICTURE") ; 
                user.weight = response.getString("WEIGHT") + " KG" ; 
                user.user_account = response.getString("USER_NAME") ; 
                user.name = response.getString("MEMBER_NAME") ; 
                user.password = response.getString("PASSWORD") ; 
                user.sex = response.getString("SEX") ; 
                user.nickname = response.getString("NICKNAME") ; 
                // SWF holds the reply's "version" value, which addUserData later sends as
                // register_date.
                user.SWF = response.getString("version") ; 
                
                user.PlusSN = response.getString("PlusSN") ;
                
      
                // The addPersonalInformation request is sent before the preferences are written
                // and before USER_ID is set below.
                addUserData(user) ; 
                if(isSave){// 保存密码
                    SharedPreferences user_info = getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    user_info.edit().putString("isSave", "1").commit();
                    user_info.edit().putString("name", landingEmailEditText.getText().toString()).commit();
                    user_info.edit().putString("pass", landingPasswordEditText.getText().toString()).commit();
                }else{
                    SharedPreferences user_info = getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    user_info.edit().putString("name", "").commit();
                    user_info.edit().putString("pass", "").commit();
                    user_info.edit().putString("isSave", "0").commit();
                }
                
                // This read uses the lowercase "user_id" key with a second argument of true, which
                // differs from the "USER_ID" read used for user.user_id above.
                app.USER_ID = Integer.parseInt(response.getString("user_id", true)); 
            }else if(request.sService.equals("getLastSyncDate")){//获取最后一次同步时间
                Log.e("", "-------------我是分割线-------------");
                System.out.println(response.oForm);
                String lastSyncDate = response.getString("last_upload_time") ;
            }else if(request.sService.equals("uploadBangleData")){
                Log.e("", "-------------我是分割线-------------");
                System.out.println(response.oForm);
                DataSet ds = response.getDataSet("ACHIEVEMENT"); 
                for(int i = 0 ; i < ds.size(); i++){
                    Row row = (Row) ds.get(i); 
                    Log.e("", "号:"+ row.getString("MEMBER_NO"));
                    Log.e("", "类型:"+ row.getString("TYPE"));
                    Log.e("", "时间:"+ row.getString("END_TIME"));
                    Log.e("", "值:"+ row.getString("VALUE"));
                }
                Log.e("", "------------------------------------------");
                DataSet dd = response.getDataSet("ACHIEVEMENT"); 
                for(int i = 0; i < dd.size() ; i++){
                    Row row = (Row) dd.get(i) ; 
                    Log.e("", "类型:" + row.getString("TYPE"));
                    Log.e("", "值:"+ row.getString("VALUE"));
                    Log.e("", "最后时间:" + row.getString("END_TIME"));
                }
                Log.e("", "--------------------------------------------");
                Log.e("", "等级:"+ response.getString("level"));
                Log.e("", "等级:"+ response.getString("max_experience"));
                Log.e("", "等级:"+ response.getString("experience"));
                
            } else if(request.sService.equals("addPersonalInformation")){
                dialog.dismiss();
                startActivity(new Intent(LandingActivity.this, HomePage.class));
                finish();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * Copies UserInfo into an "addPersonalInformation" request. Several keys take a differently
     * named source field: signature comes from PlusSN, register_date from SWF, user_grade from
     * LEVEL, user_grade_value from SCORE and remember_password from MaxExp.
     */
    private void addUserData(UserInfo user) throws JException{
        Uoi request = new Uoi("addPersonalInformation") ; 
        request.set("user_id", user.user_id) ; 
        request.set("sex" ,user.sex) ; 
        request.set("height", user.height) ; 
        request.set("weight", user.weight) ; 
        request.set("birthday", user.birthday) ; 
        request.set("user_name", user.name) ; 
        request.set("nickname", user.nickname) ; 
        request.set("head_url", user.head_url) ; 
        request.set("user_account", user.user_account) ; 
        request.set("password", user.password) ; 
        request.set("signature", user.PlusSN) ; 
        request.set("register_date",user.SWF) ; 
        request.set("user_grade", user.LEVEL) ; 
        request.set("user_grade_value", user.SCORE) ; 
        request.set("remember_password", user.MaxExp) ; 
        request.set("UUID", user.UUID); 
        ServicesBase.connectService(this, request, false);
        
    }
    /**
     * A non-static inner holder whose package-private String fields are filled only in the
     * loginBangle branch and read only by addUserData.
     */
    class  UserInfo{
        String user_id ; 
        String MaxExp ; 
        String sex ; 
        String weight ; 
        String name ; 
        String user_name ; 
        String nickname; 
        String head_url ; 
        String user_account ; 
        String password ; 
        String SWF ; 
        String LEVEL ;//手环等级 
        String SCORE ; //手环经验
        String UUID ; 
        String height ; 
        String birthday ;
        String PlusSN ; 
    }
}
