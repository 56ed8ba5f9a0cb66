/*
 * Runs a service request locally inside the app. The first call prepares the database file, the
 * license file, the device identity and the registration state; the service then runs through the
 * framework's Action under a static lock, and its code, message, exception text and form are
 * copied into a Uoo. Setup and execution share _SYNOBJ, so at most one service runs at a time and
 * none runs before setup succeeds. A failed setup leaves _LOCAL_INIT false and is tried again on
 * the next call.
 */
package com.solsalio.android.engine;

import android.content.Context;
import android.util.Log;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.engine.Action;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.init.SystemInit;
import com.welmedor.framework.license.SystemInfo;
import com.welmedor.framework.license.Threed;
import com.welmedor.framework.vo.OVO;
import com.welmedor.utility.FileUtil;
import com.welmedor.utility.XmlUtil;

import java.io.File;

public class UoActionLocal {
	
	//是否已经系统初始化
	public static boolean _LOCAL_INIT =false;
	
	//静态对象的操作锁，服务调用时，为了操作的安全，同时间只能存在一个服务处理。
	private static Object _SYNOBJ = new Object();
	/***
	 * 本地调用服务：未初始化时先初始化系统，服务在同步锁内执行。
	 */
	public static Uoo action(Uoi uoi,Context pContext){
		//返回对象：服务的返回值填入其中
		Uoo uoo = new Uoo();
		try{
			//主动初始化系统。
			synchronized(_SYNOBJ){if(!_LOCAL_INIT)init(pContext);}
			Log.v("CONNECTION","START DATABASE _DB_CONNECTIONS="+DBConn._DB_CONNECTIONS);
			synchronized(_SYNOBJ){
				//执行服务：不带有系统异常
				OVO ovo = Action.execute(uoi,false);
				uoo.iCode = ovo.iCode;
				uoo.sMsg = ovo.sMsg;
				uoo.sExp = ovo.sExp;
				uoo.oForm = ovo.oForm;
			}
			Log.v("CONNECTION","END DATABASE _DB_CONNECTIONS="+DBConn._DB_CONNECTIONS);
		}catch(JException e){
			//服务调用时发生异常
			uoo = new Uoo();
			uoo.iCode = e.getCode();
			uoo.sMsg = e.getMsg();
			uoo.sExp = e.getExp();
		}
		return uoo;
	}
	
	private static void init(Context pContext) throws JException{
		try{
			System.out.println("判断数据库是否存在。");
			
			String sDbPath = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "database.android.url");
			// Keeps only the text after the last colon, so jdbc:sqlite:/data/app.db yields the
			// file path /data/app.db; a value with no colon is used as is, and a missing property
			// makes the File constructor throw, which surfaces as code -8.
			if((sDbPath!=null)&&(sDbPath.indexOf(":")!=-1)){
	            sDbPath = sDbPath.substring(sDbPath.lastIndexOf(":")+1);
	        }
			File psDbFile = new File(sDbPath);
			//提取数据库
			if(!psDbFile.exists()){
				//初始化数据库
				EngineTool.copySystemDb(psDbFile,pContext);
			}else System.out.println("数据库库......EXIST。");
			//获取license文件名称
			String psXmlFileName = psDbFile.getParentFile().getPath()+File.separator+"license.xml";
			File pLicenseFile = new File(psXmlFileName);
			if(!pLicenseFile.exists()){
				EngineTool.copyLicense(pLicenseFile,pContext);
			}else System.out.println("License文件已经存在......EXIST");
			//获取系统运行模式
			String psSystemMode = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.mode");
			SystemInfo.setSystemMode(psSystemMode);
			// 注册验证信息
			String psLicenseInfo = FileUtil.readText(psXmlFileName);
			SystemInfo._LICENSE_DOC =XmlUtil.toXml(psLicenseInfo);
			//获取设备识别码，作为MAC地址使用
			String psMac = EngineTool.getMachineIMEICode(pContext);
			SystemInfo._OP = "android";
			SystemInfo._MACHINE_MAC = psMac;
			Threed.AA();
			// Registration is checked only after the mode, the license document, the OS name and
			// the machine code are set on SystemInfo; an unregistered device stops init with
			// -999999 before the table structure is loaded.
			if(!SystemInfo.getSoftwareRegisted())throw(new JException(-999999,"该平板电脑未注册，请不要非法操作。"));
			//提取系统数据库表结构
			SystemInit.initDataBase();
			_LOCAL_INIT = true;
		}catch(JException je){
			throw je;
		}catch(Exception ex){
			//出现异常，
			ex.printStackTrace();
			throw(new JException(-8,"初始化系统时出现异常！",ex));
		}
	}
}
