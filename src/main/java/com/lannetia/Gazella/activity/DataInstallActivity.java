/*
 * Collects the wearer's birthday, sex, height and weight for a wristband, then moves on to a
 * SynchronousActivity fragment. Tapping the birthday, height or weight text shows its wheel panel.
 * That panel's set button writes formatted text back into the TextView. Three TextWatchers compare
 * each TextView with the " ? " placeholder and enable the confirm button only once all three
 * differ from it. On confirm, the values go into the application's getUser_2() object and the next
 * fragment is added through the shared fragment stack held by StartBraceletHomepageActivity.
 */
package com.lannetia.Gazella.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Used as a Fragment; the same instance is the click listener for the text views and every button
 * in the layout.
 */
public class DataInstallActivity extends Fragment implements OnClickListener{
	private WheelView birthdayYearsWhell,birthdayMonthWhell,birthdayDayWhell,heighNumWhell,weightNumWhell,weightUnitWhell,heighUnitWhell;
	private Button dataInstallReturnbtn,dataInstallbtn,setBirthdayBtn,setHeighBtn,setWeightBtn;
	private TextView birthdayTextView,heightTextView,weightTextView,braceletNameText,serialnumberText,powerText;
	private RelativeLayout birthdayWheelRl,heightWheelRl,weightWheelRl,datainstallactivity;
	private RadioGroup sexRadioGroup;
	private RadioButton manSexRadioButton,womanSexRadioButton;
	private GazelleApplication app;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private String years;
	private String month;
	private String day;
	private String heighNum;
	private String heighUnit;
	private String weightNum;
	private String weightUnit;
	private String height;
	/**
	 * Height unit labels; index 0 is the centimetre display, and any other index makes the height
	 * panel show feet-and-inches labels from small.
	 */
	private String[] heigh=new String[2];
	private String[] weight=new String[2];
	/**
	 * Feet-and-inches labels filled in onCreateView; entry i stands for 23+i total inches, so
	 * small[0] is 1'11" and small[68] is 7'7".
	 */
	private String[] small=new String[69];
	/**
	 * Set only by the confirm click, and only ever to true, except isbirthday, which is also
	 * cleared; they gate the move to the next fragment.
	 */
	private boolean isheight=false;
	private boolean isweith=false;
	private boolean isbirthday=false;
	
	/**
	 * Kept by the TextWatchers: true while the matching TextView shows anything other than " ? ".
	 * All three must be true to enable the confirm button.
	 */
	private boolean heightSet;
	private boolean weightSet;
	private boolean birthdaySet;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hands this fragment's manager to the first fragment-stack entry, which onClick later
		// pushes the next fragment onto.
		fm=getFragmentManager();
		StartBraceletHomepageActivity.fragmentStackArray.get(0).setFragmentManager(fm);
		heigh[0]=getResources().getString(R.string.cm);
		heigh[1]=getResources().getString(R.string.cm2);
		weight[0]=getResources().getString(R.string.Kilogram);
		weight[1]=getResources().getString(R.string.Pound);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.datainstallactivity, null);
		// s runs across all outer iterations, so labels are written in order: 1'11", then 2'0" to
		// 2'11", and so on to 7'7" at s=68. The s<small.length guard drops every label past the
		// 69th, so later feet values only advance s.
		int s=0;
		for (int i = 1; i < small.length; i++) {
			String ruler=i+"'";
			int j;
			if (i==1) {
				j=11;
			}else {
				j=0;
			}
			for (; j < 12; j++) {
				if (s<small.length) {
					small[s]=ruler+j+"\"";
				}
				s++;
			}
		}

		init(v);
		datainstallactivity=(RelativeLayout) v.findViewById(R.id.datainstallactivity);
		// Setting a click listener makes the root clickable, and a clickable view consumes touches
		// even when disabled. Taps therefore stop here instead of reaching views beneath this
		// added fragment.
		datainstallactivity.setEnabled(false);
		datainstallactivity.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		return v;
	}

	private void init(View v) {
		app=(GazelleApplication)getActivity().getApplication();	
		birthdayWheelRl=(RelativeLayout) v.findViewById(R.id.birthdayWheelRl);
		heightWheelRl=(RelativeLayout) v.findViewById(R.id.heightWheelRl);
		weightWheelRl=(RelativeLayout) v.findViewById(R.id.weightWheelRl);
		dataInstallReturnbtn=(Button) v.findViewById(R.id.dataInstallReturnbtn);
		dataInstallbtn=(Button) v.findViewById(R.id.dataInstallbtn);
		dataInstallReturnbtn.setOnClickListener(this);
		dataInstallbtn.setOnClickListener(this);
		serialnumberText=(TextView) v.findViewById(R.id.serialnumberText);
		// getID() must have at least five characters, or the substring near the end of this method
		// throws.
		serialnumberText.setText(getResources().getString(R.string.SN)+":"+app.getUser_2().getID());
		birthdayTextView=(TextView) v.findViewById(R.id.birthdayTextView);
		birthdayTextView.setOnClickListener(this);
		heightTextView=(TextView) v.findViewById(R.id.heightTextView);
		heightTextView.setOnClickListener(this);
		weightTextView=(TextView) v.findViewById(R.id.weightTextView);
		weightTextView.setOnClickListener(this);
		Calendar c=Calendar.getInstance();
		DateFormat d=new SimpleDateFormat("yyyy");
		// Year wheel covers 1950 to the current year, so index + 1950 is the year; the start index
		// 35 shows 1985.
		int y=Integer.parseInt(d.format(c.getTime()));
		Log.e("yyyyyyyyyyyyyyyy", "年==============="+y);
		birthdayYearsWhell=(WheelView) v.findViewById(R.id.birthdayYearsWhell);
		birthdayYearsWhell.setViewAdapter(new NumericWheelAdapter(getActivity(), 1950, y));
		birthdayYearsWhell.setCyclic(true);
		birthdayYearsWhell.setCurrentItem(35);
		birthdayYearsWhell.addChangingListener(wheelListener);
		birthdayMonthWhell=(WheelView) v.findViewById(R.id.birthdayMonthWhell);
		birthdayMonthWhell.setViewAdapter(new NumericWheelAdapter(getActivity(), 1,12));
		birthdayMonthWhell.setCyclic(true);
		birthdayMonthWhell.setCurrentItem(0);
		birthdayMonthWhell.addChangingListener(wheelListener);
		birthdayDayWhell=(WheelView) v.findViewById(R.id.birthdayDayWhell);
		birthdayDayWhell.setViewAdapter(new NumericWheelAdapter(getActivity(), 1,31));
		birthdayDayWhell.setCyclic(true);
		birthdayDayWhell.setCurrentItem(0);
		birthdayDayWhell.addChangingListener(wheelListener);
		heighNumWhell=(WheelView) v.findViewById(R.id.heighNumWhell);
		// 171 items (60 to 230 cm); index + 60 is the height, so 110 means 170 cm.
		heighNumWhell.setViewAdapter(new NumericWheelAdapter(getActivity(), 60, 230));
		heighNumWhell.setCyclic(true);
		heighNumWhell.setCurrentItem(110);
		heighNumWhell.addChangingListener(wheelListener);
		heighUnitWhell=(WheelView) v.findViewById(R.id.heighUnitWhell);
		ArrayWheelAdapter<String> heighadapter=new ArrayWheelAdapter<String>(getActivity(), heigh);
		heighadapter.setTextSize(15);
		// The unit wheel is not cyclic, and only two items exist, so getCurrentItem() here is 0 or
		// 1 and indexes heigh or weight directly.
		heighUnitWhell.setCurrentItem(0);
		heighUnitWhell.setViewAdapter(heighadapter);
		heighUnitWhell.addChangingListener(wheelListener);
		weightNumWhell=(WheelView) v.findViewById(R.id.weightNumWhell);
		// Numeric range starting at 0, so the index equals the displayed weight; 60 is the start
		// value.
		weightNumWhell.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 500));
		weightNumWhell.setCyclic(true);
		weightNumWhell.setCurrentItem(60);
		weightNumWhell.addChangingListener(wheelListener);
		weightUnitWhell=(WheelView) v.findViewById(R.id.weightUnitWhell);
		ArrayWheelAdapter<String> weightAdapter=new ArrayWheelAdapter<String>(getActivity(), weight);
		weightUnitWhell.setCurrentItem(0);
		weightUnitWhell.setViewAdapter(weightAdapter);
		weightUnitWhell.addChangingListener(wheelListener);
		setBirthdayBtn=(Button) v.findViewById(R.id.setBirthdayBtn);
		setBirthdayBtn.setOnClickListener(this);
		setHeighBtn=(Button) v.findViewById(R.id.setHeighBtn);
		setHeighBtn.setOnClickListener(this);
		setWeightBtn=(Button) v.findViewById(R.id.setWeightBtn);
		setWeightBtn.setOnClickListener(this);
		sexRadioGroup=(RadioGroup) v.findViewById(R.id.sexRadioGroup);
		manSexRadioButton=(RadioButton) v.findViewById(R.id.manSexRadioButton);
		// Checked before the group listener is attached, so the default selection does not call
		// setSex.
		manSexRadioButton.setChecked(true);
		womanSexRadioButton=(RadioButton) v.findViewById(R.id.womanSexRadioButton);
		sexRadioGroup.setOnCheckedChangeListener(new mOnCheckedChangeListener());
		braceletNameText=(TextView) v.findViewById(R.id.braceletNameText);
		braceletNameText.setText(app.getUser_2().getName()+getResources().getString(R.string.sband));
		powerText=(TextView) v.findViewById(R.id.data_powerText);
		//获取电量
		int power= app.getUser_2().getBattery();
		Log.e("logcat====>>>>>", power+"====");
		// Estimated days of use at 5% per day, e.g. 80% gives 16 days.
		int days=power/5;
		powerText.setText(getResources().getString(R.string.Battery)+":"+power+"%"+" ("+getResources().getString(R.string.About)+" "+days+" "+getResources().getString(R.string.days)+")");
		// Confirm starts half transparent (alpha 127 of 255) and disabled until all three values
		// are set.
		dataInstallbtn.getBackground().setAlpha(127);
		dataInstallbtn.setEnabled(false);
		birthdayTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				if (!birthdayTextView.getText().toString().equals(" ? ")) {
					birthdaySet = true;
				} else {
					birthdaySet = false;
				}
				if (birthdaySet&&heightSet&&weightSet) {
					dataInstallbtn.getBackground().setAlpha(255);
					dataInstallbtn.setEnabled(true);
				}else {
					dataInstallbtn.getBackground().setAlpha(127);
					dataInstallbtn.setEnabled(false);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		heightTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!heightTextView.getText().toString().equals(" ? ")) {
					heightSet = true;
				}else {
					heightSet = false;
				}
				if (birthdaySet&&heightSet&&weightSet) {
					dataInstallbtn.getBackground().setAlpha(255);
					dataInstallbtn.setEnabled(true);
				}else {
					dataInstallbtn.getBackground().setAlpha(127);
					dataInstallbtn.setEnabled(false);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		weightTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!weightTextView.getText().toString().equals(" ? ")) {
					weightSet = true;
				} else {
					weightSet = false;
				}
				if (birthdaySet&&heightSet&&weightSet) {
					dataInstallbtn.getBackground().setAlpha(255);
					dataInstallbtn.setEnabled(true);
				}else {
					dataInstallbtn.getBackground().setAlpha(127);
					dataInstallbtn.setEnabled(false);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The first five characters of the ID choose the band type (1 to 4) and picture. Only
		// H1001 keeps the battery line visible; any unknown prefix falls to type 4.
		String id=app.getUser_2().getID().substring(0, 5);
		if (id.equals("H1001")) {
			app.setBandType(1);
			((ImageView)v.findViewById(R.id.img111111)).setBackgroundResource(R.drawable.new_band_8);
			powerText.setVisibility(View.VISIBLE);
		}else if (id.equals("H1002")) {
			app.setBandType(2);
			((ImageView)v.findViewById(R.id.img111111)).setBackgroundResource(R.drawable.band_type2_back2);
			powerText.setVisibility(View.INVISIBLE);
		}else if (id.equals("H1003")) {
			app.setBandType(3);
			((ImageView)v.findViewById(R.id.img111111)).setBackgroundResource(R.drawable.band_type2_back2);
			powerText.setVisibility(View.INVISIBLE);
		}else {
			app.setBandType(4);
			((ImageView)v.findViewById(R.id.img111111)).setBackgroundResource(R.drawable.band_type2_back2);
			powerText.setVisibility(View.INVISIBLE);
		}
		
	}

	/**
	 * Writes sex 0 for the man button and 1 for the woman button directly into the user object on
	 * each change.
	 */
	private class mOnCheckedChangeListener implements OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId==R.id.manSexRadioButton) {
				app.getUser_2().setSex(0);
			}
			if (checkedId==R.id.womanSexRadioButton) {
				app.getUser_2().setSex(1);
			}
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.birthdayTextView:
			birthdayWheelRl.setVisibility(View.VISIBLE);
			break;
		case R.id.heightTextView:
			heightWheelRl.setVisibility(View.VISIBLE);
			break;
		case R.id.weightTextView:
			weightWheelRl.setVisibility(View.VISIBLE);
			break;
		case R.id.dataInstallReturnbtn:
			// Back button just pops the manager's back stack.
			fm.popBackStack();
			break;
		case R.id.dataInstallbtn:
			// The birthday is stored even when it is still " ? "; height and weight are stored,
			// trimmed, only when set.
			app.getUser_2().setBirthday(birthdayTextView.getText().toString());
			if (birthdayTextView.getText().toString().equals(" ? ")) {
				isbirthday=false;
			}else {
				isbirthday=true;
			}
			if (!heightTextView.getText().toString().equals(" ? ")) {
				app.getUser_2().setHeight(heightTextView.getText().toString().trim());
				isheight=true;
			}
			if (!weightTextView.getText().toString().equals(" ? ")) {
				app.getUser_2().setWeight(weightTextView.getText().toString().trim());
				isweith=true;
			}
			if (isheight&&isweith&&isbirthday) {
				ft=fm.beginTransaction();
				// The new SynchronousActivity is pushed on the shared stack first, so
				// currentfragment() returns it for the add. The transaction is put on the back
				// stack so the return button can pop it.
				StartBraceletHomepageActivity.fragmentStackArray.get(0).pushfragment(new SynchronousActivity());
				ft.add(R.id.content_framelayout, StartBraceletHomepageActivity.fragmentStackArray.get(0).currentfragment());
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.addToBackStack(null);
				ft.commit();
			}
			break;
		case R.id.setBirthdayBtn:
			// Wheel indexes are zero-based, hence the offsets. Month and day get a leading zero,
			// e.g. year index 35, month index 2 and day index 8 give "1985-03-09".
			years=birthdayYearsWhell.getCurrentItem()+1950+"";
			month=(birthdayMonthWhell.getCurrentItem()+1)+"";
			day=(birthdayDayWhell.getCurrentItem()+1)+"";
			birthdayTextView.setTextColor(Color.BLACK);
			int m=Integer.parseInt(month);
			int d=Integer.parseInt(day);
			birthdayTextView.setText(years+"-"+(m<10?"0"+m:m)+"-"+(d<10?"0"+d:d));
			birthdayTextView.setTextSize(22);
			birthdayWheelRl.setVisibility(View.GONE);
			break;
		case R.id.setHeighBtn:
			int realh=heighNumWhell.getCurrentItem()+60;
			heighNum=realh+"";
			heighUnit=heigh[heighUnitWhell.getCurrentItem()];
			String h;
			// The text depends on the unit wheel: centimetres give e.g. "170 " plus the cm label.
			// Otherwise the same number-wheel index picks a label from small, because the unit
			// handler swapped that wheel's adapter to small.
			if (heighUnit.equals(heigh[0])){
				h=heighNum+" "+heighUnit;
			}else{
				 h=small[heighNumWhell.getCurrentItem()];
			}
			heightTextView.setTextColor(Color.BLACK);
			heightTextView.setText(h);
			heightWheelRl.setVisibility(View.GONE);
			
			break;
		case R.id.setWeightBtn:
			// The weight index is the number itself, shown with the selected unit label; no
			// conversion happens here.
			weightNum=weightNumWhell.getCurrentItem()+"";
			weightUnit=weight[weightUnitWhell.getCurrentItem()];
			weightTextView.setTextColor(Color.BLACK);
			weightTextView.setText(weightNum+" "+weightUnit);
			weightWheelRl.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Assigned as a field initializer, so it exists before init registers it on the wheels.
	 */
	OnWheelChangedListener wheelListener=new OnWheelChangedListener() {
		
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			switch (wheel.getId()) {
			case R.id.birthdayYearsWhell:
				// All three birthday cases rebuild the same strings from the current wheel
				// positions; the set button rebuilds them again before display.
				years=birthdayYearsWhell.getCurrentItem()+1950+"";
				month=(birthdayMonthWhell.getCurrentItem()+1)+"";
				day=(birthdayDayWhell.getCurrentItem()+1)+"";
				break;
			case R.id.birthdayMonthWhell:
				years=birthdayYearsWhell.getCurrentItem()+1950+"";
				month=(birthdayMonthWhell.getCurrentItem()+1)+"";
				day=(birthdayDayWhell.getCurrentItem()+1)+"";
				break;
			case R.id.birthdayDayWhell:
				years=birthdayYearsWhell.getCurrentItem()+1950+"";
				month=(birthdayMonthWhell.getCurrentItem()+1)+"";
				day=(birthdayDayWhell.getCurrentItem()+1)+"";
				break;
			case R.id.heighNumWhell:
				// Stores the raw wheel index, not the index + 60 centimetre value.
				heighNum=heighNumWhell.getCurrentItem()+"";
				heighUnit=heigh[heighUnitWhell.getCurrentItem()];
				break;
			case R.id.heighUnitWhell:
				if (heighUnitWhell.getCurrentItem()==0) {
					// feet/inch wheel index back to centimetres
					int cm_org=heighNumWhell.getCurrentItem();
					Log.e("", "===fitorg===="+cm_org);
					// The current index is a small entry, i.e. 23+index inches, converted to
					// rounded centimetres. Index 44 (5'7") gives 67*2.54+0.5 = 170.68, so 170 cm
					// and index 110. Values outside 60 to 230 are clamped to the first or last
					// item.
					int cm=(int) ((cm_org+12+11)*2.54+0.5);
					Log.e("", "===cm 111===="+cm);
					heighNumWhell.setViewAdapter(new NumericWheelAdapter(getActivity(), 60, 230));
					if (cm<60) {
						heighNumWhell.setCurrentItem(0);
					}else if (cm>230) {
						heighNumWhell.setCurrentItem(170);
					}else {
						heighNumWhell.setCurrentItem(cm-60);
					}
					heighNum=cm+"";
					heighUnit=heigh[0];
				}else {
					// centimetres to total inches, shown as feet'inches"
					int fit_org=heighNumWhell.getCurrentItem();
					Log.e("", "===cm org===="+fit_org);
					// Centimetres (index + 60) become inches plus 0.5 so the later int casts
					// round. 170 cm gives 67.43, i.e. 5 feet and 7 inches, "5'7"".
					double fit=(fit_org+60)/2.54+0.5;
					ArrayWheelAdapter<String> heighnum=new ArrayWheelAdapter<String>(getActivity(), small);
					heighNumWhell.setViewAdapter(heighnum);
					int in=(int) (fit/12);
					int inch=(int) (fit%12);
					height=in+"'"+inch+"\"";
					
					// Every 60 to 230 cm value maps to 24 to 91 inches, all present in small, so
					// the search finds a match. heighNum keeps the fractional inch value and the
					// unit is left empty.
					for (int i = 0; i < small.length; i++) {
						if (small[i].equals(height)) {
							heighNumWhell.setCurrentItem(i);
							break;
						}
					}
				
					heighNum=fit+"";
					heighUnit="";
				}
				Log.e("", "Heithgnum=="+heighNum);
				break;
			case R.id.weightNumWhell:
				weightNum=weightNumWhell.getCurrentItem()+"";
				weightUnit=weight[weightUnitWhell.getCurrentItem()];
				break;
			case R.id.weightUnitWhell:
				if (weightUnitWhell.getCurrentItem()==0) {
					int weightnum=weightNumWhell.getCurrentItem();
					// Switching to kilograms truncates pounds times 0.45359237, e.g. 150 becomes
					// 68. Switching to pounds truncates and adds one, e.g. 60 kg becomes 132.28,
					// so 133.
					weightnum=(int) (weightnum*0.45359237);
					weightNumWhell.setCurrentItem(weightnum);
				}else{
					int pound=weightNumWhell.getCurrentItem();
					pound=(int)(pound/0.45359237);
					weightNumWhell.setCurrentItem(pound+1);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only logs the result code; the result data is not read.
		Log.v("resultCode",resultCode+ "");
		
	}
}
