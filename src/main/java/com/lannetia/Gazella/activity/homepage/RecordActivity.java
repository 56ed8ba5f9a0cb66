/*
 * Shows the user's best walking and running records, fetched from a remote service. onCreate binds
 * the views, then sends a "queryRecord" request carrying the user id through ServicesBase. The
 * reply comes back through callbackByExchange, which turns each returned row into an Achievement,
 * appends it to aList and fills the matching value and date views by record name. The button only
 * closes the screen.
 */
package com.lannetia.Gazella.activity.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.lannetia.Gazella.exchange.ServicesBase;
import com.lannetia.model.DateStep;
import com.elvomex.newband.BaseActivity;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RecordActivity extends BaseActivity {
	
	private TextView walkingDistanceText;
	private TextView walkingDistanceDateText;
	private TextView walkingTimeText;
	private TextView walkTimeDateText;
	private TextView runningDistanceText;
	private TextView runningDistanceDateText;
	private TextView runTimeText;
	private TextView runTimeDateText;
	private TextView runSpeedText;
	private TextView runSpeedDateText;
	private Button recprdBtn;
	
	ArrayList<DateStep> steplist = new ArrayList<DateStep>();
	ArrayList<Integer> step = new ArrayList<Integer>();
	/**
	 * Filled by callbackByExchange, which then walks the whole list to set the views.
	 */
	ArrayList<Achievement> aList = new ArrayList<Achievement>();
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordlayout);
		init();
		try {
			// Runs after init so the view fields are already bound when the reply is handled.
			queryRecord();
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	private void init() {
		walkingDistanceText = (TextView) findViewById(R.id.walkingDistanceText);
		walkingDistanceDateText = (TextView) findViewById(R.id.walkingDistanceDateText);
		walkingTimeText = (TextView) findViewById(R.id.walkingTimeText);
		walkTimeDateText = (TextView) findViewById(R.id.walkTimeDateText);
		runningDistanceText = (TextView) findViewById(R.id.runningDistanceText);
		runningDistanceDateText = (TextView) findViewById(R.id.runningDistanceDateText);
		runTimeText = (TextView) findViewById(R.id.runTimeText);
		runTimeDateText = (TextView) findViewById(R.id.runTimeDateText);
		runSpeedText = (TextView) findViewById(R.id.runSpeedText);
		runSpeedDateText = (TextView) findViewById(R.id.runSpeedDateText);
		recprdBtn = (Button) findViewById(R.id.recprdBtn);
		recprdBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecordActivity.this.finish();
			}
		});
	}


	private void queryRecord() throws JException {
		// The service name set here is the one callbackByExchange checks in sService to recognise
		// this reply.
		Uoi uoi = new Uoi("queryRecord");
		uoi.set("user_id", GazelleApplication.USER_ID);
		ServicesBase.connectService(this, uoi, true);
	}

	@Override
	// 这个是通过Exchange返回的结果
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		try {
			// A null reply or an iCode of zero or below counts as failure, and the views keep
			// their layout text.
			boolean bFailed = uoo == null || !(uoo.iCode > 0);

			if (bFailed) {

			} else {
				if (uoi.sService.equals("queryRecord")) {
					DataSet ds = uoo.getDataSet("ds");

					// With no rows, five placeholders are added whose empty recordName matches no
					// branch below, so no view changes.
					if (ds.size() != 0) {
						for (int i = 0; i < ds.size(); i++) {
							Row row = (Row) ds.get(i);
							Achievement a = new Achievement();
							a.recordName = row.getString("recordName");
							// An empty number becomes "0" so that getDouble can parse it without a
							// NumberFormatException.
							if (!row.getString("number").equals(""))
								a.number = row.getString("number");
							else
								a.number = "0";
							a.time = row.getString("time");
							aList.add(a);
						}
					} else {
						for (int i = 0; i < 5; i++) {
							Achievement a = new Achievement();
							a.recordName = "";
							a.number = "0";
							a.time = "2013/1/1 AM 00:00";
							aList.add(a);
						}
					}

					// Each record is routed by its recordName, and unknown names are skipped. If a
					// name appears twice, the later row's values overwrite the earlier ones.
					for (int i = 0; i < aList.size(); i++) {

						if (aList.get(i).recordName.equals("WALK_DISTANCE")) {
							// Distances go through getDouble, so "2500" shows as "2.5 Km". Times
							// and speed are shown as received.
							walkingDistanceText.setText(getDouble(aList.get(i).number) + " Km");
							walkingDistanceDateText.setText(aList.get(i).time);
						} else if (aList.get(i).recordName.equals("WALK_TIME")) {
							walkingTimeText.setText(aList.get(i).number + " min");
							walkTimeDateText.setText(aList.get(i).time);
						} else if (aList.get(i).recordName.equals("RUN_DISTANCE")) {
							runningDistanceText.setText(getDouble(aList.get(i).number) + " Km");
							runningDistanceDateText.setText(aList.get(i).time);
						} else if (aList.get(i).recordName.equals("RUN_TIME")) {
							runTimeText.setText(aList.get(i).number + " min");
							runTimeDateText.setText(aList.get(i).time);
						} else if (aList.get(i).recordName.equals("RUN_SPEED")) {
							runSpeedText.setText(aList.get(i).number + " Km/h");
							runSpeedDateText.setText(aList.get(i).time);
						}

					}
				}
			}
		} catch (JException e) {
			e.printStackTrace();
		}
	}
	
	
	// Divides the value by 1000 and formats it with at most two decimals
	private String getDouble(String number) {
		// For example, "1234" becomes 1.234, which formats as "1.23", and "0" formats as "0".
		double a = Double.parseDouble(number);
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(a/1000);
		
	}

	/**
	 * Plain holder for one row of the reply, with every value kept as the service's string.
	 */
	class Achievement {
		String recordName;
		String number;
		String time;
	}
}
