/*
 * Logs each message twice: to Logcat through android.util.Log at the chosen level, and as a line
 * appended to one file at SUM_MOBILE/Log on external storage. Each level method builds "tag
 * message" and passes it to SaveLogFile, which adds a millisecond timestamp in front. For example,
 * e("Net", "timeout") appends "<timestamp> Net timeout" followed by a newline.
 */
package com.lannetia.Gazella.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LogUtil {
	
	private static final String Log_DIR = "Log";
	private static final String APP_PATH = "SUM_MOBILE";
	private static final String Log_STRIP=" ";
	/**
	 * A zero-length array used only as a lock. Concurrent writers take turns, so whole lines are
	 * appended and the shared SimpleDateFormat, which is not thread-safe, is used by one thread at
	 * a time.
	 */
	private static byte[] sync = new byte[0];
	private static SimpleDateFormat dformat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss SSS");
	
	public LogUtil()
	{
		// The log path names a file, not a directory. Only a missing file is created, and any
		// failure is printed and otherwise ignored.
		File file = new File(getLogPath());
		if (file.exists() == false) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
	}
	
	public static void v(String name , String info)
	{
		Log.v(name, info);
		SaveLogFile(name+Log_STRIP+info);
	}
	
	public static void d(String name , String info)
	{
		Log.d(name, info);
		SaveLogFile(name+Log_STRIP+info);
	}
	
	public static void i(String name , String info)
	{
		Log.i(name, info);
		SaveLogFile(name+Log_STRIP+info);
	}
	
	public static void w(String name , String info)
	{
		Log.w(name, info);
		SaveLogFile(name+Log_STRIP+info);
	}
	
	public static void e(String name , String info)
	{
		Log.e(name, info);
		SaveLogFile(name+Log_STRIP+info);
	}
	
	public static String getLogPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + APP_PATH + File.separator + Log_DIR;
	}
	
	private static void SaveLogFile(String info) {
		synchronized (sync) {
			try {
				File file = new File(getLogPath());
				// Opens in append mode and closes after every line. Bytes use the platform default
				// charset.
				FileOutputStream fos = new FileOutputStream(file, true);
				fos.write((dformat.format(Calendar.getInstance().getTimeInMillis())+Log_STRIP+info)
						.getBytes());
				fos.write('\n');
				fos.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
	
}
