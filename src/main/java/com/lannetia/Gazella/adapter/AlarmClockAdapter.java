/*
 * Feeds a list of alarms to a list view, showing at most eight alarm rows. While there are fewer
 * than eight, it adds one extra row holding only an add button wired to the listener given at
 * construction. Each alarm row shows its time, a repeat label and an on/off switch. Toggling the
 * switch writes state 1 or 0 back into the same AlarmClock object and sets
 * AlarmClockActivity.isChange. The repeat labels are loaded from resources once, in the
 * constructor.
 */
package com.lannetia.Gazella.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welmedor.utility.StringUtil;
import com.lannetia.Gazella.activity.homepage.AlarmClockActivity;
import com.lannetia.model.AlarmClock;
import com.elvomex.newband.R;

import java.util.ArrayList;

public class AlarmClockAdapter extends BaseAdapter {
	private Context mContext;
	private View.OnClickListener mOnClickListener;
	private ArrayList<AlarmClock> mList;
	/**
	 * Localized repeat labels in the order Onlyonetime, everyday, everyMondaytofriday, custom;
	 * getView picks one by the index of the matching repeat key.
	 */
	private String[] Repeat = new String[4];

	/**
	 * Leaves mList null, so the list shows just the add row until a list is set with setmList.
	 */
	public AlarmClockAdapter(Context mContext,
			View.OnClickListener mOnClickListener) {
		super();
		this.mContext = mContext;
		this.mOnClickListener = mOnClickListener;
		Repeat[0] = mContext.getResources().getString(R.string.Onlyonetime);
		Repeat[1] = mContext.getResources().getString(R.string.everyday);
		Repeat[2] = mContext.getResources().getString(
				R.string.everyMondaytofriday);
		Repeat[3] = mContext.getResources().getString(R.string.custom);
	}

	public AlarmClockAdapter(Context mContext, ArrayList<AlarmClock> mList,
			View.OnClickListener mOnClickListener) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.mOnClickListener = mOnClickListener;
		Repeat[0] = mContext.getResources().getString(R.string.Onlyonetime);
		Repeat[1] = mContext.getResources().getString(R.string.everyday);
		Repeat[2] = mContext.getResources().getString(
				R.string.everyMondaytofriday);
		Repeat[3] = mContext.getResources().getString(R.string.custom);
	}

	public ArrayList<AlarmClock> getmList() {
		return mList;
	}

	/**
	 * Only swaps the reference and does not notify the view.
	 */
	public void setmList(ArrayList<AlarmClock> mList) {
		this.mList = mList;
	}

	// 最多显示8项，未满时多出一项“添加”按钮
	@Override
	public int getCount() {
		// A null list gives 1 (the add row) and 3 alarms give 4; 8 or more give 8, so an 8-alarm
		// list has no add row and alarms past the eighth are not shown.
		return mList != null ? mList.size() < 8 ? mList.size() + 1 : 8 : 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the alarm.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused; the branches below
		// decide whether the alarm widgets or the add button are visible.
		View mView = LayoutInflater.from(mContext).inflate(
				R.layout.alarmclock_item, null);
		TextView alarmClockTimeText = (TextView) mView
				.findViewById(R.id.alarmClocktimeText);
		TextView alarmClockDateText = (TextView) mView
				.findViewById(R.id.alarmClockDateText);
		CheckBox alarmClockSwitchBtn = (CheckBox) mView
				.findViewById(R.id.alarmClockSwitchBtn);
		Button addAlarmClockBtn = (Button) mView
				.findViewById(R.id.addAlarmClockBtn);
		if (mList == null) {
			alarmClockTimeText.setVisibility(View.GONE);
			alarmClockDateText.setVisibility(View.GONE);
			alarmClockSwitchBtn.setVisibility(View.GONE);
			addAlarmClockBtn.setVisibility(View.VISIBLE);
			addAlarmClockBtn.setOnClickListener(mOnClickListener);
		} else if (mList.size() == 0) {
			alarmClockTimeText.setVisibility(View.GONE);
			alarmClockDateText.setVisibility(View.GONE);
			alarmClockSwitchBtn.setVisibility(View.GONE);
			addAlarmClockBtn.setVisibility(View.VISIBLE);
			addAlarmClockBtn.setOnClickListener(mOnClickListener);
		} else if (position < mList.size()) {
			alarmClockTimeText.setVisibility(View.VISIBLE);
			alarmClockDateText.setVisibility(View.VISIBLE);
			alarmClockSwitchBtn.setVisibility(View.VISIBLE);
			addAlarmClockBtn.setVisibility(View.GONE);
			String date = mList.get(position).getRepetition_period();
			alarmClockTimeText.setText(mList.get(position)
					.getAlarm_clock_time());
			// Fixed repeat keys stored in the alarm; a match at index i shows Repeat[i], e.g.
			// "everyday" shows the localized everyday label.
			String[] s = new String[] { "Only one time", "everyday",
					"one to friday" };
			boolean b = true;
			for (int i = 0; i < s.length; i++) {
				if (date.equals(s[i])) {
					alarmClockDateText.setText(Repeat[i]);
					b = false;
				}
			}
			// Any other value is read as space-separated day numbers 1 to 7 for Monday to Sunday.
			// For example, "1 3 5" shows Monday Wednesday Friday with a trailing space, and other
			// tokens are skipped.
			if (b) {
				String data = "";
				String[] ss = StringUtil.toArray(date, " ");
				for (int i = 0; i < ss.length; i++) {
					if (ss[i].equals("1")) {
						data += mContext.getResources().getString(
								R.string.Monday) + " ";
					} else if (ss[i].equals("2")) {
						data += mContext.getResources().getString(
								R.string.Tuesday) + " ";
					} else if (ss[i].equals("3")) {
						data += mContext.getResources().getString(
								R.string.Wednesday) + " ";
					} else if (ss[i].equals("4")) {
						data += mContext.getResources().getString(
								R.string.Thursday) + " ";
					} else if (ss[i].equals("5")) {
						data += mContext.getResources().getString(
								R.string.Friday) + " ";
					} else if (ss[i].equals("6")) {
						data += mContext.getResources().getString(
								R.string.Saturday) + " ";
					} else if (ss[i].equals("7")) {
						data += mContext.getResources().getString(
								R.string.Sunday) + " ";
					}
				}
				alarmClockDateText.setText(data);
			}
			// State 1 checks the switch and 0 clears it. This runs before the listener is
			// attached, so filling a row does not set isChange.
			if (mList != null && mList.get(position).getState() == 1) {
				alarmClockSwitchBtn.setChecked(true);
			} else if (mList != null && mList.get(position).getState() == 0) {
				alarmClockSwitchBtn.setChecked(false);
			}
		} else {
			alarmClockTimeText.setVisibility(View.GONE);
			alarmClockDateText.setVisibility(View.GONE);
			alarmClockSwitchBtn.setVisibility(View.GONE);
			addAlarmClockBtn.setVisibility(View.VISIBLE);
			addAlarmClockBtn.setOnClickListener(mOnClickListener);
		}
		// Writes the new state into the alarm object at this position in place and sets the shared
		// isChange flag.
		alarmClockSwitchBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						AlarmClockActivity.isChange = true;
						if (isChecked) {
							mList.get(position).setState(1);
						} else {
							mList.get(position).setState(0);
						}
					}
				});
		return mView;
	}

	class Holder {
		TextView alarmClockTimeText;
		TextView alarmClockDateText;
		CheckBox alarmClockSwitchBtn;
		Button addAlarmClockBtn;
	}
}
