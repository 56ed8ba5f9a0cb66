package com.lannetia.Gazella.view.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;

import com.lannetia.Gazella.utils.ImageViewUtils;

import java.io.FileNotFoundException;

/**
 * 图片浏览用的缩略图工具
 */
public class ImageUtils {

	/**
	 * 资源图片的缩略图
	 */
	public static Bitmap getImageThumbnail(Resources res, int resId, int width,
			int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return ThumbnailUtils.extractThumbnail(
				BitmapFactory.decodeResource(res, resId, options), width,
				height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * 本地文件图片的缩略图
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width,
			int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return ThumbnailUtils.extractThumbnail(
				BitmapFactory.decodeFile(imagePath, options), width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * uri图片的缩略图
	 */
	public static Bitmap getImageThumbnail(Uri uri, int width, int height,
			Context context) throws FileNotFoundException {
		return ImageViewUtils.getImageThumbnail(uri, width, height, context);
	}

	private static int sampleSize(BitmapFactory.Options options, int width,
			int height) {
		int beWidth = options.outWidth / width;
		int beHeight = options.outHeight / height;
		int be = beWidth < beHeight ? beWidth : beHeight;
		return be <= 0 ? 1 : be;
	}
}
