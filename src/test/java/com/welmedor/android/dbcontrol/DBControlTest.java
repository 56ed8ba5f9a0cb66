package com.welmedor.android.dbcontrol;

import com.welmedor.framework.data.DBConf;
import com.welmedor.utility.FileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class DBControlTest {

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
	}
}
