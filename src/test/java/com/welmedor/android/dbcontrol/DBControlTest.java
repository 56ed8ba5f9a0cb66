package com.welmedor.android.dbcontrol;

import com.welmedor.framework.data.DBConf;
import com.welmedor.utility.FileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class DBControlTest {

	/** 协议之外的对象：读入时留下记号 */
	static class Other implements Serializable {
		static boolean read;

		private void readObject(ObjectInputStream in) {
			read = true;
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void downloadAndUploadTheDatabaseFile() throws Exception {
		File db = tmp.newFile("gazelle.db");
		byte[] original = new byte[5000];
		for (int i = 0; i < original.length; i++) original[i] = (byte) i;
		FileUtil.writeByte(db.getPath(), original);
		DBConf._JDBC_URL = "jdbc:adj:" + db.getPath();

		ServerSocket probe = new ServerSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		SocketServer server = new SocketServer("127.0.0.1", port);
		server.key = "k1";
		DBControl.setKey("k1");
		server.setDaemon(true);
		server.start();
		long end = System.currentTimeMillis() + 5000;
		while (server.serverSocket == null && System.currentTimeMillis() < end) Thread.sleep(10);
		assertNotNull(server.serverSocket);

		File down = tmp.newFolder("down");
		DBControl.setDownloadPath(down.getPath());
		DBControl.control(new String[] { "127.0.0.1", String.valueOf(port), "download" });
		File[] got = down.listFiles();
		assertEquals(1, got.length);
		assertArrayEquals(original, FileUtil.readByte(got[0].getPath()));

		File upload = tmp.newFile("upload.db");
		FileUtil.writeByte(upload.getPath(), "new database".getBytes("UTF-8"));
		DBControl.control(new String[] { "127.0.0.1", String.valueOf(port), "upload", upload.getPath() });
		assertEquals("new database", new String(FileUtil.readByte(db.getPath()), "UTF-8"));

		// 口令不符：不覆盖也不下载数据库文件
		DBControl.setKey("k2");
		FileUtil.writeByte(upload.getPath(), "stranger".getBytes("UTF-8"));
		try {
			DBControl.control(new String[] { "127.0.0.1", String.valueOf(port), "upload", upload.getPath() });
		} catch (Exception refused) {
		}
		try {
			DBControl.control(new String[] { "127.0.0.1", String.valueOf(port), "download" });
		} catch (Exception refused) {
		}
		DBControl.setKey("k1");
		assertEquals("new database", new String(FileUtil.readByte(db.getPath()), "UTF-8"));
		assertEquals(1, down.listFiles().length);

		// 提前断开的连接、协议之外的对象、缺文件参数的 upload：服务器不读入该对象，继续服务
		got[0].delete();
		new Socket("127.0.0.1", port).close();
		Socket peer = new Socket("127.0.0.1", port);
		peer.setSoTimeout(5000);
		ObjectOutputStream oos = new ObjectOutputStream(peer.getOutputStream());
		oos.writeObject(new Other());
		oos.flush();
		assertEquals(-1, peer.getInputStream().read());
		peer.close();
		assertFalse(Other.read);
		DBControl.control(new String[] { "127.0.0.1", String.valueOf(port), "upload" });
		DBControl.control(new String[] { "127.0.0.1", String.valueOf(port), "download" });
		assertEquals("new database", new String(FileUtil.readByte(down.listFiles()[0].getPath()), "UTF-8"));
	}
}
