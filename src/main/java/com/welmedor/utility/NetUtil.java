package com.welmedor.utility;

import com.welmedor.framework.exp.JException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络工具类：以POST方式发送请求内容并返回应答内容。
 */
public class NetUtil {

	public static String getNetResponse(String sUrl, String sContent, String sEncoding) throws JException {
		return getNetResponse(sUrl, sContent, sEncoding, 10000, 10000);
	}

	public static String getNetResponse(String sUrl, String sContent, String sEncoding, int iConnectTimeout, int iReadTimeout) throws JException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(sUrl).openConnection();
			conn.setConnectTimeout(iConnectTimeout);
			conn.setReadTimeout(iReadTimeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + sEncoding);
			OutputStream out = conn.getOutputStream();
			out.write(sContent.getBytes(sEncoding));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			return new String(bos.toByteArray(), sEncoding);
		} catch (Exception e) {
			throw new JException(-20, "网络请求(" + sUrl + ")出现异常！", e);
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
