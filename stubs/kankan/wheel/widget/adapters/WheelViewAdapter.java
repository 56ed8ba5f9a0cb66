/*
 * Small stand-in for the android-wheel library (kankan.wheel), which no registry serves:
 * written here from the app's calls only.
 */
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的数据适配器
 */
public interface WheelViewAdapter {
	/** 项数 */
	int getItemsCount();

	/** 第index项的视图，超出范围返回null */
	View getItem(int index, View convertView, ViewGroup parent);
}
