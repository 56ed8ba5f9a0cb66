/*
 * Command-line style client for a remote database control server. It connects to the host and port
 * in args and sends the key as a UTF string, then the command as an object, plus any payload the
 * command needs. It then reads the reply: raw bytes are saved to a file for download and
 * getlicense, and the reply object is printed for upload and license. setKey must be called first,
 * and setDownloadPath too before a download.
 */
package com.welmedor.android.dbcontrol;

import com.welmedor.utility.DateUtil;
import com.welmedor.utility.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class DBControl {

	/**
	 * Directory where downloads are saved; the file name is "download", a yyyyMMddHHmmss timestamp
	 * and ".data".
	 */
	public static String sDownloadPath = null;

	public static void setDownloadPath(String sLoadPath) {
		sDownloadPath = sLoadPath;
	}

	/**
	 * 控制口令，与服务器的口令相同才执行命令
	 */
	public static String sKey = null;

	public static void setKey(String key) {
		sKey = key;
	}

	public static void control(String[] args) throws Exception {
		// args are host, port and command, with a local file path as a fourth argument for upload;
		// an upload with only three arguments just prints usage.
		if (args.length < 3 || args[2].equals("upload") && args.length < 4) {
			System.out.println("用法：\njava Control IP地址 端口 命令(download upload)");
		} else {
			// 命令控制
			java.net.Socket socket = new java.net.Socket(args[0], Integer
					.parseInt(args[1]));
			OutputStream os = socket.getOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(
					new BufferedOutputStream(os));
			// The key goes first, since the server reads it with readUTF before it reads any
			// object.
			oos.writeUTF(sKey);
			oos.writeObject(args[2]);

			if (args[2].equals("download")) {
				System.out.println(">>>下载数据库文件 ......start");
			} else if (args[2].equals("upload")) {
				System.out.println(">>>上传数据库文件 ......start");
				HashMap m = new HashMap();
				// The file bytes go under the key "db", which is the entry the server writes back
				// to disk.
				m.put("db", FileUtil.readByte(args[3]));
				oos.writeObject(m);
			} else if (args[2].equals("license")) {
				System.out.println("更新产品授权文件 ......start");
				oos.writeObject(FileUtil.readText("license.xml"));
			} else if (args[2].equals("getlicense")) {
				System.out.println("获取产品授权文件 ......start");
			} else {
				System.out.println(">>>错误的远程控制类型。");
				return;
			}
			// The flush is needed before reading, because the buffered output would otherwise stay
			// unsent while both sides wait.
			oos.flush();

			InputStream is = socket.getInputStream();
			// The ObjectInputStream constructor blocks until it reads the stream header the server
			// writes when it opens its own ObjectOutputStream.
			ObjectInputStream ois = new ObjectInputStream(
					new BufferedInputStream(is));

			if (args[2].equals("download")) {
				FileOutputStream fos = new FileOutputStream(sDownloadPath
						+ File.separator + "download"
						+ DateUtil.getCurrentDateTime("yyyyMMddHHmmss")
						+ ".data");
				byte[] temp = new byte[1024];
				int i = 0;
				// Raw bytes are copied until the server closes the stream; the server sends the
				// file as block data through write, not as an object.
				while ((i = ois.read(temp)) != -1) {
					fos.write(temp, 0, i);
				}
				fos.close();
				System.out.println(">>>数据库文件下载结束。");
			} else if (args[2].equals("upload")) {
				Object o = ois.readObject();
				System.out.println(o);
				System.out.println(">>>数据库上传结束。");
			} else if (args[2].equals("license")) {
				Object o = ois.readObject();
				System.out.println(o);
				System.out.println(">>>授权文件更新成功。");
			}
			if (args[2].equals("getlicense")) {
				FileOutputStream fos = new FileOutputStream("licensebak.xml");
				byte[] temp = new byte[1024];
				int i = 0;
				while ((i = ois.read(temp)) != -1) {
					fos.write(temp, 0, i);
				}
				fos.close();
				System.out.println(">>>授权文件下载结束。");
			}

			ois.close();
			oos.close();
			socket.close();
		}
	}

}
