/*
 * Shows a set of help layouts that depends on the band type reported by the application object.
 * The helper is built over a container in this screen's layout and given a click listener that
 * closes the activity.
 */
package com.lannetia.Gazella.activity.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lannetia.Gazella.view.utils.ImageBrowseUtils1;
import com.elvomex.newband.BaseActivity;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

public class KnowYourBracelet extends BaseActivity {

	private Button btnBack;
	private ImageBrowseUtils1 imgUtilsF;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowyourbracelet);
		RelativeLayout ll=(RelativeLayout) this.findViewById(R.id.help_relativelayout);
		// The listener passed here only calls finish(), so any click the helper reports back
		// closes this screen.
		imgUtilsF=new ImageBrowseUtils1(this, R.layout.knowyourbracelet,ll, new mOnClickListener());
		imgUtilsF.setIsNavigation(true);
		
		// A band type other than 1 to 4 matches no branch below, so setData is never called and
		// the helper gets no layouts.
		GazelleApplication app=(GazelleApplication) getApplication();
		// pages shown depend on the band model
		if (app.getBandType() == 1) {
			imgUtilsF.setData(new int[]{R.layout.know1,R.layout.know3,
					R.layout.know4,R.layout.know5,R.layout.know7,R.layout.know8,R.layout.know6});
		} else if (app.getBandType() == 2) {
			int[] temp = {R.layout.know1_type2};
			imgUtilsF.setData(temp);
		} else if (app.getBandType() == 3 || app.getBandType() == 4) {
			imgUtilsF.setData(new int[]{R.layout.know1_type3,R.layout.know2_type3});
		}
	}
	private class mOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}
		
	}
}
