package com.welmedor.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类。
 */
public class FileUtil {

	public static void mkdir(String sPath) {
		if (sPath != null) new File(sPath).mkdirs();
	}

	public static byte[] readByte(String sFile) throws IOException {
		File file = new File(sFile);
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int off = 0;
			int len;
			while (off < data.length && (len = in.read(data, off, data.length - off)) != -1) {
				off += len;
			}
		} finally {
			in.close();
		}
		return data;
	}

	public static void writeByte(String sFile, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(sFile);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	public static String readText(String sFile) throws IOException {
		return new String(readByte(sFile), "UTF-8");
	}

	public static void writeText(String sFile, String sText) {
		try {
			writeByte(sFile, sText.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
