/*
 * Supplies a date wheel centred on the calendar passed in, where item index minus 15 is the day
 * offset from that date. Index 15 is the base day, shown as 今天 in a highlight colour, and each
 * other item shows weekday, month and day. The item count is Integer.MAX_VALUE, so the wheel has
 * no practical upper end.
 */
package com.lannetia.Gazella.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvomex.newband.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class DayWheelAdapter extends AbstractWheelTextAdapter {
	/**
	 * Half of this, 15, is the index of the base date; index 0 is 15 days before it.
	 */
	private final int daysCount = 30;
	private Calendar calendar;
	private Calendar newCalendar;
	private int day;

	public DayWheelAdapter(Context context, Calendar calendar) {
		super(context, R.layout.day_wheel_layout, NO_RESOURCE);

		this.calendar = calendar;

		setItemTextResource(R.id.month_wheel_textview);
	}

	@Override
	public int getItemsCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		day = index - daysCount / 2;
		// Cloned so the base calendar is not changed here; add on DAY_OF_YEAR carries across month
		// and year ends, e.g. index 16 is the day after the base.
		newCalendar = (Calendar) calendar.clone();
		newCalendar.add(Calendar.DAY_OF_YEAR, day);

		// The base class fills the item text view from getItemText; the code below then overwrites
		// that month view with the month name, or leaves it empty for the base day.
		View view = super.getItem(index, cachedView, parent);

		TextView week_textview = (TextView) view
				.findViewById(R.id.week_wheel_textview);
		if (day == 0) {
			week_textview.setText("");
		} else {
			DateFormat format = new SimpleDateFormat("EEE");
			week_textview.setText(format.format(newCalendar.getTime()));
		}
		TextView month_textview = (TextView) view
				.findViewById(R.id.month_wheel_textview);
		if (day == 0) {
			month_textview.setText("");
		} else {
			DateFormat format = new SimpleDateFormat("MMM");
			month_textview.setText(format.format(newCalendar.getTime()));
			month_textview.setTextColor(0xff111111);
		}
		TextView day_textview = (TextView) view
				.findViewById(R.id.day_wheel_textview);
		if (day == 0) {
			day_textview.setText("今天");
			day_textview.setTextColor(0xff0000f0);
		} else {
			DateFormat format = new SimpleDateFormat("dd 日");
			day_textview.setText(format.format(newCalendar.getTime()));
			day_textview.setTextColor(0xff000000);
		}

		return view;
	}

	@Override
	public CharSequence getItemText(int index) {
		int day = index - daysCount / 2;
		newCalendar = (Calendar) calendar.clone();
		newCalendar.add(Calendar.DAY_OF_YEAR, day);
		DateFormat format = new SimpleDateFormat("MM月dd日");
		return format.format(newCalendar.getTime());
	}

}
