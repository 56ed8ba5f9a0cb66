/*
 * Shows the first tab of the bracelet start flow: a panel picked by the application's band type,
 * plus return and next buttons. It shares fragment stack 0 with StartBraceletHomepageActivity, so
 * that activity's onCreate must have built fragmentStackArray before this fragment's onCreate
 * runs. Return goes back to StartActivity. Next shuts down the Bluetooth service connection, then
 * pushes a BluetoothPairingActivity onto stack 0 and adds it to the content frame.
 */
package com.lannetia.Gazella.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

public class StartBraceletFragment extends Fragment implements View.OnClickListener{
	private FragmentManager fm;
	private Button startReturnBtn;
	private FragmentTransaction ft;
	private Button startNextBtn;
	private BluetoothDevice device;
	private Dialog mProgressDialog;
	private RelativeLayout startframent;
	private RelativeLayout relativeLayoutType1,relativeLayoutType2;
	/**
	 * Bound to the looper of the thread that constructs the fragment. Every message first
	 * dismisses mProgressDialog. Then what 0 prints the "mData" byte array, what 1 asks the
	 * service to send "DEVICE", and any other value only dismisses.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
			switch (msg.what) {
			case 0:
				byte[] result = msg.getData().getByteArray("mData");
				for (int i = 0; i < result.length; i++) {
					char s = (char) result[i];
					System.out.println("result===>>"+s);
				}
				break;
			case 1:
				GazelleApplication.mService.sendData("DEVICE");
				break;
			}
			super.handleMessage(msg);
		}
	};


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fm = this.getFragmentManager();
		// Hands this fragment's manager to stack 0, which pairs with tab 0 because
		// fragmentArray[0] is this class; the activity's onKeyDown later pops that same stack.
		StartBraceletHomepageActivity.fragmentStackArray.get(0).setFragmentManager(fm);	
	}


	@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.startframent, null);
		startframent=(RelativeLayout) v.findViewById(R.id.startframent);
		startframent.setEnabled(false);
		// swallow touches on the root so they don't reach views underneath
		startframent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				});
		init(v);
		return v;
	}

	private void  init(View v) {
		ImageView imgBandType=(ImageView) v.findViewById(R.id.start_band_type_image);
		TextView view = (TextView) v.findViewById(R.id.text2);
		relativeLayoutType1=(RelativeLayout) v.findViewById(R.id.startframent_type1);
		relativeLayoutType2=(RelativeLayout) v.findViewById(R.id.startframent_type2);
		GazelleApplication app=(GazelleApplication) this.getActivity().getApplication();
		// Band type 1 shows the type1 panel and swaps the image; any other value shows type2 and
		// keeps the image from the layout.
		if(app.getBandType() == 1){
			relativeLayoutType1.setVisibility(View.VISIBLE);
			relativeLayoutType2.setVisibility(View.GONE);
			imgBandType.setBackgroundResource(R.drawable.new_band_9);
		}else {
			relativeLayoutType1.setVisibility(View.GONE);
			relativeLayoutType2.setVisibility(View.VISIBLE);
		}
		startReturnBtn=(Button) v.findViewById(R.id.startReturnBtn);
		startNextBtn=(Button) v.findViewById(R.id.startNextBtn);
		startReturnBtn.setOnClickListener(this);
		startNextBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startReturnBtn:
			// Finishing the host closes the whole tab activity, not just this fragment.
			startActivity(new Intent(this.getActivity(),StartActivity.class));
			this.getActivity().finish();
			break;
		case R.id.startNextBtn:
			// The service is disconnected and closed before the pairing screen appears.
			GazelleApplication.mService.disconnect();
			GazelleApplication.mService.close();
			ft=fm.beginTransaction();	
			// The fragment added is whatever stack 0 reports as current after the push;
			// addToBackStack lets the fragment manager reverse this add.
			StartBraceletHomepageActivity.fragmentStackArray.get(0).pushfragment(new BluetoothPairingActivity());
			ft.add(R.id.content_framelayout, StartBraceletHomepageActivity.fragmentStackArray.get(0).currentfragment());
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.addToBackStack(null);
			ft.commit();
			break;
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("====================", "come  to home");
	}
}
