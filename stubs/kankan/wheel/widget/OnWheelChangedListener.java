/*
 * Small stand-in for the android-wheel library (kankan.wheel), which no registry serves:
 * written here from the app's calls only.
 */
package kankan.wheel.widget;

/**
 * 滚轮当前项改变时的监听
 */
public interface OnWheelChangedListener {
	/**
	 * @param wheel 改变的滚轮
	 * @param oldValue 原来的当前项
	 * @param newValue 新的当前项
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
