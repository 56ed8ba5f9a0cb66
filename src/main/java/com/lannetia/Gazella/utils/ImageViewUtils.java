package com.lannetia.Gazella.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片显示工具
 */
public class ImageViewUtils {

	/**
	 * 按指定宽高取uri图片的缩略图（uri可为content://、file://或不带scheme的文件路径）
	 */
	public static Bitmap getImageThumbnail(Uri uri, int width, int height,
			Context context) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(openStream(uri, context), options);
		options.inJustDecodeBounds = false;
		int beWidth = options.outWidth / width;
		int beHeight = options.outHeight / height;
		int be = beWidth < beHeight ? beWidth : beHeight;
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		Bitmap bitmap = decode(openStream(uri, context), options);
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	private static InputStream openStream(Uri uri, Context context)
			throws FileNotFoundException {
		if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
			return new FileInputStream(uri.getPath());
		}
		return context.getContentResolver().openInputStream(uri);
	}

	private static Bitmap decode(InputStream in, BitmapFactory.Options options) {
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
