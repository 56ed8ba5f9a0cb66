/*
 * Displays achievement badges in three groups (total distance, number of sport sessions and number
 * of sport days) and highlights each badge whose threshold the user's record reaches. onCreate
 * inflates the layout, init binds the badge views and the back button, then queryRecord sends a
 * "queryRecord" request for the current user through ServicesBase. The reply arrives in
 * callbackByExchange, which copies the rows into Medals objects in mList and passes each parsed
 * number to the threshold method for its type. The shown code only switches badges on and never
 * resets them.
 */
package com.lannetia.Gazella.activity.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.lannetia.Gazella.exchange.ServicesBase;
import com.elvomex.newband.BaseActivity;
import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

import java.util.ArrayList;

public class MedalsActivity extends BaseActivity {

	//勋章 距离
	private ImageView distance_1000_img;
	private ImageView distance_5000_img;
	private ImageView distance_10000_img;
	private ImageView distance_30000_img;
	private ImageView distance_100000_img;
	private ImageView distance_500000_img;
	private ImageView distance_1000000_img;

	private TextView distance_1000_text;
	private TextView distance_5000_text;
	private TextView distance_10000_text;
	private TextView distance_30000_text;
	private TextView distance_100000_text;
	private TextView distance_500000_text;
	private TextView distance_1000000_text;

	//勋章 天数
	private ImageView time_2_img;
	private ImageView time_7_img;
	private ImageView time_15_img;
	private ImageView time_30_img;
	private ImageView time_60_img;
	private ImageView time_120_img;

	private TextView time_2_text;
	private TextView time_7_text;
	private TextView time_15_text;
	private TextView time_30_text;
	private TextView time_60_text;
	private TextView time_120_text;

	//勋章 次数
	private ImageView number_1_img;
	private ImageView number_5_img;
	private ImageView number_10_img;
	private ImageView number_30_img;
	private ImageView number_60_img;
	private ImageView number_90_img;
	private ImageView number_120_img;
	private ImageView number_300_img;

	private TextView number_1_text;
	private TextView number_5_text;
	private TextView number_10_text;
	private TextView number_30_text;
	private TextView number_60_text;
	private TextView number_90_text;
	private TextView number_120_text;
	private TextView number_300_text;
	private Button medalsBtn;

	private double removenum = 0;
	private int number;
	private int day;
	/**
	 * Holds the rows of the latest queryRecord reply. It is cleared before each refill, so
	 * repeated callbacks do not pile up entries.
	 */
	private ArrayList<Medals> mList=new ArrayList<Medals>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medalslayout);
		init();
		// queryRecord runs after init, so the views are bound before any callback can touch them.
		// A JException raised while building or sending the request is only printed, and the
		// badges stay in their layout state.
		try {
			queryRecord();//查询
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a "queryRecord" request carrying the static user id and hands it to
	 * ServicesBase.connectService with this activity. The result comes back through
	 * callbackByExchange, not as a return value.
	 */
	private void queryRecord() throws JException {
		Uoi request=new Uoi("queryRecord");
		request.set("user_id", GazelleApplication.USER_ID);
		ServicesBase.connectService(this, request, true);
	}

	/**
	 * Each threshold is tested on its own with >=, so one value lights every distance badge at or
	 * below it. For example, a=12000 lights 1000, 5000 and 10000 but not 30000. Lighting a badge
	 * sets its background to achievement_red and its label to opaque black (ARGB 0xff000000).
	 */
	private void getRemoveNum(double a)
	{
		if(a>=1000)
		{
			distance_1000_img.setBackgroundResource(R.drawable.achievement_red);
			distance_1000_text.setTextColor(0xff000000);
		}
		if(a>=5000)
		{
			distance_5000_img.setBackgroundResource(R.drawable.achievement_red);
			distance_5000_text.setTextColor(0xff000000);
		}
		if(a>=10000)
		{
			distance_10000_img.setBackgroundResource(R.drawable.achievement_red);
			distance_10000_text.setTextColor(0xff000000);
		}
		if(a>=30000)
		{
			distance_30000_img.setBackgroundResource(R.drawable.achievement_red);
			distance_30000_text.setTextColor(0xff000000);
		}
		if(a>=100000)
		{
			distance_100000_img.setBackgroundResource(R.drawable.achievement_red);
			distance_100000_text.setTextColor(0xff000000);
		}
		if(a>=500000)
		{
			distance_500000_img.setBackgroundResource(R.drawable.achievement_red);
			distance_500000_text.setTextColor(0xff000000);
		}
		if(a>=1000000)
		{
			distance_1000000_img.setBackgroundResource(R.drawable.achievement_red);
			distance_1000000_text.setTextColor(0xff000000);
		}
	}

	/**
	 * Uses the same cumulative scheme over eight session counts. For example, a=60 lights 1, 5,
	 * 10, 30 and 60 and leaves 90, 120 and 300 alone. Values below 1, including 0, change nothing.
	 */
	private void getActivityNum(double a)
	{
		if(a>=1)
		{
			number_1_img.setBackgroundResource(R.drawable.achievement_red);
			number_1_text.setTextColor(0xff000000);
		}
		if(a>=5)
		{
			number_5_img.setBackgroundResource(R.drawable.achievement_red);
			number_5_text.setTextColor(0xff000000);
		}
		if(a>=10)
		{
			number_10_img.setBackgroundResource(R.drawable.achievement_red);
			number_10_text.setTextColor(0xff000000);
		}
		if(a>=30)
		{
			number_30_img.setBackgroundResource(R.drawable.achievement_red);
			number_30_text.setTextColor(0xff000000);
		}
		if(a>=60)
		{
			number_60_img.setBackgroundResource(R.drawable.achievement_red);
			number_60_text.setTextColor(0xff000000);
		}
		if(a>=90)
		{
			number_90_img.setBackgroundResource(R.drawable.achievement_red);
			number_90_text.setTextColor(0xff000000);
		}
		if(a>=120)
		{
			number_120_img.setBackgroundResource(R.drawable.achievement_red);
			number_120_text.setTextColor(0xff000000);
		}
		if(a>=300)
		{
			number_300_img.setBackgroundResource(R.drawable.achievement_red);
			number_300_text.setTextColor(0xff000000);
		}
	}

	/**
	 * Uses six day thresholds. The comparison is done on a double, so a=14.5 lights 2 and 7 only.
	 */
	private void getDayNum(double a)
	{
		if(a>=2)
		{
			time_2_img.setBackgroundResource(R.drawable.achievement_red);
			time_2_text.setTextColor(0xff000000);
		}
		if(a>=7)
		{
			time_7_img.setBackgroundResource(R.drawable.achievement_red);
			time_7_text.setTextColor(0xff000000);
		}
		if(a>=15)
		{
			time_15_img.setBackgroundResource(R.drawable.achievement_red);
			time_15_text.setTextColor(0xff000000);
		}
		if(a>=30)
		{
			time_30_img.setBackgroundResource(R.drawable.achievement_red);
			time_30_text.setTextColor(0xff000000);
		}
		if(a>=60)
		{
			time_60_img.setBackgroundResource(R.drawable.achievement_red);
			time_60_text.setTextColor(0xff000000);
		}
		if(a>=120)
		{
			time_120_img.setBackgroundResource(R.drawable.achievement_red);
			time_120_text.setTextColor(0xff000000);
		}
	}

	/**
	 * Must run after setContentView, because findViewById searches the inflated layout and returns
	 * null for an id absent from it.
	 */
	private void init() {
		distance_1000_img = (ImageView) findViewById(R.id.distance_1000_img);
		distance_5000_img = (ImageView) findViewById(R.id.distance_5000_img);
		distance_10000_img = (ImageView) findViewById(R.id.distance_10000_img);
		distance_30000_img = (ImageView) findViewById(R.id.distance_30000_img);
		distance_100000_img = (ImageView) findViewById(R.id.distance_100000_img);
		distance_500000_img = (ImageView) findViewById(R.id.distance_500000_img);
		distance_1000000_img = (ImageView) findViewById(R.id.distance_1000000_img);
		distance_1000_text = (TextView) findViewById(R.id.distance_1000_text);
		distance_5000_text = (TextView) findViewById(R.id.distance_5000_text);
		distance_10000_text = (TextView) findViewById(R.id.distance_10000_text);
		distance_30000_text = (TextView) findViewById(R.id.distance_30000_text);
		distance_100000_text = (TextView) findViewById(R.id.distance_100000_text);
		distance_500000_text = (TextView) findViewById(R.id.distance_500000_text);
		distance_1000000_text = (TextView) findViewById(R.id.distance_1000000_text);
		//天数
		time_2_img = (ImageView) findViewById(R.id.time_2_img);
		time_7_img = (ImageView) findViewById(R.id.time_7_img);
		time_15_img = (ImageView) findViewById(R.id.time_15_img);
		time_30_img = (ImageView) findViewById(R.id.time_30_img);
		time_60_img = (ImageView) findViewById(R.id.time_60_img);
		time_120_img = (ImageView) findViewById(R.id.time_120_img);

		time_2_text = (TextView) findViewById(R.id.time_2_text);
		time_7_text = (TextView) findViewById(R.id.time_7_text);
		time_15_text = (TextView) findViewById(R.id.time_15_text);
		time_30_text = (TextView) findViewById(R.id.time_30_text);
		time_60_text = (TextView) findViewById(R.id.time_60_text);
		time_120_text = (TextView) findViewById(R.id.time_120_text);

		//活动次数
		number_1_img = (ImageView) findViewById(R.id.number_1_img);
		number_5_img = (ImageView) findViewById(R.id.number_5_img);
		number_10_img = (ImageView) findViewById(R.id.number_10_img);
		number_30_img = (ImageView) findViewById(R.id.number_30_img);
		number_60_img = (ImageView) findViewById(R.id.number_60_img);
		number_90_img = (ImageView) findViewById(R.id.number_90_img);
		number_120_img = (ImageView) findViewById(R.id.number_120_img);
		number_300_img = (ImageView) findViewById(R.id.number_300_img);

		number_1_text = (TextView) findViewById(R.id.number_1_text);
		number_5_text = (TextView) findViewById(R.id.number_5_text);
		number_10_text = (TextView) findViewById(R.id.number_10_text);
		number_30_text = (TextView) findViewById(R.id.number_30_text);
		number_60_text = (TextView) findViewById(R.id.number_60_text);
		number_90_text = (TextView) findViewById(R.id.number_90_text);
		number_120_text = (TextView) findViewById(R.id.number_120_text);
		number_300_text = (TextView) findViewById(R.id.number_300_text);
		medalsBtn = (Button) findViewById(R.id.medalsBtn);
		// The back button only finishes the activity.
		medalsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Acts only when the response is non-null, its iCode is positive and the request's service
	 * name is "queryRecord". Any other reply is ignored without notice.
	 */
	@Override
	public void callbackByExchange(Uoi request,
								   Uoo response) {
		try {
			if(response!=null&&response.iCode>0){
				if(request.sService.equals("queryRecord")){
					// The rows come from the DataSet stored under "ds". For each row, the
					// recordName, number and time strings are copied into a new Medals entry.
					DataSet ds=response.getDataSet("ds");
					mList.clear();
					for(int i=0;i<ds.size();i++)
					{
						Row row=(Row) ds.get(i);
						Medals m=new Medals();
						m.type=row.getString("recordName");
						m.number=row.getString("number");
						m.time=row.getString("time");
						mList.add(m);
					}
					// This second pass dispatches on the record type. DISTANCE goes to the
					// distance badges, SPORT_TIMES to the session counts and SPORT_DAYS to the day
					// counts. Other types are skipped. Double.parseDouble accepts both "3" and
					// "3.0", but it throws NumberFormatException for non-numeric text. That
					// exception is not a JException, so it escapes the catch below.
					for(int i=0;i<mList.size();i++)
					{
						if(mList.get(i).type.equals("DISTANCE"))
						{
							double a = Double.parseDouble(mList.get(i).number);
							getRemoveNum(a);
						}
						else if(mList.get(i).type.equals("SPORT_TIMES"))
						{
							double a = Double.parseDouble(mList.get(i).number);
							getActivityNum(a);
						}
						else if(mList.get(i).type.equals("SPORT_DAYS"))
						{
							double a = Double.parseDouble(mList.get(i).number);
							getDayNum(a);
						}
					}
				}
			}
		} catch (JException e) {
			// A JException from getDataSet or getString stops processing. If it happens while rows
			// are being copied, the dispatch loop never runs, so no badge from this reply is
			// applied.
			e.printStackTrace();
		}
	}

	/**
	 * Holds one record row, with all three values kept as the strings read from the Row.
	 */
	class Medals{
		String type;
		String number;
		String time;
	}
}
