/*
 * Control server thread that accepts one connection at a time on the given address and port. For
 * each connection it first checks the key and then reads a command. download sends the database
 * file's bytes, and upload overwrites that file with the bytes in a HashMap under "db" and answers
 * with a message. If one connection fails, it is logged and closed, and the accept loop goes on.
 */
package com.welmedor.android.dbcontrol;

import com.welmedor.framework.data.DBConf;
import com.welmedor.utility.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.HashMap;

public class SocketServer extends Thread {
	java.net.ServerSocket serverSocket;
	private int PORT = 0;
	private String IP = null;
	public String encoding = "gbk";
	/**
	 * 控制口令：连接先送口令，相符才读命令；没有设置时不接受任何命令
	 */
	public String key = null;
	
	public SocketServer(String ip, int port) {
		this.IP = ip;
		this.PORT = port;
	}

	/**
	 * 关闭客户端Socket
	 */
	void closeSocket(Socket clientSocket) {
		try {
			clientSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println(clientSocket + "离开了HTTP服务器");
	}

	public void run() {
		try {
			// The socket binds to the configured address with a backlog of 10 pending connections.
			this.serverSocket = new java.net.ServerSocket(PORT, 10, InetAddress.getByName(IP));
			System.out.println("控制服务器启动:" + serverSocket.getInetAddress() + ":" + PORT);
			while (true) {
				java.net.Socket socket = serverSocket.accept();
				try {
					// 命令控制
					java.io.InputStream is = socket.getInputStream();
					// The stream resolves only two classes, HashMap and byte arrays; any other
					// class in the stream fails with InvalidClassException. A serialized String
					// command does not go through resolveClass.
					java.io.ObjectInputStream ois = new java.io.ObjectInputStream(
							new BufferedInputStream(is)) {
						// 只接收协议发送的类：命令字符串、上传的 HashMap 及其 byte[]
						protected Class<?> resolveClass(java.io.ObjectStreamClass desc)
								throws IOException, ClassNotFoundException {
							if (!desc.getName().equals("java.util.HashMap")
									&& !desc.getName().equals("[B"))
								throw new java.io.InvalidClassException(desc.getName(), "不允许的类");
							return super.resolveClass(desc);
						}
					};
					// 先验口令，不符时不读任何对象
					byte[] sKey = ois.readUTF().getBytes("UTF-8");
					// MessageDigest.isEqual compares the two UTF-8 byte arrays; while key is null,
					// every connection is refused.
					if (key == null || !java.security.MessageDigest.isEqual(key.getBytes("UTF-8"), sKey))
						throw new IOException("控制口令不符");
					// 接收命令
					String sResponse = ois.readObject().toString();
					System.out.println("远程控制指令：" + sResponse);
					if (sResponse.equalsIgnoreCase("download")) {
						java.io.OutputStream os = socket.getOutputStream();
						java.io.ObjectOutputStream oos = new java.io.ObjectOutputStream(
								new BufferedOutputStream(os));
						System.out.println("下载文件");
						// The file path is the JDBC URL with its "jdbc.adj:" prefix removed, so
						// "jdbc.adj:/data/app.db" gives "/data/app.db".
						String sFileName = DBConf._JDBC_URL
								.substring("jdbc.adj:".length());
						System.out.println("sFileName---------------=" + sFileName);
						oos.write(FileUtil.readByte(sFileName));
						oos.close();
						os.close();
					} else if (sResponse.equalsIgnoreCase("upload")) {
						System.out.println("上传文件");
						String sFileName = DBConf._JDBC_URL
								.substring("jdbc.adj:".length());
						HashMap m = (HashMap) ois.readObject();
						// When the map is null, nothing is written, but the reply below is still
						// sent.
						if (m != null)
							FileUtil.writeByte(sFileName, (byte[]) m.get("db"));
						java.io.OutputStream os = socket
								.getOutputStream();
						ObjectOutputStream oos = new ObjectOutputStream(
								new BufferedOutputStream(os));
						oos.writeObject("覆盖成功！");
						oos.flush();
						oos.close();
					}
					ois.close();
					this.closeSocket(socket);
				} catch (Exception e) {
					e.printStackTrace();
					this.closeSocket(socket);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

}
