/*
 * Horizontal scroll view that reports touch phases to an OnScrollListener. Nothing is wired up
 * until getView is called after the first child exists. getView then installs the touch listener
 * and a Handler. Each touch phase then posts a delayed message whose handler calls the listener.
 */
package com.lannetia.view.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class NewHorizontalScrollView extends HorizontalScrollView {
	private View view;
	private OnScrollListener onScrollListener;

	private Handler handler;

	public NewHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public NewHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewHorizontalScrollView(Context context) {
		super(context);
	}

	/**
	 * Builds the Handler on the calling thread's Looper, so getView must run on a thread that has
	 * one, normally the UI thread.
	 */
	private void init() {
		// 设置滚动事件监听
		setOnTouchListener(onTouchListener);
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				
				// A lift, handled 300 ms later: every branch calls onStop, whatever the scroll
				// position.
				case 1:
						System.out.println("view.getMeasuredWidth()======" + view.getMeasuredWidth());
						if(view.getMeasuredWidth() <= (getScrollX() + getHeight())){
							if (onScrollListener != null) {
								onScrollListener.onStop();
							}
						}else if(getScrollX() == 0){
							if (onScrollListener != null) {
								onScrollListener.onStop();
							}
						}else{
							if (onScrollListener != null) {
								onScrollListener.onStop();
							}
						}
					break;
				// A move, handled 100 ms later: each branch calls onScroll.
				case 2:
					if(view.getMeasuredWidth() <= (getScrollX() + getHeight())){
						if (onScrollListener != null) {
							onScrollListener.onScroll();
						}
					}else if(getScrollX() == 0){
						if (onScrollListener != null) {
							onScrollListener.onScroll();
						}
					}else{
						if (onScrollListener != null) {
							onScrollListener.onScroll();
						}
					}
					break;
				case 3:
					if (onScrollListener != null) {
						onScrollListener.onDown();
					}
					break;
				}
			}
		};
	}

	/**
	 * 获取scroll view的子view
	 */
	public void getView() {
		view = getChildAt(0);
		if (view != null) {
			init();
		}
	}

	// 触摸滚动时所使用的监听器
	OnTouchListener onTouchListener = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			// 放下滚动条
			case MotionEvent.ACTION_UP:
				if (view != null && onScrollListener != null) {
					handler.sendMessageDelayed(handler.obtainMessage(1), 300);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (view != null && onScrollListener != null) {
					
					handler.sendMessageDelayed(handler.obtainMessage(2), 100);
				}
				break;
			case MotionEvent.ACTION_DOWN:
				if (view != null && onScrollListener != null) {
					handler.sendMessageDelayed(handler.obtainMessage(3), 1);
				}
				break;
			default:
				break;
			}
			// Returning false leaves the event to HorizontalScrollView, so scrolling still works.
			return false;
		}
	};

	/**
	 * 滚动监听
	 *
	 */
	public interface OnScrollListener {
		/**
		 * onRight and onLeft are not called by this class; only onStop, onScroll and onDown are.
		 */
		void onRight();

		void onLeft();

		void onStop();
		void onScroll();
		void onDown();
	}

	/**
	 * Touches post messages only while a listener is set, and the Handler checks it again for null
	 * at delivery.
	 */
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}
}
