/*
 * Shows three sharing switches (sleep, step, movement) and keeps each as a 0/1 int field. onCreate
 * sends a queryPrivacy request for the current user, and callbackByExchange copies the reply into
 * the fields and ticks the boxes to match. Each box change updates its row background and its
 * field. The save button sends all three fields in an addPrivacy request, so the fields are the
 * state shared by the query, the boxes and the save.
 */
package com.lannetia.Gazella.activity.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.lannetia.Gazella.exchange.ServicesBase;
import com.elvomex.newband.BaseActivity;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

/**
* 隐私设置界面。
*/
public class PrivacyActivity extends BaseActivity {
	private RelativeLayout private_sleep_Rl,private_step_Rl,private_movement_Rl;
	private Button private_Cancel_btn,save_share_btn;
	private CheckBox sleep_open_CheckBox,step_open_CheckBox,movement_open_CheckBox;
	/**
	 * share_nep goes with the sleep box, share_step with the step box and share_records with the
	 * movement box. All three stay 0 until a reply sets them.
	 */
	private int share_records=0,share_step=0,share_nep=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_layout);
		inti();
		try {
			// The reply is handled in callbackByExchange under the service name queryPrivacy.
			queryPrivacy();
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	private void inti(){
		save_share_btn=(Button)findViewById(R.id.save_share_btn);
		save_share_btn.setOnClickListener(new mOnClicklistener());
		private_Cancel_btn=(Button)findViewById(R.id.private_Cancel_btn);
		private_Cancel_btn.setOnClickListener(new mOnClicklistener());
		sleep_open_CheckBox=(CheckBox)findViewById(R.id.sleep_open_CheckBox);
		sleep_open_CheckBox.setOnCheckedChangeListener(new mOnClickCheckListener());
		step_open_CheckBox=(CheckBox)findViewById(R.id.step_open_CheckBox);
		step_open_CheckBox.setOnCheckedChangeListener(new mOnClickCheckListener());
		movement_open_CheckBox=(CheckBox)findViewById(R.id.movement_open_CheckBox);
		movement_open_CheckBox.setOnCheckedChangeListener(new mOnClickCheckListener());
		private_sleep_Rl=(RelativeLayout)findViewById(R.id.private_sleep_Rl);
		private_step_Rl=(RelativeLayout)findViewById(R.id.private_step_Rl);
		private_movement_Rl=(RelativeLayout)findViewById(R.id.private_movement_Rl);
	}

	/**
	 *添加隐私设置
	 * @throws JException 
	 */
	private void addPrivacy() throws JException {
		Uoi req = new Uoi("addPrivacy");
		// Sends whatever values the fields hold, whether they came from the last query or from box
		// changes since.
		req.set("user_id", GazelleApplication.USER_ID);
		req.set("share_nep", share_nep);
		req.set("share_step", share_step);
		req.set("share_records", share_records);
		ServicesBase.connectService(this, req,true);
	}

	/**
	 * 查询隐私设置
	 * @throws JException 
	 */
	private void queryPrivacy() throws JException {
		Uoi req = new Uoi("queryPrivacy");
		req.set("user_id", GazelleApplication.USER_ID);
		ServicesBase.connectService(this, req,true);
	}
	@Override
	public void callbackByExchange(Uoi request, Uoo response) {
		try {
			// A null reply or a non-positive iCode leaves the fields and boxes as they are.
			if (response == null || response.iCode <= 0) {
				return;
			}

			if (request.sService.equals("queryPrivacy")) {
				DataSet ds = response.getDataSet("ds");
				// With several rows the last one wins; with none the fields keep their values.
				// parseInt throws NumberFormatException, which the JException catch does not
				// handle.
				for (int i = 0; i < ds.size(); i++) {
					Row row = (Row) ds.get(i);
					share_nep=Integer.parseInt(row.getString("share_nep"));
					share_step=Integer.parseInt(row.getString("share_step"));
					share_records=Integer.parseInt(row.getString("share_records"));
				}
				// Only 0 and 1 move a box. setChecked calls the change listener only when the
				// state actually changes, so a box that is already in the right state keeps its
				// current background.
				if (share_nep == 0) {
					sleep_open_CheckBox.setChecked(false);
				} else if(share_nep == 1) {
					sleep_open_CheckBox.setChecked(true);
				}
				if (share_step == 0) {
					step_open_CheckBox.setChecked(false);
				} else if (share_step == 1) {
					step_open_CheckBox.setChecked(true);
				}
				if (share_records == 0) {
					movement_open_CheckBox.setChecked(false);
				} else if (share_records == 1) {
					movement_open_CheckBox.setChecked(true);
				}
				
				
			}
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	private class mOnClickCheckListener implements
			android.widget.CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checked sets bg_07 and 1, unchecked sets bg_10 and 0. The same path runs for user
			// taps and for setChecked in the query callback.
			switch (buttonView.getId()) {
			case R.id.sleep_open_CheckBox:
				if (isChecked) {
					private_sleep_Rl.setBackgroundResource(R.drawable.bg_07);
					share_nep = 1;
				} else {
					private_sleep_Rl.setBackgroundResource(R.drawable.bg_10);
					share_nep = 0;
				}
				break;
			case R.id.step_open_CheckBox:
				if (isChecked) {
					private_step_Rl.setBackgroundResource(R.drawable.bg_07);
					share_step = 1;
				} else {
					private_step_Rl.setBackgroundResource(R.drawable.bg_10);
					share_step = 0;
				}
				break;
			case R.id.movement_open_CheckBox:
				if (isChecked) {
					private_movement_Rl.setBackgroundResource(R.drawable.bg_07);
					share_records = 1;
				} else {
					private_movement_Rl.setBackgroundResource(R.drawable.bg_10);
					share_records = 0;
				}
				break;
			}
		}
	}

	private class mOnClicklistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Cancel closes the screen without saving, while save sends the request and leaves the
			// screen open.
			case R.id.private_Cancel_btn:
				PrivacyActivity.this.finish();
				break;
			case R.id.save_share_btn:
				try {
					addPrivacy();
				} catch (JException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	}
}
