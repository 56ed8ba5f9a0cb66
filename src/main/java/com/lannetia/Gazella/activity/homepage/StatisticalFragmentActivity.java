/*
 * Shows a year of daily activity figures as two stacked, horizontally scrolling bar charts, each
 * with its own metric picked on a pair of wheels, and lets the user switch both charts between
 * per-day, per-week and per-month bars. onResume builds the day keys and label lists in getDate
 * and sends the data request; callbackByExchange drops each returned record into the day slot
 * matching its date, carries weight and BMI forward, and draws. Week and month modes fold the day
 * lists through weekData or monthData, RecHeight scales values to bar heights, and
 * initView/initView1 rebuild the chart views. Every value list keeps three padding slots at each
 * end, so bar k under the scroll position reads entry k+3.
 */
package com.lannetia.Gazella.activity.homepage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.lannetia.Gazella.exchange.ServicesBase;
import com.lannetia.view.base.NewHorizontalScrollView;
import com.lannetia.view.base.StatisticalView;
import com.elvomex.newband.BaseFragment;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Fragment that also handles the clicks of the wheel-open and done buttons. GALLARY_STATE (0 day,
 * 1 week, 2 month) decides which label list, which aggregation and which readout branch is used
 * everywhere below.
 */
@SuppressLint("SimpleDateFormat")
public class StatisticalFragmentActivity extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Container holding the two wheels and the done button. statisticalBtn shows it and the done
	 * button hides it again, and each time statisticalBtn gets the opposite visibility.
	 */
	private LinearLayout statistical_Wheel;
	private Button statisticalBtn;
	private CheckBox statistics_date_btn;
	private CheckBox statistics_weeks_btn;
	private CheckBox statistics_month_btn;

	private GazelleApplication app;

	private Button statistical_complete_btn;
	/**
	 * The type wheel drives the top chart and the number wheel the bottom chart. Positions 0 to 6
	 * match the type/number arrays filled in onCreateView and the two switches in onClick.
	 */
	private WheelView statistical_type_wheel, statistical_number_wheel;
	/**
	 * 0 = day, 1 = week, 2 = month. It is set by the check box listener and reset to 0 in
	 * onResume.
	 */
	private int GALLARY_STATE;

	private NewHorizontalScrollView hsv;

	private FragmentManager fm;
	private FragmentTransaction ft;
	/**
	 * Bar width in pixels, from dimension layout_x_46. One bar slot is RecWeigh plus the
	 * layout_x_20 gap, and that sum turns scroll offsets into bar indices.
	 */
	int RecWeigh;

	private Calendar calendar;
	private String[] day;
	private DateFormat format;
	/**
	 * Height of the top chart container, captured after the first layout pass. Both chart views
	 * are created with this height, so it is still 0 if a chart is built before that pass.
	 */
	private int llheight;
	/**
	 * Label rows: dateList holds day-of-week abbreviations, dateListMonth holds MM/dd labels (an
	 * extra row in day mode), weekLists holds week numbers and monthLists holds 1 to 12. Each has
	 * three blanks at both ends so the labels line up with the padded value lists.
	 */
	private ArrayList<String> monthLists;
	private ArrayList<String> weekLists;
	private ArrayList<String> dateList;
	private ArrayList<String> dateListMonth;
	/**
	 * week holds the week-of-month number (pattern W) and Month the month number 1 to 12, both
	 * read when the view is created.
	 */
	private int week;
	private int Month;
	/**
	 * Readouts under the charts. Each shows the value at the current scroll position followed by
	 * the unit in upName or downName.
	 */
	private TextView date_gallery_Text;
	private TextView tye_gallery_Text;
	private String upName;
	private String downName;

	/**
	 * RecHeihght1/2 hold bar heights from RecHeight for the top and bottom charts. datalist1/2
	 * hold the values the readouts show, with the same length and indexing as the bars.
	 */
	private ArrayList RecHeihght1;
	private ArrayList RecHeihght2;
	ArrayList datalist1;
	ArrayList datalist2;
	private List<Integer> h1;
	private List<Integer> h2;
	/**
	 * Day-level source lists chosen on the wheels. Week and month modes are always recomputed from
	 * these, so they must stay the per-day lists and must not be replaced by aggregated ones.
	 */
	ArrayList hList1;
	ArrayList hList2;
	/**
	 * list1 supplies the labels drawn under both charts. list2 is assigned in typeDown, but every
	 * redraw passes list1.
	 */
	ArrayList<String> list1;
	ArrayList<String> list2;
	/**
	 * yyMMdd keys for 366 days, from 365 days ago up to today, with no padding. Key j belongs to
	 * slot j+3 of every per-day value list.
	 */
	private ArrayList<String> querylist;

	/**
	 * Runs after a redraw: it scrolls the charts to the current period and fills both readouts.
	 * what 0 is day mode; what 1 is week mode with the week of the year in obj; what 2 is month
	 * mode with the month number in obj.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Gap between bars; slot width is RecWeigh + w.
			int w = (int) getResources().getDimension(R.dimen.layout_x_20);
			switch (msg.what) {
			// Day lists hold 372 entries (3 + 366 + 3). Scrolling by size-7 = 365 slots puts
			// today's bar, entry 368 = size-4, where the scroll listener's index + 3 = 368 also
			// points, so the readouts and the listener agree.
			case 0:
				hsv.smoothScrollTo((RecWeigh + w) * (RecHeihght2.size() - 7), 0);
				// Lists hold either Integer or Double values. The Integer cast is tried first and
				// falls back to Double when it fails, and the cast picks the int or double
				// overload of initupName.
				try {
					initupName((Integer) datalist1.get(datalist1.size() - 4));
				} catch (Exception e) {
					initupName((Double) datalist1.get(datalist1.size() - 4));
				}
				try {
					initdownName((Integer) datalist2.get((datalist2.size() - 4)));
				} catch (Exception e) {
					initdownName((Double) datalist2.get((datalist2.size() - 4)));
				}
				date_gallery_Text.setText(datalist1.get(datalist1.size() - 4)
						+ upName);
				tye_gallery_Text.setText(datalist2.get((datalist2.size() - 4))
						+ downName);
				break;
			case 1:
				// i is the current week of the year. weekData stores week i at slot i+2, and
				// scrolling by i-1 slots makes the listener's index + 3 land on that same slot.
				// Example: week 10 scrolls 9 slots and shows entry 12.
				int i = (Integer) msg.obj;
				hsv.smoothScrollTo((RecWeigh + w) * (i - 1), 0);

				// "#.##" keeps at most two decimals and drops trailing zeros: 22.456 prints as
				// 22.46 and 70.0 as 70.
				DecimalFormat d = new DecimalFormat("#.##");

				// Weight and BMI readouts go through the decimal formatter and keep their fixed
				// unit. Other metrics print the raw value after first choosing between step and
				// steps.
				if (isBMI || isWeight) {
					if (i + 2 == week + 2) {
						Calendar c = Calendar.getInstance();
						SimpleDateFormat format = new SimpleDateFormat("E");
						double dayOfweek = c.get(Calendar.DAY_OF_WEEK);
					}
					try {
						double num = (Integer) datalist1.get(i + 2);
						date_gallery_Text.setText(d.format(num) + upName);
					} catch (Exception e) {
						double num = (Double) datalist1.get(i + 2);
						date_gallery_Text.setText(d.format(num) + upName);
					}

				} else {
					// Raw printing uses the value's own toString, so a Double such as 3.0 shows as
					// "3.0".
					try {
						initupName((Integer) datalist1.get(i + 2));
					} catch (Exception e) {
						initupName((Double) datalist1.get(i + 2));
					}
					date_gallery_Text.setText(datalist1.get(i + 2) + upName);

				}

				// The bottom readout follows the same rules, using its own flags isBMI2/isWeight2
				// and its unit downName.
				if (isBMI2 || isWeight2) {
					if (i + 2 == week + 2) {
						Calendar c = Calendar.getInstance();
						SimpleDateFormat format = new SimpleDateFormat("E");
						double dayOfweek = c.get(Calendar.DAY_OF_WEEK);
					}
					try {
						double num = (Integer) datalist2.get(i + 2);
						tye_gallery_Text.setText(d.format(num) + downName);
					} catch (Exception e) {
						double num = (Double) datalist2.get(i + 2);
						tye_gallery_Text.setText(d.format(num) + downName);
					}

				} else {
					try {
						initdownName((Integer) datalist2.get(i + 2));
					} catch (Exception e) {
						initdownName((Double) datalist2.get(i + 2));
					}
					tye_gallery_Text.setText(datalist2.get(i + 2) + downName);
				}

				break;
			case 2:
				// j is the current month number. monthData stores month m at slot m+2, so the
				// chart scrolls j-1 slots and slot j+2 is shown. Example: month 4 scrolls 3 slots
				// and shows entry 6.
				int j = (Integer) msg.obj;
				hsv.smoothScrollTo((RecWeigh + w) * (j - 1), 0);

				DecimalFormat dd = new DecimalFormat("#.##");

				if (isBMI || isWeight) {
					if (j + 2 == Month + 2) {
						Calendar c = Calendar.getInstance();
						SimpleDateFormat format = new SimpleDateFormat("d");
						double dayOfmonth = Double.parseDouble(format.format(c
								.getTime()));
					}
					try {
						double num = (Integer) datalist1.get(j + 2);
						date_gallery_Text.setText(dd.format(num) + upName);

					} catch (Exception e) {
						double num = (Double) datalist1.get(j + 2);
						date_gallery_Text.setText(dd.format(num) + upName);

					}

				} else {
					try {
						initupName((Integer) datalist1.get(j + 2));
					} catch (Exception e) {
						initupName((Double) datalist1.get(j + 2));
					}
					date_gallery_Text.setText(datalist1.get(j + 2) + upName);

				}

				if (isBMI2 || isWeight2) {
					if (j + 2 == Month + 2) {
						Calendar c = Calendar.getInstance();
						SimpleDateFormat format = new SimpleDateFormat("d");
						double dayOfmonth = Double.parseDouble(format.format(c
								.getTime()));
					}
					try {
						double num = (Integer) datalist2.get(j + 2);
						tye_gallery_Text.setText(dd.format(num) + downName);
					} catch (Exception e) {
						double num = (Double) datalist2.get(j + 2);
						tye_gallery_Text.setText(dd.format(num) + downName);
					}
				} else {
					try {
						initdownName((Integer) datalist2.get(j + 2));
					} catch (Exception e) {
						initdownName((Double) datalist2.get(j + 2));
					}
					tye_gallery_Text.setText(datalist2.get(j + 2) + downName);
				}

				break;

			default:
				break;
			}

			super.handleMessage(msg);
		};
	};

	/**
	 * Top (ll) and bottom (ll2) chart containers. Each holds a single StatisticalView that is
	 * removed and recreated on every redraw.
	 */
	private LinearLayout ll,ll2;

	/**
	 * Hands this fragment's child FragmentManager to entry 1 of HomePage.fragmentStackArray before
	 * any view exists.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fm = this.getChildFragmentManager();
		HomePage.fragmentStackArray.get(1).setFragmentManager(fm);
	};

	@SuppressLint("SimpleDateFormat")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.statistical_layout, null);

		// Wheel entries in index order. onClick maps the same indices to data lists and units, so
		// any reordering must change both places together.
		type[0] = getResources().getString(R.string.Steps);
		type[1] = getResources().getString(R.string.distance);
		type[2] = getResources().getString(R.string.ActivityTime);
		type[3] = getResources().getString(R.string.ExercisesTime);
		type[4] = getResources().getString(R.string.BurnedCalorise);
		type[5] = getResources().getString(R.string.Weight);
		type[6] = "BMI";

		number[0] = getResources().getString(R.string.Steps);
		number[1] = getResources().getString(R.string.distance);
		number[2] = getResources().getString(R.string.ActivityTime);
		number[3] = getResources().getString(R.string.ExercisesTime);
		number[4] = getResources().getString(R.string.BurnedCalorise);
		number[5] = getResources().getString(R.string.Weight);
		number[6] = "BMI";

		// This local calendar hides the field of the same name. Month comes from pattern M (1 to
		// 12) and week from pattern W, the week within the month.
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("M");
		Month = Integer.parseInt(f.format(calendar.getTime()));
		SimpleDateFormat f1 = new SimpleDateFormat("W");
		week = Integer.parseInt(f1.format(calendar.getTime()));
		app = (GazelleApplication) getActivity().getApplication();

		RecWeigh = (int) getResources().getDimension(R.dimen.layout_x_46);

		hsv = (NewHorizontalScrollView) v.findViewById(R.id.hsv);
		hsv.getView();
		
		ll=(LinearLayout) v.findViewById(R.id.ll_stat);
		ll2=(LinearLayout) v.findViewById(R.id.ll2_stat);
		// The listener removes itself on its first call, so llheight is read once, after ll has
		// been measured. removeGlobalOnLayoutListener is the older name of the removal method.
		ViewTreeObserver vto = ll.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				ll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				llheight = ll.getHeight();
			}
		});


		// Both units start as the plural step string. initupName/initdownName switch between
		// singular and plural only while the unit is one of those two strings.
		upName = getResources().getString(R.string.steps);
		downName = getResources().getString(R.string.steps);

		calendar = Calendar.getInstance();


		statisticalBtn = (Button) v.findViewById(R.id.statisticalBtn);
		statisticalBtn.setOnClickListener(this);

		statistical_Wheel = (LinearLayout) v
				.findViewById(R.id.statistical_Wheel);
		statistical_complete_btn = (Button) v
				.findViewById(R.id.statistical_complete_btn);
		statistical_complete_btn.setOnClickListener(this);

		statistical_type_wheel = (WheelView) v
				.findViewById(R.id.statistical_type_wheel);
		// The adapters wrap the type and number arrays, which is why those arrays are filled
		// above, before this point.
		ArrayWheelAdapter<String> typeAdapter = new ArrayWheelAdapter<String>(
				getActivity(), type);

		statistical_type_wheel.setViewAdapter(typeAdapter);
		statistical_number_wheel = (WheelView) v
				.findViewById(R.id.statistical_number_wheel);
		ArrayWheelAdapter<String> numberAdapter = new ArrayWheelAdapter<String>(
				getActivity(), number);
		statistical_number_wheel.setViewAdapter(numberAdapter);

		statistics_date_btn = (CheckBox) v
				.findViewById(R.id.statistics_date_btn);
		statistics_weeks_btn = (CheckBox) v
				.findViewById(R.id.statistics_weeks_btn);
		statistics_month_btn = (CheckBox) v
				.findViewById(R.id.statistics_month_btn);
		// Each box gets its own listener instance, but all of them run the same code and switch on
		// the button id.
		statistics_date_btn.setOnCheckedChangeListener(new mOnCheckedChangeListener());
		statistics_weeks_btn.setOnCheckedChangeListener(new mOnCheckedChangeListener());
		statistics_month_btn.setOnCheckedChangeListener(new mOnCheckedChangeListener());

		format = new SimpleDateFormat("DD");
		format = new SimpleDateFormat("DD");

		date_gallery_Text = (TextView) v.findViewById(R.id.date_gallery_Text);

		tye_gallery_Text = (TextView) v.findViewById(R.id.tye_gallery_Text);

		return v;
	}

	/**
	 * Resets both charts to steps in day mode, rebuilds the date lists, sends the data request and
	 * installs the scroll listener. setChecked(true) on the date box fires the check listener only
	 * when that box was unchecked, which is how coming back from week or month mode returns to day
	 * mode.
	 */
	@Override
	public void onResume() {
		super.onResume();
		upName = getResources().getString(R.string.steps);
		downName = getResources().getString(R.string.steps);
		statistical_type_wheel.setCurrentItem(0);
		statistical_number_wheel.setCurrentItem(0);
		statistics_date_btn.setChecked(true);
		GALLARY_STATE = 0;
		isWeight = false;
		isBMI = false;
		isWeight2 = false;
		isBMI2 = false;
		getDate();
		draw();
	}

	/**
	 * Rebuilds the label lists and querylist for 366 days and resets the per-day value lists to
	 * 372 zeros, then sends the query. The trailing label padding is added only after the query
	 * call.
	 */
	private void getDate() {
		dateList = new ArrayList<String>();
		weekLists = new ArrayList<String>();
		monthLists = new ArrayList<String>();
		dateListMonth = new ArrayList<String>();

		// three empty leading entries pad the chart on the left
		dateList.add("");
		dateList.add("");
		dateList.add("");

		dateListMonth.add("");
		dateListMonth.add("");
		dateListMonth.add("");

		weekLists.add("");
		weekLists.add("");
		weekLists.add("");

		monthLists.add("");
		monthLists.add("");
		monthLists.add("");

		SimpleDateFormat formatmonth = new SimpleDateFormat("MM/dd");
		SimpleDateFormat tatis = new SimpleDateFormat("EE");
		SimpleDateFormat formatm = new SimpleDateFormat("MM/dd");
		// Runs from 365 down to 0, oldest day first. Setting DAY_OF_MONTH to today - i relies on
		// the lenient Calendar rolling into earlier months: on the 5th, i = 15 gives day -10,
		// which becomes the date 15 days earlier.
		for (int i = 365; i > -1; i--) {
			Calendar cdar = Calendar.getInstance();
			int today = cdar.get(Calendar.DAY_OF_MONTH);
			cdar.set(Calendar.DAY_OF_MONTH, today - i);
			dateList.add(tatis.format(cdar.getTime()));

			dateListMonth.add(formatm.format(cdar.getTime()));

		}

		// Same yyMMdd form as the sport_date strings compared in callbackByExchange, so record
		// dates can be matched to keys with equals.
		SimpleDateFormat formatsql = new SimpleDateFormat("yyMMdd");

		querylist = new ArrayList<String>();
		for (int i = 365; i > -1; i--) {
			Calendar cdar = Calendar.getInstance();
			int today = cdar.get(Calendar.DAY_OF_MONTH);
			cdar.set(Calendar.DAY_OF_MONTH, today - i);
			querylist.add(formatsql.format(cdar.getTime()));
		}

		// Clearing and refilling with 366 + 6 zeros makes every slot j+3 exist before
		// callbackByExchange writes into it with set.
		steplist.clear();
		removelist.clear();
		ActivityList.clear();
		moveTimetList.clear();
		Callist.clear();
		weightlist.clear();
		BMIlist.clear();
		for (int i = 0; i < 366 + 6; i++) {
			steplist.add(0);
			removelist.add(0.0);
			ActivityList.add(0);
			moveTimetList.add(0);
			Callist.add(0.0);
			weightlist.add(0);
			BMIlist.add(0.0);
			exerciselist.add(0);
		}

		// A JException from building or sending the request is printed and ignored, and the lists
		// stay at zero.
		try {
			queryAllDataStatistics();
		} catch (JException e) {
			e.printStackTrace();
		}

		// list1 refers to the same object as dateList, so the trailing blanks added next also
		// appear in list1.
		list1 = dateList;
		dateList.add("");
		dateList.add("");
		dateList.add("");
		dateListMonth.add("");
		dateListMonth.add("");
		dateListMonth.add("");
		// i runs 52 down to 1, so the week field is set to -51 through 0 and the lenient Calendar
		// rolls back into earlier weeks. Each label is what pattern w prints for that date. With
		// padding, weekLists has 3 + 52 + 3 = 58 entries, matching weekData's 58 slots.
		for (int i = 52; i > 0; i--) {
			SimpleDateFormat f = new SimpleDateFormat("w");
			Calendar calendarW = Calendar.getInstance();
			calendarW.set(Calendar.WEEK_OF_YEAR, (1 - i));
			weekLists.add("   " + f.format(calendarW.getTime()).toString());
		}

		// Labels 1 to 12 with leading spaces. With padding there are 18 entries, matching
		// monthData's 18 slots.
		for (int i = 0; i < 12; i++) {
			monthLists.add("    " + (i + 1));
		}
		weekLists.add("");
		weekLists.add("");
		weekLists.add("");

		monthLists.add("");
		monthLists.add("");
		monthLists.add("");

	}


	/**
	 * Installs the scroll listener: onScroll updates the readouts while the charts move, and
	 * onStop snaps to a bar slot and refreshes the readouts. onLeft, onDown and onRight do
	 * nothing.
	 */
	private void draw() {

		hsv
				.setOnScrollListener(new NewHorizontalScrollView.OnScrollListener() {

					@SuppressLint("NewApi")
					@Override
					public void onScroll() {

						DecimalFormat d = new DecimalFormat("#.##");
						int w = (int) getResources().getDimension(
								R.dimen.layout_x_20);
						// Bar index from the scroll offset. With RecWeigh 46 and w 20, offsets 0
						// to 45 give 0 and offsets 46 to 111 give 1, so bar k counts from offset
						// 66k - 20. The readouts then read entry index + 3.
						int index = (hsv.getScrollX() + w)
								/ (RecWeigh + w);
						// Week, month and day modes each have their own readout branch, mirroring
						// the handler cases.
						if (GALLARY_STATE == 1) {

							if (isBMI || isWeight) {
								if (index + 3 == week + 2) {
									Calendar c = Calendar.getInstance();
									SimpleDateFormat format = new SimpleDateFormat(
											"E");
									double dayOfweek = c
											.get(Calendar.DAY_OF_WEEK);
								}
								try {
									double num = (Integer) datalist1
											.get(index + 3);
									date_gallery_Text.setText(d
											.format(num) + upName);
								} catch (Exception e) {
									double num = (Double) datalist1
											.get(index + 3);
									date_gallery_Text.setText(num + upName);
								}

							} else {
								try {
									initupName((Integer) datalist1
											.get(index + 3));
								} catch (Exception e) {
									initupName((Double) datalist1
											.get(index + 3));
								}
								date_gallery_Text.setText(datalist1
										.get(index + 3) + upName);

							}

							if (isBMI2 || isWeight2) {
								if (index + 3 == week + 2) {
									Calendar c = Calendar.getInstance();
									SimpleDateFormat format = new SimpleDateFormat(
											"E");
									double dayOfweek = c
											.get(Calendar.DAY_OF_WEEK);
								}
								try {
									double num = (Integer) datalist2
											.get(index + 3);
									tye_gallery_Text.setText(d
											.format(num) + downName);
								} catch (Exception e) {
									double num = (Double) datalist2
											.get(index + 3);
									tye_gallery_Text.setText(d
											.format(num) + downName);
								}

							} else {
								try {
									initdownName((Integer) datalist2
											.get(index + 3));
								} catch (Exception e) {
									initdownName((Double) datalist2
											.get(index + 3));
								}
								tye_gallery_Text.setText(datalist2
										.get(index + 3) + downName);
							}
						} else if (GALLARY_STATE == 2) {
							if (isBMI || isWeight) {
								if (index + 3 == Month + 2) {
									Calendar c = Calendar.getInstance();
									SimpleDateFormat format = new SimpleDateFormat(
											"d");
									double dayOfmonth = Double
											.parseDouble(format.format(c
													.getTime()));
								}

								// Here the top chart shows weight or BMI, so upName is "KG" or
								// empty and the initupName call leaves it unchanged.
								try {
									double num = (Integer) datalist1
											.get(index + 3);
									initupName(num);
									date_gallery_Text.setText(d
											.format(num) + upName);
								} catch (Exception e) {
									double num = (Double) datalist1
											.get(index + 3);
									initupName(num);
									date_gallery_Text.setText(d
											.format(num) + upName);
								}

							} else {
								try {
									initupName((Integer) datalist1
											.get(index + 3));
								} catch (Exception e) {
									initupName((Double) datalist1
											.get(index + 3));
								}
								date_gallery_Text.setText(datalist1
										.get(index + 3) + upName);

							}

							if (isBMI2 || isWeight2) {
								if (index + 3 == Month + 2) {
									Calendar c = Calendar.getInstance();
									SimpleDateFormat format = new SimpleDateFormat(
											"d");
									double dayOfmonth = Double
											.parseDouble(format.format(c
													.getTime()));
								}
								try {
									double num = (Integer) datalist2
											.get(index + 3);
									tye_gallery_Text.setText(d
											.format(num) + downName);
								} catch (Exception e) {
									double num = (Double) datalist2
											.get(index + 3);
									tye_gallery_Text.setText(d
											.format(num) + downName);
								}

							} else {
								try {
									initdownName((Integer) datalist2
											.get(index + 3));
								} catch (Exception e) {
									initdownName((Double) datalist2
											.get(index + 3));
								}
								tye_gallery_Text.setText(datalist2
										.get(index + 3) + downName);
							}
						} else {

							// Day-mode scrolling prints the values without calling initupName, so
							// step/steps stays as the last stop or redraw left it.
							date_gallery_Text.setText(datalist1.get(index + 3)
									+ upName);

							tye_gallery_Text.setText(datalist2.get(index + 3)
									+ downName);
						}

					}

					@Override
					public void onLeft() {

					}

					@Override
					public void onDown() {

					}

					// Uses the same index formula as onScroll, scrolls to the start of that slot
					// and refreshes the readouts. Unlike onScroll, the day-mode branch here also
					// updates step/steps.
					@Override
					public void onStop() {
						DecimalFormat d = new DecimalFormat("#.##");
						int w = (int) getResources().getDimension(
								R.dimen.layout_x_20);
						// Example with RecWeigh 46 and w 20: offset 100 gives 120 / 66 = 1, so the
						// chart settles at offset 66.
						int index = (hsv.getScrollX() + w)
								/ (RecWeigh + w);
						// snap to the nearest bar
						hsv.smoothScrollTo((RecWeigh + w) * index,
								0);
						if (GALLARY_STATE == 1) {

							if (isBMI || isWeight) {
								if (index + 3 == week + 2) {
									Calendar c = Calendar.getInstance();
									SimpleDateFormat format = new SimpleDateFormat(
											"E");
									double dayOfweek = c
											.get(Calendar.DAY_OF_WEEK);
								}
								try {
									double num = (Integer) datalist1
											.get(index + 3);
									date_gallery_Text.setText(d
											.format(num) + upName);
								} catch (Exception e) {
									double num = (Double) datalist1
											.get(index + 3);
									date_gallery_Text.setText(d
											.format(num) + upName);
								}

							} else {
								try {
									initupName((Integer) datalist1
											.get(index + 3));
								} catch (Exception e) {
									initupName((Double) datalist1
											.get(index + 3));
								}
								date_gallery_Text.setText(datalist1
										.get(index + 3) + upName);

							}

							if (isBMI2 || isWeight2) {
								if (index + 3 == week + 2) {
									Calendar c = Calendar.getInstance();
									SimpleDateFormat format = new SimpleDateFormat(
											"E");
									double dayOfweek = c
											.get(Calendar.DAY_OF_WEEK);
								}
								try {
									double num = (Integer) datalist2
											.get(index + 3);
									tye_gallery_Text.setText(d
											.format(num) + downName);
								} catch (Exception e) {
									double num = (Double) datalist2
											.get(index + 3);
									tye_gallery_Text.setText(d
											.format(num) + downName);
								}

							} else {
								try {
									initdownName((Integer) datalist2
											.get(index + 3));
								} catch (Exception e) {
									initdownName((Double) datalist2
											.get(index + 3));
								}
								tye_gallery_Text.setText(datalist2
										.get(index + 3) + downName);
							}
						} else if (GALLARY_STATE == 2) {
							if (isBMI || isWeight) {
								if (index + 3 == Month + 2) {
									Calendar c = Calendar.getInstance();
									SimpleDateFormat format = new SimpleDateFormat(
											"d");
									double dayOfmonth = Double
											.parseDouble(format.format(c
													.getTime()));
								}
								try {
									double num = (Integer) datalist1
											.get(index + 3);
									date_gallery_Text.setText(d
											.format(num) + upName);
								} catch (Exception e) {
									double num = (Double) datalist1
											.get(index + 3);
									date_gallery_Text.setText(d
											.format(num) + upName);
								}

							} else {
								try {
									initupName((Integer) datalist1
											.get(index + 3));
								} catch (Exception e) {
									initupName((Double) datalist1
											.get(index + 3));
								}
								date_gallery_Text.setText(datalist1
										.get(index + 3) + upName);

							}

							if (isBMI2 || isWeight2) {
								if (index + 3 == Month + 2) {
									Calendar c = Calendar.getInstance();
									SimpleDateFormat format = new SimpleDateFormat(
											"d");
									double dayOfmonth = Double
											.parseDouble(format.format(c
													.getTime()));
								}
								try {
									double num = (Integer) datalist2
											.get(index + 3);
									tye_gallery_Text.setText(d
											.format(num) + downName);
								} catch (Exception e) {
									double num = (Double) datalist2
											.get(index + 3);
									tye_gallery_Text.setText(d
											.format(num) + downName);
								}

							} else {
								try {
									initdownName((Integer) datalist2
											.get(index + 3));
								} catch (Exception e) {
									initdownName((Double) datalist2
											.get(index + 3));
								}
								tye_gallery_Text.setText(datalist2
										.get(index + 3) + downName);
							}
						} else {

							try {
								initupName((Integer) datalist1.get(index + 3));
							} catch (Exception e) {
								initupName((Double) datalist1.get(index + 3));
							}

							try {
								initdownName((Integer) datalist2
										.get(index + 3));
							} catch (Exception e) {
								initdownName((Double) datalist2.get(index + 3));
							}
							date_gallery_Text.setText(datalist1.get(index + 3)
									+ upName);

							tye_gallery_Text.setText(datalist2.get(index + 3)
									+ downName);
						}

					}

					@Override
					public void onRight() {

					}

				});

	}

	/**
	 * Changes the unit only when it is the step or steps string. Values 0 and 1 give the singular
	 * and anything larger gives the plural; units such as meters or minutes are left untouched.
	 */
	private void initupName(int num) {

		if (upName.equals(getResources().getString(R.string.steps))
				|| upName.equals(getResources().getString(R.string.step))) {

			if (num <= 1) {
				upName = getResources().getString(R.string.step);

			} else {

				upName = getResources().getString(R.string.steps);
			}

		}
	}

	private void initdownName(int num) {
		if (downName.equals(getResources().getString(R.string.steps))
				|| downName.equals(getResources().getString(R.string.step))) {
			if (num <= 1) {
				downName = getResources().getString(R.string.step);

			} else {

				downName = getResources().getString(R.string.steps);
			}
		}

	}

	/**
	 * Same rule for double values: 1.0 gives the singular and 1.5 gives the plural.
	 */
	private void initdownName(double num) {
		if (downName.equals(getResources().getString(R.string.steps))
				|| downName.equals(getResources().getString(R.string.step))) {
			if (num <= 1.0) {
				downName = getResources().getString(R.string.step);

			} else {

				downName = getResources().getString(R.string.steps);
			}
		}

	}

	private void initupName(double num) {
		if (upName.equals(getResources().getString(R.string.steps))
				|| upName.equals(getResources().getString(R.string.step))) {

			if (num <= 1.0) {
				upName = getResources().getString(R.string.step);

			} else {

				upName = getResources().getString(R.string.steps);
			}
		}

	}

	/**
	 * Folds a 372-entry per-day list into 18 slots, with month m at slot m+2 to match monthLists.
	 * Day j is read from slot 3+j next to querylist key j. Runs of consecutive days with the same
	 * MM are summed and written when the month changes or at the last day. The span covers 366
	 * days, so the current month number appears at both ends; the later run is written last and
	 * stays.
	 */
	private ArrayList<Integer> monthData(ArrayList mList) {

		ArrayList<Integer> returnList = new ArrayList<Integer>();
		for (int i = 0; i < 12 + 6; i++) {
			returnList.add(0);
		}
		if (mList.size() == 1) {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat d = new SimpleDateFormat("M");
			int w = Integer.parseInt(d.format(c.getTime()));
			int s = 0;
			String nnn = mList.get(3) + "";
			try {
				s = Integer.parseInt(nnn);
			} catch (Exception e) {
				s = (int) Double.parseDouble(nnn);
			}
			returnList.set(w + 2, s);

		} else {
			int num = 0;
			for (int i = 0; i < querylist.size(); i++) {
				// Characters 2 to 4 of yyMMdd are the month, MM.
				String time = querylist.get(i).substring(2, 4);
				String nnn = mList.get((3 + i)) + "";
				int s = 0;
				try {
					s = Integer.parseInt(nnn);
				} catch (Exception e) {
					s = (int) Double.parseDouble(nnn);

				}

				// Example: days worth 5 and 7 in month 5 followed by a day in month 6 put 12 into
				// slot 7 at the change, and the sum restarts for month 6.
				if ((i + 1) < querylist.size()) {

					String nexttime = querylist.get((i + 1)).substring(2, 4);
					num += s;

					if (time.equals(nexttime) == false) {
						returnList.set(Integer.parseInt(time) + 2, num);
						num = 0;
					}

				} else {
					num += s;
					returnList.set(Integer.parseInt(time) + 2, num);
				}

			}

		}

		// weight and BMI are averaged over the days that have a value
		if (isWeight || isBMI || isWeight2 || isBMI2) {
			if (mList.size() == 1) {
				Calendar c = Calendar.getInstance();
				SimpleDateFormat d = new SimpleDateFormat("M");
				int w = Integer.parseInt(d.format(c.getTime()));
				int s = 0;
				String nnn = mList.get(3) + "";
				try {
					s = Integer.parseInt(nnn);
				} catch (Exception e) {
					s = (int) Double.parseDouble(nnn);
				}
				returnList.set(w + 2, s);

			} else { 
				// A second pass recomputes every month slot, overwriting the sums. It runs when
				// any of the four weight/BMI flags is set, so a steps chart paired with a weight
				// chart is averaged too. Division is integer and only nonzero days count: 70, 0,
				// 73 gives 143 / 2 = 71. An all-zero month divides by 1 and stays 0.
				int num = 0;
				int index = 0;
				for (int i = 0; i < querylist.size(); i++) {

					String time = querylist.get(i).substring(2, 4);
					String nnn = mList.get((3 + i)) + "";
					int s = 0;
					try {
						s = Integer.parseInt(nnn);
					} catch (Exception e) {
						s = (int) Double.parseDouble(nnn);

					}
					if ((i + 1) < querylist.size()) {

						String nexttime = querylist.get((i + 1))
								.substring(2, 4);
						num += s;
						if (s != 0)
							index = index + 1;

						if (time.equals(nexttime) == false) {
							if (index == 0) {
								index = 1;
							}

							returnList.set(Integer.parseInt(time) + 2, num
									/ index);
							num = 0;
							index = 0;
						}
					} else {

						num += s;
						if (s != 0)
							index = index + 1;
						if (index == 0) {
							index = 1;
						}

						returnList.set(Integer.parseInt(time) + 2, num / index);
					}

				}
			}
		}
		return returnList;
	}

	/**
	 * Works like monthData but keys the runs by week of the year (pattern w) into 58 slots, week n
	 * at n+2, so week 53 lands in slot 55. Returns null when querylist is empty. A week number
	 * that occurs at both ends of the 366-day span keeps the later run.
	 */
	private ArrayList<Integer> weekData(ArrayList mList) {
		ArrayList<Integer> wlist = new ArrayList<Integer>();
		if (querylist.size() != 0) {
			for (int i = 0; i < 52 + 6; i++) {
				wlist.add(0);
			}

			if (mList.size() == 1) {
				Calendar c = Calendar.getInstance();
				SimpleDateFormat d = new SimpleDateFormat("w");
				int w = Integer.parseInt(d.format(c.getTime()));
				String nnn = mList.get(3) + "";
				int s = 0;
				try {
					s = Integer.parseInt(nnn);
				} catch (Exception e) {
					s = (int) Double.parseDouble(nnn);
				}
				wlist.set(w + 2, s);

			} else {
				int num = 0;

				for (int i = 0; i < querylist.size(); i++) {
					String b = querylist.get(i);

					String nnn = mList.get((3 + i)) + "";
					int s = 0;
					try {
						s = Integer.parseInt(nnn);
					} catch (Exception e) {
						s = (int) Double.parseDouble(nnn);
					}

					// Parses the yyMMdd key. setYear takes years since 1900, so yy + 100 gives
					// 2000 + yy, and setMonth is zero-based, hence m - 1.
					int y = Integer.parseInt(b.substring(0, 2));
					int m = Integer.parseInt(b.substring(2, 4));
					int d = Integer.parseInt(b.substring(4));
					Calendar calendar = Calendar.getInstance();
					Date date = new Date();
					date.setYear(y + 100);
					date.setMonth(m - 1);
					date.setDate(d);
					calendar.setTime(date);
					SimpleDateFormat format = new SimpleDateFormat("w");
					String week = format.format(calendar.getTime());

					// The week of the next key decides whether the current run ends. The last key
					// always writes its run.
					if ((i + 1) < querylist.size()) {
						String nextstep = querylist.get((i + 1)).toString();
						int ny = Integer.parseInt(nextstep.substring(0, 2));
						int nm = Integer.parseInt(nextstep.substring(2, 4));
						int nd = Integer.parseInt(nextstep.substring(4));
						Calendar ncalendar = Calendar.getInstance();
						Date ndate = new Date();
						ndate.setYear(ny + 100);
						ndate.setMonth(nm - 1);
						ndate.setDate(nd);
						ncalendar.setTime(ndate);
						String n1week = format.format(ncalendar.getTime());

						num += s;
						if (!week.equals(n1week)) {
							wlist.set(Integer.parseInt(week) + 2, num);
							num = 0;
						}

					} else {
						num += s;
						wlist.set(Integer.parseInt(week) + 2, num);

					}

				}
			}

			// weight and BMI are averaged over the days that have a value
			if (isWeight || isBMI || isWeight2 || isBMI2) {
				if (mList.size() == 1) {
					Calendar c = Calendar.getInstance();
					SimpleDateFormat d = new SimpleDateFormat("w");
					int w = Integer.parseInt(d.format(c.getTime()));
					String nnn = mList.get(3) + "";

					int s = 0;
					try {
						s = Integer.parseInt(nnn);
					} catch (Exception e) {
						s = (int) Double.parseDouble(nnn);
					}

					wlist.set(w + 2, s);

				} else {
					// Averaging pass: time counts the nonzero days in the current week and is
					// forced to 1 when the week has none, so the division never uses zero.
					int num = 0;
					int time = 0;
					for (int i = 0; i < querylist.size(); i++) {
						String b = querylist.get(i);

						String nnn = mList.get((3 + i)) + "";
						int s = 0;
						try {
							s = Integer.parseInt(nnn);
						} catch (Exception e) {
							s = (int) Double.parseDouble(nnn);
						}

						int y = Integer.parseInt(b.substring(0, 2));
						int m = Integer.parseInt(b.substring(2, 4));
						int d = Integer.parseInt(b.substring(4));
						Calendar calendar = Calendar.getInstance();
						Date date = new Date();
						date.setYear(y + 100);
						date.setMonth(m - 1);
						date.setDate(d);
						calendar.setTime(date);
						SimpleDateFormat format = new SimpleDateFormat("w");
						String week = format.format(calendar.getTime());

						if ((i + 1) < querylist.size()) {
							String nextstep = querylist.get((i + 1)).toString();
							int ny = Integer.parseInt(nextstep.substring(0, 2));
							int nm = Integer.parseInt(nextstep.substring(2, 4));
							int nd = Integer.parseInt(nextstep.substring(4));
							Calendar ncalendar = Calendar.getInstance();
							Date ndate = new Date();
							ndate.setYear(ny + 100);
							ndate.setMonth(nm - 1);
							ndate.setDate(nd);
							ncalendar.setTime(ndate);
							String n1week = format.format(ncalendar.getTime());

							if (s != 0)
								time++;
							num += s;

							if (!week.equals(n1week)) {
								if (time == 0) {

									time = 1;

								}
								wlist.set(Integer.parseInt(week) + 2, num
										/ time);

								num = 0;
								time = 0;
							}
						} else {
							num += s;
							if (s != 0)
								time++;
							if (time == 0) {

								time = 1;

							}
							wlist.set(Integer.parseInt(week) + 2, num / time);

						}

					}
				}

			}
			return wlist;
		} else {
			return null;
		}

	}

	/**
	 * The done button applies both wheel selections and redraws both charts. The open button only
	 * shows the wheels.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		Message msg = new Message();
		switch (v.getId()) {

		case R.id.statistical_complete_btn:

			// Each position picks a day-level list, a unit and the weight/BMI flags. For weight
			// and BMI the flags are set before typeUp, because weekData and monthData read them to
			// choose averaging.
			switch (statistical_type_wheel.getCurrentItem()) {
			case 0:
				hList1 = steplist;
				typeUp();
				upName = getResources().getString(R.string.steps);
				isWeight = false;
				isBMI = false;
				break;
			case 1:
				hList1 = removelist;
				typeUp();
				upName = getResources().getString(R.string.meters);
				isWeight = false;
				isBMI = false;
				break;

			case 2:

				hList1 = ActivityList;
				typeUp();
				upName = getResources().getString(R.string.minutes);
				isWeight = false;
				isBMI = false;
				break;

			case 3:
				hList1 = moveTimetList;
				typeUp();
				upName = getResources().getString(R.string.minutes);
				isWeight = false;
				isBMI = false;
				break;
			case 4:
				hList1 = Callist;
				typeUp();
				upName = getResources().getString(R.string.calories);
				isWeight = false;
				isBMI = false;
				break;
			case 5:
				hList1 = weightlist;
				isWeight = true;
				isBMI = false;
				typeUp();
				// Weight uses the fixed unit "KG" and BMI an empty unit. Neither goes through the
				// step/steps switch, since that switch only acts on the step strings.
				upName = "KG";
				break;
			case 6:
				hList1 = BMIlist;
				isWeight = false;
				isBMI = true;
				typeUp();
				upName = "";
			default:
				break;
			}

			switch (statistical_number_wheel.getCurrentItem()) {
			case 0:
				hList2 = steplist;
				typeDown();
				downName = getResources().getString(R.string.steps);
				isWeight2 = false;
				isBMI2 = false;
				break;
			case 1:
				hList2 = removelist;
				typeDown();
				downName = getResources().getString(R.string.meters);
				isWeight2 = false;
				isBMI2 = false;
				break;

			case 2:
				hList2 = ActivityList;
				typeDown();
				downName = getResources().getString(R.string.minutes);
				isWeight2 = false;
				isBMI2 = false;
				break;

			case 3:
				hList2 = moveTimetList;
				typeDown();
				downName = getResources().getString(R.string.minutes);
				isWeight2 = false;
				isBMI2 = false;
				break;
			case 4:
				hList2 = Callist;
				typeDown();
				downName = getResources().getString(R.string.calories);
				isWeight2 = false;
				isBMI2 = false;
				break;
			case 5:
				hList2 = weightlist;
				isWeight2 = true;
				isBMI2 = false;
				typeDown();
				downName = "KG";
				break;
			case 6:
				isWeight2 = false;
				isBMI2 = true;
				hList2 = BMIlist;
				typeDown();
				downName = "";
			default:
				break;
			}
			statistical_Wheel.setVisibility(View.GONE);
			statisticalBtn.setVisibility(View.VISIBLE);
			// Both charts are drawn with list1, the label list typeUp chose for the current mode.
			initView(list1, RecHeihght1);
			initView1(list1, RecHeihght2);

			// After the redraw, a message per mode scrolls to the current period. Week and month
			// numbers are taken from today's date.
			if (GALLARY_STATE == 0) {
				msg.what = 0;
				mHandler.sendMessage(msg);
			} else if (GALLARY_STATE == 1) {
				Calendar c = Calendar.getInstance();
				SimpleDateFormat f = new SimpleDateFormat("w");
				int index = Integer.parseInt(f.format(c.getTime()));
				msg.what = 1;
				msg.obj = index;
				mHandler.sendMessage(msg);
			}

			if (GALLARY_STATE == 2) {

				Calendar c = Calendar.getInstance();
				SimpleDateFormat f = new SimpleDateFormat("M");
				int index = Integer.parseInt(f.format(c.getTime()));
				msg.what = 2;
				msg.obj = index;
				mHandler.sendMessage(msg);
			}

			break;
		case R.id.statisticalBtn:
			statistical_Wheel.setVisibility(View.VISIBLE);
			statisticalBtn.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	/**
	 * Points the top chart at the labels and values for the current mode: day mode uses hList1
	 * directly, while week and month modes aggregate it. hList1 and the weight/BMI flags must be
	 * set before this call.
	 */
	private void typeUp() {

		ArrayList<Integer> w = new ArrayList<Integer>();
		if (GALLARY_STATE == 0) {
			list1 = dateList;
			datalist1 = hList1;
			RecHeihght1 = RecHeight(datalist1);
		}
		if (GALLARY_STATE == 1) {

			w = weekData(hList1);

			list1 = weekLists;
			datalist1 = w;
			RecHeihght1 = RecHeight(w);

		}
		if (GALLARY_STATE == 2) {

			w = monthData(hList1);
			list1 = monthLists;
			datalist1 = w;
			RecHeihght1 = RecHeight(w);

		}

	}

	/**
	 * Bottom-chart counterpart of typeUp, reading hList2 and filling list2, datalist2 and
	 * RecHeihght2.
	 */
	private void typeDown() {
		ArrayList<Integer> w = new ArrayList<Integer>();
		if (GALLARY_STATE == 0) {
			list2 = dateList;
			datalist2 = hList2;
			RecHeihght2 = RecHeight(datalist2);
		}
		if (GALLARY_STATE == 1) {
			list2 = weekLists;

			w = weekData(hList2);
			datalist2 = w;
			RecHeihght2 = RecHeight(w);
		}
		if (GALLARY_STATE == 2) {
			list2 = monthLists;

			w = monthData(hList2);
			datalist2 = w;
			RecHeihght2 = RecHeight(w);
		}

	}

	boolean ishide = true;
	/**
	 * Becomes true once week or month mode has been chosen. Switching back to day mode only
	 * redraws after that.
	 */
	private boolean istrue = false;
	private String[] type = new String[7];
	private String[] number = new String[7];
	/**
	 * isWeight/isBMI describe the top chart and isWeight2/isBMI2 the bottom one. The aggregators
	 * average whenever any of the four is true.
	 */
	boolean isWeight = false, isBMI = false;
	boolean isBMI2 = false, isWeight2 = false;

	/**
	 * Sends a request named queryAllDataStatistics carrying the user id. callbackByExchange
	 * handles a response whose request service name matches.
	 */
	private void queryAllDataStatistics() throws JException {

		Uoi req = new Uoi("queryAllDataStatistics");
		req.set("user_id", GazelleApplication.USER_ID);
		ServicesBase.connectService(this, req, false);
	}

	/**
	 * Raw per-record values in DataSet order. Every list gets one entry per row, so index i refers
	 * to the same record in all of them.
	 */
	private ArrayList<String> date = new ArrayList<String>();
	private ArrayList<Integer> step = new ArrayList<Integer>();
	private ArrayList<Double> cal = new ArrayList<Double>();
	private ArrayList<Double> remove = new ArrayList<Double>();
	private ArrayList<Integer> weight = new ArrayList<Integer>();
	private ArrayList<Double> BMI = new ArrayList<Double>();
	private ArrayList<Integer> activity = new ArrayList<Integer>();
	private ArrayList<Integer> movetime = new ArrayList<Integer>();
	private ArrayList<Integer> exercisetime = new ArrayList<Integer>();

	/**
	 * Per-day lists aligned with querylist plus three padding slots at each end. Steps, activity,
	 * move time and weight are integers; distance, calories and BMI are doubles.
	 */
	private ArrayList<String> datelist = new ArrayList<String>();
	private ArrayList<Integer> steplist = new ArrayList<Integer>();
	private ArrayList<Double> removelist = new ArrayList<Double>();
	private ArrayList<Integer> ActivityList = new ArrayList<Integer>();
	private ArrayList<Integer> moveTimetList = new ArrayList<Integer>();
	private ArrayList<Double> Callist = new ArrayList<Double>();
	private ArrayList<Integer> weightlist = new ArrayList<Integer>();
	private ArrayList<Double> BMIlist = new ArrayList<Double>();
	private ArrayList<Integer> exerciselist = new ArrayList<Integer>();

	class Step {
		String sport_date, total_step, Cal, remove_num, weight, BMI,
				step_date, total_date;
	}

	/**
	 * Ignores a null response or one with iCode of 0 or less. Otherwise it dispatches on the
	 * request's service name.
	 */
	@SuppressLint("SimpleDateFormat")
	public void callbackByExchange(Uoi r, Uoo resp) {

		try {
			if (resp == null || resp.iCode <= 0) {
				return;
			}

			if (r.sService.equals("queryAllDataStatistics")) {
				DataSet ds = resp.getDataSet("ds");
				Log.e("", "==================================" + ds.size());
				step.clear();
				cal.clear();
				remove.clear();
				weight.clear();
				BMI.clear();
				activity.clear();
				movetime.clear();
				date.clear();
				for (int i = 0; i < ds.size(); i++) {
					Row row = (Row) ds.get(i);
					// A null or empty field is stored as 0, which keeps all raw lists the same
					// length as the row count.
					date.add(row.getString("sport_date"));

					if (row.getString("total_step") != null) {
						if (!(row.getString("total_step").equals("")))
							step.add(Integer.parseInt(row
									.getString("total_step")));
						else {
							step.add(0);
						}
					} else {
						step.add(0);
					}

					if (row.getString("Cal") != null) {
						if (!(row.getString("Cal").equals("")))
							cal.add(Double
									.parseDouble(row.getString("Cal")));
						else {
							cal.add(0.0);
						}
					} else {
						cal.add(0.0);
					}
					if (row.getString("remove_num") != null) {
						if (!(row.getString("remove_num").equals("")))
							remove.add(Double.parseDouble(row
									.getString("remove_num")));
						else {
							remove.add(0.0);
						}
					} else {
						remove.add(0.0);
					}

					// Weight is parsed as a double and truncated, so 70.8 is stored as 70.
					if (row.getString("weight") != null) {
						if (!(row.getString("weight").equals("")))
							weight.add((int) Double.parseDouble(row
									.getString("weight")));
						else {
							weight.add(0);
						}
					} else {
						weight.add(0);
					}

					Log.e("", "bmiget===" + row.getString("BMI"));
					// A "∞" BMI string is stored as 0.0, the same as a missing value, instead of
					// being parsed.
					if (row.getString("BMI") != null) {
						if (!(row.getString("BMI").equals("")))
							if (!(row.getString("BMI").equals("∞")))
								BMI.add(Double
										.parseDouble(row.getString("BMI")));
							else {
								BMI.add(0.0);
							}
						else {
							BMI.add(0.0);
						}
					} else {
						BMI.add(0.0);
					}

					if (row.getString("step_date") != null) {
						if (!(row.getString("step_date").equals("")))
							activity.add(Integer.parseInt(row
									.getString("step_date")));
						else {
							activity.add(0);
						}
					} else {
						activity.add(0);
					}

					if (row.getString("total_date") != null) {
						if (!(row.getString("total_date").equals("")))
							movetime.add(Integer.parseInt(row
									.getString("total_date")));
						else {
							movetime.add(0);
						}
					} else {
						movetime.add(0);
					}

				}


				// Row index of the most recent nonzero weight seen so far in row order. It
				// supplies the carried-forward weight and BMI.
				int index = 0;
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("yyMMdd");
				String day = df.format(c.getTime());
				// Every row is compared with all 366 keys, and a match writes the row into slot
				// j+3 of each per-day list. A row dated outside the span matches nothing.
				for (int i = 0; i < date.size(); i++) {
					for (int j = 0; j < querylist.size(); j++) {
						if (date.get(i).equals(
								querylist.get(j))) {
							steplist.set(j + 3, step.get(i));
							Callist.set(j + 3, cal.get(i));
							removelist.set(j + 3, remove.get(i));
							weightlist.set(j + 3, weight.get(i));
							BMIlist.set(j + 3, BMI.get(i));
							ActivityList.set(j + 3, activity.get(i));
							moveTimetList.set(j + 3, movetime.get(i));
							if (weight.get(i) != 0) {
								index = i;
							}

						}
						// days without a weight take the last recorded weight and BMI
						int dataget = Integer.parseInt(date.get(i));
						int datenow = Integer.parseInt(day);
						int datej = Integer.parseInt(querylist.get(j));
						if (weightlist.get(j + 3) == 0) {
							// A day is filled when the row date is before today, the day is on or
							// after the row date and before the next row's date (or this is the
							// last row), the day is not after today, and the day is after the
							// first row's date. yyMMdd values compared as integers follow date
							// order within one century. The window assumes rows come in ascending
							// date order. Example: row A has weight 70, row C has none, and day B
							// lies between them; B, C and the days after C up to today all get 70.
							if (dataget < datenow && datej >= dataget && (i == date.size() - 1 || datej < Integer.parseInt(date.get(i + 1)))) {
								if ((datej <= datenow)) {
									if (datej <= Integer.parseInt(date.get(0))) {
									} else {
										if (weightlist.get(j + 3) == 0) {
											weightlist.set(j + 3, weight
													.get(index));
											BMIlist.set(j + 3, BMI.get(index));
										}
									}

								}
							}
						}
					}

				}

				// Once loaded, both charts show steps per day and the handler scrolls to today.
				list1 = dateList;
				datalist1 = steplist;
				datalist2 = steplist;
				hList1 = steplist;
				hList2 = steplist;
				RecHeihght1 = RecHeight(datalist1);
				RecHeihght2 = RecHeight(datalist2);

				Log.e("", "RecHeihght1====" + RecHeihght1 + "   RecHeihght2==="
						+ RecHeihght2);
				initView(list1, RecHeihght1);
				initView1(list1, RecHeihght2);
				Message msg = new Message();
				msg.what = 0;

				mHandler.sendMessage(msg);


			}
			// Appends rows to the end of the per-day lists instead of placing them in date slots;
			// an empty result appends a single zero entry. Only when steplist then holds exactly
			// 365 + 4 entries are three padding zeros added and the chart data reset to steps. Any
			// other size returns without that reset.
			if (r.sService.equals("queryDataStatistics")) {

				DataSet ds = resp.getDataSet("ds");

				if (ds.size() == 0) {
					datelist.add("");
					steplist.add(0);
					Callist.add(0.0);
					removelist.add(0.0);
					weightlist.add(0);
					BMIlist.add(0.0);
					ActivityList.add(0);
					moveTimetList.add(0);
				} else {
					for (int i = 0; i < ds.size(); i++) {
						Row row = (Row) ds.get(i);

						if (row.getString("total_step") != null) {
							if (!(row.getString("total_step").equals("")))
								steplist.add(Integer.parseInt(row
										.getString("total_step")));
							else {
								steplist.add(0);
							}
						} else {
							steplist.add(0);
						}

						if (row.getString("Cal") != null) {
							if (!(row.getString("Cal").equals("")))
								Callist.add(Double.parseDouble(row
										.getString("Cal")));
							else {
								Callist.add(0.0);
							}
						} else {
							Callist.add(0.0);
						}
						if (row.getString("remove_num") != null) {
							if (!(row.getString("remove_num").equals("")))
								removelist.add(Double.parseDouble(row
										.getString("remove_num")));
							else {
								removelist.add(0.0);
							}
						} else {
							removelist.add(0.0);
						}

						if (row.getString("weight") != null) {
							if (!(row.getString("weight").equals("")))
								weightlist.add(Integer.parseInt(row
										.getString("weight")));
							else {
								weightlist.add(0);
							}
						} else {
							weightlist.add(0);
						}

						if (row.getString("BMI") != null) {
							if (!(row.getString("BMI").equals("")))
								BMIlist.add(Double.parseDouble(row
										.getString("BMI")));
							else {
								BMIlist.add(0.0);
							}
						} else {
							BMIlist.add(0.0);
						}

						if (row.getString("total_date") != null) {
							if (!(row.getString("total_date").equals("")))
								ActivityList.add(Integer.parseInt(row
										.getString("total_date")));
							else {
								ActivityList.add(0);
							}
						} else {
							ActivityList.add(0);
						}

						if (row.getString("step_date") != null) {
							if (!(row.getString("step_date").equals("")))
								moveTimetList.add(Integer.parseInt(row
										.getString("step_date")));
							else {
								moveTimetList.add(0);
							}
						} else {
							moveTimetList.add(0);
						}
					}
				}

				if (steplist.size() == 365 + 4) {
					for (int i = 0; i < 3; i++) {
						steplist.add(0);
						Callist.add(0.0);
						removelist.add(0.0);
						weightlist.add(0);
						BMIlist.add(0.0);
						ActivityList.add(0);
						moveTimetList.add(0);
					}
				} else {

					return;
				}
				list1 = dateList;
				datalist1 = steplist;
				datalist2 = steplist;
				hList1 = steplist;
				hList2 = steplist;
				RecHeihght1 = RecHeight(datalist1);
				RecHeihght2 = RecHeight(datalist2);
			}

		} catch (JException e) {
			e.printStackTrace();
		}

	}


	// scales the values to bar heights relative to the largest value
	private ArrayList<Integer> RecHeight(ArrayList nlist) {
		// Values are truncated to int, and the scale is the layout_y_200 height divided by the
		// largest value. Example: height 200 and values 0, 50, 100 give a factor of 2 and bars 0,
		// 100, 200. When all values are 0, max is 0, the factor is Infinity, 0 × Infinity is NaN,
		// and the int cast turns that into 0.
		ArrayList<Integer> list = new ArrayList<Integer>();
		int max = 0;
		for (int i = 0; i < nlist.size(); i++) {
			int x = 0;
			String mxx = nlist.get(i) + "";
			try {
				x = Integer.parseInt(mxx);
			} catch (Exception e) {
				x = (int) Double.parseDouble(mxx);
			}

			if (x > max) {
				max = x;
			}
		}

		int h = (int) getResources().getDimension(R.dimen.layout_y_200);
		double y = (double) h / max;
		for (int j = 0; j < nlist.size(); j++) {
			int xx = 0;
			String x = nlist.get(j) + "";
			try {
				xx = Integer.parseInt(x);
			} catch (Exception e) {
				xx = (int) Double.parseDouble(x);
			}

			list.add((int) (xx * y));
		}

		return list;
	}

	/**
	 * Replaces the top chart with a new StatisticalView. Its width is the slot width times the
	 * number of bars, so scrolling reaches every bar, and it uses a single bar color. In day mode
	 * it also gets the MM/dd label row.
	 */
	@SuppressWarnings("deprecation")
	private void initView(ArrayList<String> dateList, ArrayList datalist) {

		ll.removeAllViews();
		int w = (int) getResources().getDimension(R.dimen.layout_x_20);
		StatisticalView statview = new StatisticalView(this.getActivity(),
				(RecWeigh + w) * datalist.size(), llheight);
		statview.setOneColor(true);
		ArrayList<Integer> color = new ArrayList<Integer>();
		color.add(0xff76c5f0);


		statview.setDatelist(dateList);

		if (GALLARY_STATE == 0) {
			statview.setMonthList(dateListMonth);

		}

		statview.setGraphData(0xffffff, RecWeigh, w, color, datalist);
		ll.addView(statview);

	}

	/**
	 * Bottom-chart twin of initView, drawn into ll2 with its own single bar color.
	 */
	@SuppressWarnings("deprecation")
	private void initView1(ArrayList<String> dateList, ArrayList datalist) {

		ll2.removeAllViews();
		int w = (int) getResources().getDimension(R.dimen.layout_x_20);
		StatisticalView staview = new StatisticalView(this.getActivity(),
				(RecWeigh + w) * datalist.size(), llheight);
		staview.setOneColor(true);
		ArrayList<Integer> color = new ArrayList<Integer>();
		color.add(0xffb6ddc8);

		staview.setDatelist(dateList);

		Log.e("", "GALLARY_STATE===============" + GALLARY_STATE);
		if (GALLARY_STATE == 0) {
			staview.setMonthList(dateListMonth);

		}

		staview.setGraphData(0xffffff, RecWeigh, w, color, datalist);
		ll2.addView(staview);

	}

	/**
	 * Keeps the three mode boxes acting as one choice. Each box is disabled while checked, so
	 * tapping it again cannot uncheck it.
	 */
	private class mOnCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only check events act. The uncheck events caused by clearing the other boxes fall
			// through and are ignored.
			if (isChecked) {
				switch (buttonView.getId()) {

				case R.id.statistics_date_btn:
					GALLARY_STATE = 0;
					statistics_date_btn.setChecked(true);
					statistics_date_btn.setEnabled(false);
					statistics_weeks_btn.setChecked(false);
					statistics_weeks_btn.setEnabled(true);
					statistics_month_btn.setChecked(false);
					statistics_month_btn.setEnabled(true);

					list1 = dateList;

					// Before week or month mode has been visited, day mode is drawn by
					// callbackByExchange, so no redraw happens here.
					if (istrue) {
						datalist1 = hList1;
						datalist2 = hList2;
						RecHeihght1 = RecHeight(datalist1);
						RecHeihght2 = RecHeight(datalist2);

						initView(list1, RecHeihght1);
						initView1(list1, RecHeihght2);
						Message msg = new Message();
						msg.what = 0;
						// Handler case 0 does not read obj; it scrolls based on the list sizes.
						msg.obj = day;
						mHandler.sendMessage(msg);
					}

					break;

				case R.id.statistics_weeks_btn:
					GALLARY_STATE = 1;
					istrue = true;
					statistics_date_btn.setChecked(false);
					statistics_date_btn.setEnabled(true);
					statistics_weeks_btn.setChecked(true);
					statistics_weeks_btn.setEnabled(false);
					statistics_month_btn.setChecked(false);
					statistics_month_btn.setEnabled(true);

					// Aggregates both day lists by week, switches to week labels, redraws both
					// charts, then scrolls to the current week of the year.
					ArrayList<Integer> w = new ArrayList<Integer>();
					w = weekData(hList1);
					datalist1 = w;

					RecHeihght1 = RecHeight(w);
					list1 = weekLists;

					w = weekData(hList2);
					datalist2 = w;

					RecHeihght2 = RecHeight(w);

					initView(list1, RecHeihght1);
					initView1(list1, RecHeihght2);
					Calendar c = Calendar.getInstance();
					SimpleDateFormat f = new SimpleDateFormat("w");
					int index = Integer.parseInt(f.format(c.getTime()));
					Message msg = new Message();
					msg.what = 1;
					msg.obj = index;
					mHandler.sendMessage(msg);

					break;
				case R.id.statistics_month_btn:
					GALLARY_STATE = 2;
					istrue = true;
					statistics_date_btn.setChecked(false);
					statistics_date_btn.setEnabled(true);
					statistics_weeks_btn.setChecked(false);
					statistics_weeks_btn.setEnabled(true);
					statistics_month_btn.setChecked(true);
					statistics_month_btn.setEnabled(false);

					// Same steps as week mode, using months, month labels and the current month
					// number.
					ArrayList<Integer> wo = new ArrayList<Integer>();

					wo = monthData(hList1);
					datalist1 = wo;

					RecHeihght1 = RecHeight(wo);
					list1 = monthLists;

					wo = monthData(hList2);
					datalist2 = wo;
					RecHeihght2 = RecHeight(wo);

					initView(list1, RecHeihght1);
					initView1(list1, RecHeihght2);

					Calendar cc = Calendar.getInstance();
					SimpleDateFormat df = new SimpleDateFormat("M");
					int y = Integer.parseInt(df.format(cc.getTime()));
					Message msg1 = new Message();
					msg1.what = 2;
					msg1.obj = y;
					mHandler.sendMessage(msg1);

					break;

				default:
					break;
				}
			}
		}
	}
}
