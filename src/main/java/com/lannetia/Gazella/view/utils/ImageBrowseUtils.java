/*
 * Builds a swipeable page browser with indicator views, and keeps an in-memory bitmap cache for
 * thumbnail loading. setView inflates a container, fills its ViewPager with one inflated page per
 * layout id and one indicator per page, keeps the selected indicator in step with the current
 * page, and adds the result to the RelativeLayout given at construction. setSelectItem must be
 * called before setView, and setViewWH before a BitmapWorkerTask runs, because both fields are
 * read at that time. BitmapWorkerTask loads one position in the background, checking the LRU cache
 * first.
 */
package com.lannetia.Gazella.view.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 开发人员操作view工具类
 */
@SuppressLint("NewApi")
public class ImageBrowseUtils {
	private LruCache<String, Bitmap> mMemoryCache;
	private ArrayList<ImageView> markImgList; // 指定点集合
	private OnClickListener mOnClickListener;
	private RelativeLayout mLinearLayout;
	private Context context;
	private int selectItem;
	private boolean isNavigation; // 判断新手引导图是否显示

	private int width, height;

	public ImageBrowseUtils(Context mContext, RelativeLayout mLayout,
			OnClickListener mOnClickListener) {
		this.context = mContext;
		this.mLinearLayout = mLayout;
		this.mOnClickListener = mOnClickListener;

		markImgList = new ArrayList<ImageView>();
		// The default thumbnail target is 80% of the screen size held by the application. For
		// example, 1080x1920 gives 864x1536.
		width = (int) (GazelleApplication.SCREEN_WIDTH * 0.8);
		height = (int) (GazelleApplication.SCREEN_HEIGHT * 0.8);
		// ImageCache
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// One eighth of the heap limit in kilobytes. For example, a 64 MB limit gives 65536 / 8 =
		// 8192 KB. sizeOf below also reports kilobytes, so the two units match.
		final int cacheSize = maxMemory / 8;

		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in kilobytes rather than
				// number of items.
				return bitmap.getByteCount() / 1024;
			}

		};
	}

	public void setViewWH(int vw, int vh) {
		this.width = vw;
		this.height = vh;
	}

	public void setSelectItem(int item) {
		selectItem = item;
	}

	public void setIsNavigation(boolean isOrNo) {
		isNavigation = isOrNo;
	}

	public void setData(int[] obj) {
		setView("1", obj, obj.length);
	}

	public void setView(String type, int[] obj, int totleSize) {
		// The container comes from the layout id at position selectItem in obj, so that layout
		// must contain navigation_viewpager, mark_layout and howtouserbtn.
		View view = LayoutInflater.from(context).inflate(obj[selectItem], null);
		ViewPager viewpager = (ViewPager) view
				.findViewById(R.id.navigation_viewpager);
		LinearLayout markLayout = (LinearLayout) view
				.findViewById(R.id.mark_layout);
		Button bt = (Button) view.findViewById(R.id.howtouserbtn);
		bt.setOnClickListener(mOnClickListener);
		markImgList = new ArrayList<ImageView>();
		List<View> listViews = new ArrayList<View>();
		LinearLayout.LayoutParams markLp = new LinearLayout.LayoutParams(
				(int) context.getResources().getDimension(R.dimen.layout_x_100),
				(int) context.getResources().getDimension(R.dimen.layout_y_20));

		// totleSize must not exceed obj.length, because obj[i] is read for each index.
		for (int i = 0; i < totleSize; i++) {
			ImageView imageView = new ImageView(context);
			// Sets the starting indicator directly; the listener below only updates indicators
			// when a page is selected.
			if (i == selectItem) {
				imageView.setSelected(true);
			}
			imageView.setPadding(5, 0, 0, 0);
			imageView.setLayoutParams(markLp);
			markLayout.addView(imageView);
			markImgList.add(imageView);

			View view1 = LinearLayout.inflate(context, obj[i], null);
			listViews.add(view1);
		}
		viewpager.setAdapter(new NaviagtionPagerAdapter(listViews));
		viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Exactly one indicator stays selected. With three pages, selecting page 2 clears
				// indicators 0 and 1 and selects indicator 2.
				for (int i = 0; i < markImgList.size(); i++) {
					if (i == arg0) {
						markImgList.get(i).setSelected(true);
					} else {
						markImgList.get(i).setSelected(false);
					}
				}
			}
		});
		viewpager.setCurrentItem(selectItem);

		mLinearLayout.addView(view);
	}

	class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {
		private ImageView img;

		public BitmapWorkerTask(ImageView imageView) {
			img = imageView;
		}

		// 在子线程执行
		@Override
		protected Bitmap doInBackground(Object[] params) {
			// params[0] is the source type, params[1] the source array and params[2] the boxed
			// position. Type "1" reads resource ids, "2" path strings and "3" URIs; any other type
			// returns null.
			Bitmap bitmap = null;
			String type = (params[0]).toString();
			int pos = (int) params[2];
			String url;
			if (type.equals("1")) {
				int[] resource = (int[]) params[1];
				url = String.valueOf(resource[pos]);
				bitmap = getBitmapFromMemCache(url);
				if (bitmap == null) {
					bitmap = ImageUtils.getImageThumbnail(
							context.getResources(), resource[pos], width,
							height);
				}

			} else if (type.equals("2")) {
				String[] mUrlArr = (String[]) params[1];
				url = mUrlArr[pos];
				bitmap = getBitmapFromMemCache(url);
				if (bitmap == null) {
					bitmap = ImageUtils.getImageThumbnail(mUrlArr[pos], width,
							height);
				}

			} else if (type.equals("3")) {
				Uri[] mUlArr = (Uri[]) params[1];
				url = mUlArr[pos].toString();
				bitmap = getBitmapFromMemCache(url);
				if (bitmap == null) {
					try {
						bitmap = ImageUtils.getImageThumbnail(mUlArr[pos],
								width, height, context);
						// Only this branch stores the loaded bitmap in the cache. A
						// FileNotFoundException leaves bitmap null.
						addBitmapToMemoryCache(url, bitmap);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}

			return bitmap; // 再返回结果
		}

		// onPostExecute方法用于在执行完后台任务后更新UI,显示结果
		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the UI thread; a null result clears the image.
			img.setImageBitmap(result);
			super.onPostExecute(result);
		}
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// Keeps the first bitmap stored for a key; later puts for the same key are skipped.
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

}
