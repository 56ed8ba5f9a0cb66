/*
 * Pages through usage-guide layouts chosen by band type, using ImageBrowseUtils1 with navigation
 * enabled. The guide's button closes the host activity and opens HomePage.
 */
package com.lannetia.Gazella.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lannetia.Gazella.activity.homepage.HomePage;
import com.lannetia.Gazella.view.utils.ImageBrowseUtils1;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

public class HowToUseFragment  extends Fragment{
	private ImageBrowseUtils1 imgUtilsF;
	private FragmentManager fm;
	private FragmentTransaction ft;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The child manager, not the parent's, is registered with stack 0, so pushes made after
		// this point go into this fragment's children.
		fm = getChildFragmentManager();
		StartBraceletHomepageActivity.fragmentStackArray.get(0).setFragmentManager(fm);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.howtouserbracelet, null);
		RelativeLayout imageLayout = (RelativeLayout) v.findViewById(R.id.relativeLayout);
		imgUtilsF = new ImageBrowseUtils1(getActivity(), R.layout.howtouserbracelet,imageLayout, new mOnClickListener());
		imgUtilsF.setIsNavigation(true);
		GazelleApplication app = (GazelleApplication) getActivity().getApplication();
		// Type 1 gets seven pages, type 2 one page and types 3 and 4 two pages. Any other type
		// sets no data.
		if(app.getBandType() == 1){
			imgUtilsF.setData(new int[] { R.layout.know1 ,R.layout.know3, R.layout.know4,R.layout.know5,R.layout.know7,R.layout.know8,R.layout.know6});
		}else if(app.getBandType() == 2){
			imgUtilsF.setData(new int[] { R.layout.know1_type2 });
		}else if(app.getBandType() == 3 || app.getBandType() == 4){
			imgUtilsF.setData(new int[] { R.layout.know1_type3,R.layout.know2_type3});
		}
		return v;
	}

	private class mOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.howtouserbtn:
				getActivity().finish();
				Log.e("", "1111111111111111111111111");
				// The host activity is finished first and HomePage is then started with CLEAR_TOP,
				// so any existing HomePage instance in the task is brought forward and the
				// activities above it are closed.
				getActivity().startActivity(new Intent(getActivity(), HomePage.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				break;
			}

		}

	}

}
