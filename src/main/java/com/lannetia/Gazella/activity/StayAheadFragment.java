/*
 * Activity that only shows stay_ahead_layout; the homepage's third header starts it by explicit
 * intent.
 */
package com.lannetia.Gazella.activity;

import android.app.Activity;
import android.os.Bundle;

import com.elvomex.newband.R;

public class StayAheadFragment extends Activity{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.stay_ahead_layout);
	}

	
}
