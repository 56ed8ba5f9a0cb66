/*
 * Small stand-in for the android-wheel library (kankan.wheel), which no registry serves:
 * written here from the app's calls only.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 以文字显示每一项的适配器
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	/** 项布局就是一个TextView */
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
	/** 没有资源 */
	protected static final int NO_RESOURCE = 0;

	private static final int DEFAULT_TEXT_COLOR = 0xFF101010;
	private static final int DEFAULT_TEXT_SIZE = 24;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	private int textSize = DEFAULT_TEXT_SIZE;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/** 第index项的文字 */
	protected abstract CharSequence getItemText(int index);

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
				convertView = new TextView(context);
			} else if (itemResourceId != NO_RESOURCE) {
				convertView = inflater.inflate(itemResourceId, parent, false);
			} else {
				return null;
			}
		}
		TextView textView = null;
		if (itemTextResourceId == NO_RESOURCE && convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else if (itemTextResourceId != NO_RESOURCE) {
			textView = (TextView) convertView.findViewById(itemTextResourceId);
		}
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
			if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
				textView.setTextColor(DEFAULT_TEXT_COLOR);
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(textSize);
				textView.setLines(1);
			}
		}
		return convertView;
	}
}
