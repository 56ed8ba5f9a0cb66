/*
 * Stores service results as serialized Row objects, one file per service under a configured
 * directory, and reads them back as Uoo with an optional age limit. Callers must set the directory
 * with setUooCacheDataDirectory first: reads and writes build paths from it directly, while the
 * clear methods do nothing when it is null. Requests opt in through keys on the IVO: one marks the
 * result for caching, one overrides the service name used for the file, and one sets the maximum
 * age in hours.
 */
package com.solsalio.android.engine.data.cache;

import com.solsalio.android.engine.EngineTool;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.OVO;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.FileUtil;
import com.welmedor.utility.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/***
 * 把服务的返回值按服务名缓存到本地文件中。
 * 
 * **/
public class ServiceUooDataCache {

	private static String _CACHE_DATA_DIRECTORY =null;
	
	
	/**
	 * Key holding the write time in milliseconds, used by the age check when reading.
	 */
	private static String _UOO_TIMESTAMP_PARAM = "SERVICE_UOO_TIMESTAMP";
	
	private static String _UOO_CACHE_SERVICE_NAME = "CACHE_SERVICE_NAME";
	private static String _UOI_CACHED_TAG = "UOO_NEED_CACHED";
	private static String _UOI_CACHED_TIMETERM_HOURS = "UOO_EXPIRED_HOURS";
	//UOO服务的缓存扩展名
	private static String _UOO_CACHE_FILE_EXT=".cache";
	
	//UOO数据缓存的时间
	private static String _UOO_CACHE_DATETIME = "UOO_CACHE_DATETIME";
	
	
	/**
	 * Writes only when the request carries the cache tag. The file name is the service name, or
	 * the override key's value, with '/' replaced by '_' and .cache added, so service a/b goes to
	 * a_b.cache and any earlier file is overwritten. Write failures are logged and swallowed.
	 */
	public static void cacheServiceUooData(IVO uoi,OVO uoo){
		EngineTool.println("进入缓存处理模块！");
		if(!uoi.exist(_UOI_CACHED_TAG)){
			EngineTool.println("不需要缓存，放弃缓存！");
			return;
		}
		String psService = uoi.sService;
		EngineTool.println("uoi="+uoo.oForm);
		if(uoo!=null){
			try{
				// Both timestamps are added to the result's form before it is serialized, so they
				// are stored with the data.
				uoo.set(_UOO_TIMESTAMP_PARAM, new Date().getTime());
				if(uoi.exist(_UOO_CACHE_SERVICE_NAME)){
					psService = uoi.getString(_UOO_CACHE_SERVICE_NAME);
					EngineTool.println("配置服务号："+psService);
				}
				//添加缓存时间
				uoo.set(_UOO_CACHE_DATETIME, DateUtil.getCurrentDateTime());
				//创建单独服务的数据缓存文件
				FileUtil.mkdir(_CACHE_DATA_DIRECTORY);
				psService = StringUtil.replace(psService,"/","_");
				String psTargetDataFile = _CACHE_DATA_DIRECTORY+File.separator+psService+_UOO_CACHE_FILE_EXT;
				File psTargetFile = new File(psTargetDataFile);
				FileOutputStream fos =new FileOutputStream(psTargetFile);
				ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(fos));
			    oos.writeObject(uoo.oForm);
			    oos.flush();
			    fos.close();
			    oos.close();
		    	EngineTool.println("写缓存文件成功："+psTargetDataFile);
			}catch(Exception e){
				EngineTool.println("写缓存数据失败("+psService+")！");
				e.printStackTrace();
			}
		}
	}
	
	public static void clearCacheData(){
		clearCacheData(null);
	}
	/**
	 * A null key deletes every file in the directory; otherwise only files whose names start with
	 * the key are deleted, so the key must use the '_' form of the service name. Subdirectories
	 * are left alone.
	 */
	public static void clearCacheData(String psServiceKey){
		if(_CACHE_DATA_DIRECTORY!=null){
			File pRootFile = new File(_CACHE_DATA_DIRECTORY);
			if(pRootFile.isDirectory()){
				File[] files = pRootFile.listFiles();
				for(int i=0;i<files.length;i++){
					if(!files[i].isFile())continue;
					if(psServiceKey==null||files[i].getName().indexOf(psServiceKey)==0){
						files[i].delete();
					}
				}
			}
		}
	}
	
	public static void clearDeadlineCacheData(String psDeadlineDate){
		clearDeadlineCacheData(null,psDeadlineDate);
	}
	/**
	 * 清除拟定时间之前缓存的基础数据
	 **/
	public static void clearDeadlineCacheData(String psServiceKey,String psDeadlineDate){
		// Each matching file is deserialized only to read its string cache time, and it is deleted
		// when that time sorts at or before midnight of psDeadlineDate. The comparison is on
		// strings, so it orders correctly only when both values share the same fixed layout. Files
		// without the time key are kept, and an unreadable file is logged and skipped.
		if(_CACHE_DATA_DIRECTORY!=null){
			File pRootFile = new File(_CACHE_DATA_DIRECTORY);
			if(pRootFile.isDirectory()){
				File[] files = pRootFile.listFiles();
				for(int i=0;i<files.length;i++){
					if(!files[i].isFile())continue;
					if(psServiceKey==null || 
							(psServiceKey!=null&&files[i].getName().indexOf(psServiceKey)==0)){
						try{
							ObjectInputStream ois =new ObjectInputStream(
									new BufferedInputStream(
											new FileInputStream(files[i])));
							Object obj = ois.readObject();
							ois.close();
							//还原根对象。Row对象不管
							Row row  = (Row)obj;
							Uoo uoo = new Uoo();
							uoo.oForm = row;
							//比较缓存时间
							if(uoo.exist(_UOO_CACHE_DATETIME)){
								String sDatetime =  uoo.getString(_UOO_CACHE_DATETIME, null);
								if(sDatetime!=null){
									if(sDatetime.compareTo(psDeadlineDate+" 00:00:00")<=0)files[i].delete();
								}
							}
						}catch(Exception e){
							EngineTool.println("清除["+psDeadlineDate+"]前缓存数据失败！");
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Resolves the file name and age limit from the request's keys. A missing or unreadable
	 * override keeps the request's service name, a missing age keeps -1 (no limit), and a
	 * non-numeric age throws NumberFormatException out of this method.
	 */
	public static OVO getServiceCacheUooData(IVO uoi){
		String psService = uoi.sService;
		if(uoi.exist(_UOO_CACHE_SERVICE_NAME)){
			try {
				psService = uoi.getString(_UOO_CACHE_SERVICE_NAME);
			} catch (JException e) {
				e.printStackTrace();
			}
		}
		//服务的缓存期限
		int iTimeterm = -1;
		if(uoi.exist(_UOI_CACHED_TIMETERM_HOURS)){
			try {
				iTimeterm = Integer.parseInt(uoi.getString(_UOI_CACHED_TIMETERM_HOURS));
			} catch (JException e) {
				e.printStackTrace();
			}
		}
		
		return getServiceCacheUooData(psService,iTimeterm);
	}
	/**
	 * 
	 * @param psService：服务的名称
	 * @param iTimeterm:服务期限（小时），-1表示不限
	 */
	public static OVO getServiceCacheUooData(String psService,int iTimeterm){
		psService = StringUtil.replace(psService,"/","_");
		String psTargetDataFile = _CACHE_DATA_DIRECTORY+File.separator+psService+_UOO_CACHE_FILE_EXT;
		Uoo  uoo = null;
		try{
			File psTargetFile = new File(psTargetDataFile);
			if(psTargetFile.exists()){
				ObjectInputStream ois =new ObjectInputStream(
						new BufferedInputStream(
								new FileInputStream(psTargetFile)));
				Object obj = ois.readObject();
				ois.close();
				//还原根对象。Row对象不管
				Row row  = (Row)obj;
				uoo = new Uoo();
				uoo.oForm = row;
				//比较时间戳
				if(iTimeterm!=-1&&uoo.exist(_UOO_TIMESTAMP_PARAM)){
					long lSystemTimestamp = new Date().getTime();
					long lTimestamp = Long.parseLong(uoo.getString(_UOO_TIMESTAMP_PARAM));
					//超过缓存有效时间，必须删除原来得到的缓存数据。
					if(((lSystemTimestamp-lTimestamp)/(60*60*1000)-iTimeterm)>0){
						psTargetFile.delete();
						uoo =null;
					}
				}
			}else{
				EngineTool.println("缓存文件不存在："+psTargetDataFile);
				uoo =null;
			}
		}catch(Exception e){
			EngineTool.println("读缓存数据失败("+psService+","+psTargetDataFile+")！");
			e.printStackTrace();
		}
		return uoo;
	}
	public static void setUooCacheDataDirectory(String psDataDirectory){
		_CACHE_DATA_DIRECTORY = psDataDirectory;
	}
	
}
