/*
 * Sends band-user requests to a remote server. Each public method builds a Uoi named for one
 * server operation and sets that call's parameters on it. It then attaches an ExchangeProxyEty for
 * remote JSON exchange in UTF-8, with the address from getExchangeUrl, and passes the request to
 * ServicesBase.connectService with the flag true. The methods share no state besides the default
 * address, read the server address again on every call, and return nothing to the caller.
 */
package com.lannetia.Gazella.services;

import android.util.Log;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.entity.EXEnum;
import com.solsalio.android.engine.entity.ExchangeProxyEty;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.init.SystemInit;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.XmlUtil;
import com.lannetia.Gazella.exchange.ServicesBase;
import com.lannetia.model.User_info;
import com.elvomex.newband.GazelleApplication;

public class NetService{
	/**
	 * Fallback endpoint, used only when the configuration gives no system.band_server value.
	 */
	private static String exchangeUrl = "http://www.band-server.example:8080/hims/JsonRequest";//参数用json方式

	/**
	 * 服务器地址：配置文件 system.band_server 设置时用它，否则用默认地址。
	 */
	private static String getExchangeUrl() {
		// A null configuration XML skips the lookup and counts as no configured server.
		String server = SystemInit._SYSTEM_CONFIG_XML == null ? null
				: XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.band_server");
		return server == null || server.length() == 0 ? exchangeUrl : server + "/JsonRequest";
	}
	
	/**
	 * 描述：注册用户
	 * @param context
	 * @param user_name
	 * @param password
	 * @throws JException
	 */
	public static void registBangleUser(Object context, String user_name, String password) 
			throws JException{
		// The name passed to Uoi matches the method name here; uploadBangleData is the one method
		// whose request name differs from its own.
		Uoi uoi = new Uoi("registBangleUser");

		uoi.set("user_name", user_name);		
		uoi.set("password", password);

		// The same proxy setup appears in every method, so a change to exchange mode, encoding or
		// address handling has to be made in each of them.
		ExchangeProxyEty exchangeProxy = new ExchangeProxyEty();
		exchangeProxy.iExchangeMode    = EXEnum.EXCHANGE_MODE_REMOTE_JSON;
		exchangeProxy.sExchangeUrl     = getExchangeUrl();
		exchangeProxy.sExchangeEncoding = "UTF-8";
		uoi.exchangeProxyEty = exchangeProxy;
		// The request carries its proxy settings into connectService, so they must be set on uoi
		// before this call.
		ServicesBase.connectService(context, uoi, true);					
	}

	/**
	 * 描述：判断手环用户是否存在
	 * @param context
	 * @param user_name
	 * @throws JException
	 */
	public static void isMemberExist(Object context,String user_name) 
			throws JException{
		Uoi uoi = new Uoi("isMemberExist");
		
		uoi.set("user_name", user_name);		
		
		ExchangeProxyEty exchangeProxy = new ExchangeProxyEty();
		exchangeProxy.iExchangeMode    = EXEnum.EXCHANGE_MODE_REMOTE_JSON;
		exchangeProxy.sExchangeUrl     = getExchangeUrl();
		exchangeProxy.sExchangeEncoding = "UTF-8";
		uoi.exchangeProxyEty = exchangeProxy;
		ServicesBase.connectService(context, uoi, true);					
	}
	
	/**
	 * 描述：登录手环
	 * @param context
	 * @param user_name
	 * @param password
	 */
	public static void loginBangle(Object context,String user_name,String password) throws JException{
		Uoi uoi = new Uoi("loginBangle");
		
		uoi.set("user_name", user_name);
		uoi.set("password",password);
		
		ExchangeProxyEty exchangeProxy = new ExchangeProxyEty();
		exchangeProxy.iExchangeMode     = EXEnum.EXCHANGE_MODE_REMOTE_JSON;
		exchangeProxy.sExchangeUrl      = getExchangeUrl();
		exchangeProxy.sExchangeEncoding = "UTF-8";
		uoi.exchangeProxyEty = exchangeProxy;
		ServicesBase.connectService(context, uoi, true);
	}
	
	

	/**
	 * 描述：获取最后一次同步日期
	 * @param context
	 * @param user_id
	 * @throws JException
	 */
	public static void getLastSyncDate(Object context,String user_id) 
			throws JException{
		Uoi uoi = new Uoi("getLastSyncDate");
		
		uoi.set("user_id", user_id);		
		
		ExchangeProxyEty exchangeProxy = new ExchangeProxyEty();
		exchangeProxy.iExchangeMode    = EXEnum.EXCHANGE_MODE_REMOTE_JSON;
		exchangeProxy.sExchangeUrl     = getExchangeUrl();
		exchangeProxy.sExchangeEncoding = "UTF-8";
		uoi.exchangeProxyEty = exchangeProxy;
		ServicesBase.connectService(context, uoi, true);					
	}
	
	
	/**
	 * 描述：手环上传数据
	 * @param context
	 * @param user_id
	 * @param user_info
	 * @param bandleData
	 * @param bangleState
	 * @throws JException
	 */
	public static void uploadBangleData(Object context,String user_id,User_info user_info,DataSet bandleData,DataSet bangleState) 
			throws JException{
		Log.e("", "------------------------进入上传数据-----------------");
		// The request name is "uploadBangleDataSyn", not the method name.
		Uoi uoi = new Uoi("uploadBangleDataSyn");
		// The profile row is sent only when user_info is given; without it, no "user_info" key is
		// set.
		if(user_info!=null){
			Row ri = new Row();
			ri.put("name", user_info.getName());
			ri.put("nickname",user_info.getNickname());
			ri.put("PlusName", user_info.getPlusName());
			ri.put("PlusSN", user_info.getPlusSN());
			ri.put("SEX", user_info.getSEX());
			ri.put("birthday", user_info.getBirthday());
			ri.put("height", user_info.getHeight());
			ri.put("weight", user_info.getWeight());
			// The uuid comes from the application-wide GazelleApplication.UUID, not from
			// user_info.
			ri.put("uuid", GazelleApplication.UUID);
			// The "version" key takes its value from getFWS.
			ri.put("version", user_info.getFWS());
			uoi.set("user_info", ri);
		}
		// user_id is always set, even when it is null.
		uoi.set("user_id",user_id);
		
		// Null datasets are left out entirely, so the request has no such key rather than a null
		// entry.
		if(bandleData!=null){
			uoi.set("bangle_data", bandleData);
		}
		
		if(bangleState!=null){
			uoi.set("bangle_state", bangleState);
		}
		ExchangeProxyEty exchangeProxy = new ExchangeProxyEty();
		exchangeProxy.iExchangeMode    = EXEnum.EXCHANGE_MODE_REMOTE_JSON;
		exchangeProxy.sExchangeUrl     = getExchangeUrl();
		exchangeProxy.sExchangeEncoding = "UTF-8";
		uoi.exchangeProxyEty = exchangeProxy;
		// Prints the form content to standard output before the request is sent.
		System.out.println("1111====>>>"+uoi.oForm);
		ServicesBase.connectService(context, uoi, true);					
	}
	
	/**
	 * 描述：获取数据合并后的结果
	 * @param context
	 * @param user_id
	 * @throws JException
	 */
	public static void getUploadCalcuResult(Object context,String user_id)
			throws JException{
		Uoi uoi = new Uoi("getUploadCalcuResult");
		uoi.set("user_id", user_id);
		ExchangeProxyEty exchangeProxy = new ExchangeProxyEty();
		exchangeProxy.iExchangeMode    = EXEnum.EXCHANGE_MODE_REMOTE_JSON;
		exchangeProxy.sExchangeUrl     = getExchangeUrl();
		exchangeProxy.sExchangeEncoding = "UTF-8";
		uoi.exchangeProxyEty = exchangeProxy;
		// Same remote JSON setup as the other calls; only user_id is sent.
		ServicesBase.connectService(context,uoi,true);
		
	}

	
}
