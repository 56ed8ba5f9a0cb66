package com.lannetia.Gazella.fileupload;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用multipart/form-data方式上传文件（头像）
 */
public class HttpFilePost {
	/** 上传地址 */
	public static String actionUrl = "http://www.band-server.example:8080/hims/FileUpload";

	private static final String BOUNDARY = "---------7d4a6d158c9";
	private static final String LINE_END = "\r\n";

	/**
	 * 上传文件
	 * @param uuid 手环MAC地址，作为表单字段UUID
	 * @param formfile 上传的文件
	 * @return 服务器返回200时为true
	 */
	public boolean post(String uuid, FormFile formfile) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(actionUrl).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("--").append(BOUNDARY).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"UUID\"").append(LINE_END);
			sb.append(LINE_END);
			sb.append(uuid == null ? "" : uuid).append(LINE_END);
			sb.append("--").append(BOUNDARY).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"").append(formfile.getParameterName())
					.append("\"; filename=\"").append(formfile.getFilname()).append("\"").append(LINE_END);
			sb.append("Content-Type: ").append(formfile.getContentType()).append(LINE_END);
			sb.append(LINE_END);
			out.write(sb.toString().getBytes("UTF-8"));
			InputStream in = new FileInputStream(formfile.getFile());
			try {
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			out.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
		} finally {
			out.close();
		}
		int code = conn.getResponseCode();
		Log.e("", "-----------上传文件返回码：" + code);
		conn.disconnect();
		return code == HttpURLConnection.HTTP_OK;
	}
}
