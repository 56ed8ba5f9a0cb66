package com.lannetia.Gazella.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件操作
 */
public class FileUtils {

	/**
	 * SD卡根目录
	 */
	public static String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/**
	 * 把输入流写入文件，写完关闭输入流
	 */
	public static void inStreamToFile(InputStream in, String path) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
