/*
 * Shows the battery level read during pairing, together with a charge-within estimate, and offers
 * two ways forward. Tapping the layout pushes HowToUseFragment onto fragment stack 0. The button
 * pops back instead.
 */
package com.lannetia.Gazella.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

public class GoToHomepage extends Fragment {

	private Button gotohomepage_button;
	private RelativeLayout gotohomepage_rl;
	private TextView gotohomepage_batteryNum_text, gotohomepage_battery_text;
	private GazelleApplication app;

	private FragmentManager fm;
	private FragmentTransaction ft;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fm = getFragmentManager();
		// Registers this manager with stack 0 so that the push done on tap uses it.
		StartBraceletHomepageActivity.fragmentStackArray.get(0).setFragmentManager(fm);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		app = (GazelleApplication) getActivity().getApplication();
		View v = inflater.inflate(R.layout.gotohomepage_layout, null);

		gotohomepage_rl = (RelativeLayout) v.findViewById(R.id.gotohomepage_rl);
		gotohomepage_rl.setOnClickListener(new mOnclicklistener());

		gotohomepage_batteryNum_text = (TextView) v.findViewById(R.id.gotohomepage_batteryNum_text);
		gotohomepage_battery_text = (TextView) v.findViewById(R.id.gotohomepage_battery_text);

		int bt = app.getUser_2().getBattery();
		// The estimate is integer division by 7, so 70 % gives 10 and anything below 7 % gives 0.
		int time = bt / 7;
		gotohomepage_battery_text.setText(getResources().getString(R.string.Pleasechargeyourdevicewithin) + " " + time + " "
				+ getResources().getString(R.string.charging));
		gotohomepage_batteryNum_text.setText(getResources().getString(R.string.Battery) + ": " + bt + "%");
		gotohomepage_button = (Button) v.findViewById(R.id.gotohomepage_button);
		gotohomepage_button.setOnClickListener(new mOnclicklistener());
		
		ImageView imgBandType = (ImageView) v.findViewById(R.id.gotohome_band_type);
		// Only band type 1 shows the battery texts; every other type hides them but keeps their
		// layout space, because INVISIBLE is used rather than GONE.
		if(app.getBandType() == 1){
			gotohomepage_battery_text.setVisibility(View.VISIBLE);
			gotohomepage_batteryNum_text.setVisibility(View.VISIBLE);
			imgBandType.setBackgroundResource(R.drawable.synchronous_band_type1);

		}else{
			gotohomepage_battery_text.setVisibility(View.INVISIBLE);
			gotohomepage_batteryNum_text.setVisibility(View.INVISIBLE);
			imgBandType.setBackgroundResource(R.drawable.synchronous_band_type2);
		}

		return v;
	}

	private class mOnclicklistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.gotohomepage_rl:
				// The static hook on StartBraceletHomepageActivity runs before the push, and the
				// new fragment is added on top with a fade and a back-stack entry.
				StartBraceletHomepageActivity.onClick();
				ft = fm.beginTransaction();
				StartBraceletHomepageActivity.fragmentStackArray.get(0).pushfragment(new HowToUseFragment());
				ft.add(R.id.content_framelayout, StartBraceletHomepageActivity.fragmentStackArray.get(0).currentfragment());
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.addToBackStack(null);
				ft.commit();
				break;
			case R.id.gotohomepage_button:
				// Popping returns to whatever fragment is below on this manager's back stack.
				fm.popBackStack();
				break;
			}

		}
	}
}
