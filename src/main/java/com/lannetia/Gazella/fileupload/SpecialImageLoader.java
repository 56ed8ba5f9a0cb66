package com.lannetia.Gazella.fileupload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：地址取自ImageView的tag，下载后显示；需要保存时存到SD卡Cyband目录，
 * 并向handler发送6666，obj为保存的文件路径
 */
public class SpecialImageLoader {
	private static final int MSG_SAVED = 6666;

	private ExecutorService executorService;

	public SpecialImageLoader(int threadCount) {
		executorService = Executors.newFixedThreadPool(threadCount);
	}

	public void loadImage(final Context context, final int position,
			final ImageView imageView, final boolean isSave, final Handler handler) {
		final String url = String.valueOf(imageView.getTag());
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = download(url);
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap == null) {
						return;
					}
					String path = null;
					if (isSave) {
						path = Environment.getExternalStorageDirectory().toString()
								+ "/Cyband/" + url.substring(url.lastIndexOf("/") + 1);
						File file = new File(path);
						file.getParentFile().mkdirs();
						FileOutputStream out = new FileOutputStream(file);
						try {
							out.write(data);
						} finally {
							out.close();
						}
					}
					final String savedPath = path;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (url.equals(String.valueOf(imageView.getTag()))) {
								imageView.setImageBitmap(bitmap);
							}
							if (savedPath != null) {
								Message msg = handler.obtainMessage(MSG_SAVED, savedPath);
								handler.sendMessage(msg);
							}
						}
					});
				} catch (Exception e) {
					Log.e("", "-----------图片下载失败：" + url);
					e.printStackTrace();
				}
			}
		});
	}

	private byte[] download(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
			conn.disconnect();
		}
	}
}
