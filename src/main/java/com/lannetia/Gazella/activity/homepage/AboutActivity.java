/*
 * Shows an about screen with the app's version name from the package manager, plus a serial and a
 * date fetched from a service for the current user id. onCreate binds the views, fills in the
 * version and sends queryPersonalInformation. The reply comes back through callbackByExchange,
 * which fills the serial and date fields. It also shows or hides one text view based on the
 * serial's first five characters. The back button only finishes the activity.
 */
package com.lannetia.Gazella.activity.homepage;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class AboutActivity extends BaseActivity{

	private TextView SN, fwv, v_text;
	private TextView AboutStr22;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutactivity);
		
		SN = (TextView) this.findViewById(R.id.SN);
		fwv = (TextView) this.findViewById(R.id.fwv);
		v_text = (TextView) this.findViewById(R.id.v_text);
		// getVersion returns null when the package lookup throws, so the text is then set from
		// null.
		v_text.setText(getVersion());

		// Kept as a field because the service callback toggles its visibility later.
		AboutStr22 = (TextView) this.getWindow().getDecorView()
				.findViewById( R.id.ab_str2);
		Log.e("", "=====00998===dd==" + AboutStr22);
		Log.e("", "=====00998===fwv==" + fwv);
		Log.e("", "=====00998===SN==" + SN);

		try {
			// If building or sending the request throws, the trace is printed and the serial and
			// date fields keep their layout contents.
			queryPersonalInformation();
		} catch (JException e3) {
			e3.printStackTrace();
		}

		this.findViewById(R.id.returnBtn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
	}

	public String getVersion() {
		String version = null;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			 version = info.versionName;
					} catch (Exception e) {
						e.printStackTrace();
					}
			return version;
		}
	/**
	 * 服务端 查 获取个人设置信息
	 * 
	 * @throws JException
	 */
	private void queryPersonalInformation() throws JException {
		Uoi req = new Uoi("queryPersonalInformation");
		req.set("user_id", GazelleApplication.USER_ID);
		ServicesBase.connectService(this, req, true);
	}
	@Override
	public void callbackByExchange(Uoi request,
			Uoo response) {
		// Replies with a null response, a non-positive iCode or another service name are ignored.
		if (response != null && response.iCode > 0) {
			if (request.sService.equals("queryPersonalInformation")) {

				try {

					DataSet ds = response.getDataSet("ds");
					// Rows are applied in order, so with several rows the last non-null values are
					// what remain on screen.
					for (int i = 0; i < ds.size(); i++) {
						Row row = (Row) ds.get(i);
							if (row.getString("signature") != null) {
								((TextView) findViewById(R.id.SN))
										.setText(row.getString("signature"));
											//获取 序列号 的前五位。
								String  snainxi = row.getString("signature").length() < 5 ? "" : row.getString("signature").substring(0, 5);
								Log.e("", "=====00998====="+ snainxi);
								Log.e("", "=====00998====="+ AboutStr22);
								Log.e("", "=====00998====="+ ((TextView) findViewById(R.id.fwv)));
								
										// A signature shorter than five characters gives "", which
										// hides the view; for example "H1003X9" gives "H1003" and
										// shows it.
										if(snainxi.equals("H1001") || snainxi.equals("H1003")){
											AboutStr22.setVisibility(View.VISIBLE);
										}else{
											AboutStr22.setVisibility(View.GONE);
										}
									
							}
							if (row.getString("register_date") != null) {
								if ((TextView) findViewById(R.id.fwv) != null) {
									((TextView) findViewById(R.id.fwv))
											.setText(row.getString("register_date"));
								}

							}

						}

					} catch (JException e) {
						// A read failure skips any remaining rows, leaving fields already set as
						// they are.
						e.printStackTrace();
					}

				}

			}
		}
	}
