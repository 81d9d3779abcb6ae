/*
 * Shows a splash screen while fetching app-wide details, then routes to one of four screens:
 * No_Internet, Maintance, MustDownload or Tutorial. getDetail fires the request without a loading
 * dialog, and parsingResponse or the failure callback stores maintenance and min_version and then
 * raises isGO. A Timer running on its own background thread checks connectivity on each tick. Once
 * isGO is set, it compares the minimum version with this build's versionCode and starts the chosen
 * activity. Each branch cancels the timer before starting an activity, so no later tick launches a
 * second screen.
 */
package com.pelvelor.s;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Splash extends Activity {

	/**
	 * Written from the request callback or the UI thread, and read by the timer thread.
	 */
	public boolean isGO = false;
	Timer tm = null;
	/**
	 * Set before the timer's first tick; it stays 0 if the package lookup fails.
	 */
	int mVersionCode = 0;
	String Maintenance = "";
	String Min_Version="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		getDetail();
		mVersionCode = getVersion(Splash.this);
		
		// Polls until the detail response has arrived (or failed), then routes to the next screen
		tm = new Timer();
		tm.schedule(new TimerTask() {
			@Override
			public void run() {
				// Connectivity is checked before isGO, so losing the network sends the user to
				// No_Internet even after the details have arrived.
				if (!Const.isNetworkAvailable(Splash.this)) {
					tm.cancel();
					tm = null;
					Intent in = new Intent(Splash.this,No_Internet.class);
					startActivity(in);
					finish();
				} else {
					if (isGO) {
						tm.cancel();
						tm = null;
						// Maintenance takes precedence over the version check, and "YES" or "Yes"
						// also match.
						if(Maintenance.equalsIgnoreCase("yes"))
						{
							Intent in = new Intent(Splash.this,Maintance.class);
							startActivity(in);
							finish();
						}else
						{
							// The digits-only check keeps parseInt from throwing. A min_version of
							// "12" with versionCode 10 forces MustDownload, while "" or "1.2"
							// skips the check and opens Tutorial.
							if (Min_Version.matches("\\d+") && Integer.parseInt(Min_Version)
									> mVersionCode) {
								Intent in = new Intent(Splash.this, MustDownload.class);
								startActivity(in);
								finish();
							} else
							{
								Intent in = new Intent(Splash.this, Tutorial.class);
								startActivity(in);
								finish();
							}
						}
					} 
					
				}
			}
		}, 2000, 1000);

	}
	
	public int getVersion(Context con) {
		int version = 0;
		try {
			PackageInfo pInfo = con.getPackageManager().getPackageInfo(
					con.getPackageName(), PackageManager.GET_META_DATA);
			version = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}
	
	public void getDetail()
	{
		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("queryType", "S"));
			WebServiceHandler webHandler = new WebServiceHandler();
			webHandler.ClearAll();
			webHandler.Prepare();
			webHandler.setParameter("http://service.example/webservice/getdetail.php", nameValuePairs);
			webHandler.FireCall_without_loading(Splash.this, new WebServiceHandler.WebServiceCallBack() {
										
										
										public void SuccessCB(final String responce) {
											System.out.println("Location Response : "+responce);
											runOnUiThread(new Runnable() {
										
												public void run() {
													parsingResponse(responce);
												}
											});
										}
										
										
										public void FailerCB(String error) {
											System.out.println("Error in webservice response : "+error);
											// without the detail, go on as with no maintenance and no minimum version
											isGO = true;
										}
									});
		}
		catch (Exception e) 
		{
			System.out.println("Error in getDetail : "+e);
		}
	}
	
	public void parsingResponse(String resRes) {

		try {
			JSONObject JOBJ = new JSONObject(resRes);
			Maintenance = JOBJ.optString("maintenance");
			Min_Version = JOBJ.optString("min_version");
			// isGO is set after both fields are assigned, and also on a parse error. An unreadable
			// reply therefore still lets the splash move on with empty values, which lead to
			// Tutorial.
			isGO = true;

		} catch (Exception e) {
			System.out.println("Error in response parsing : " + e);
			isGO = true;
		}
	}

	@Override
	protected void onDestroy() {
		// tm is copied to a local because the timer thread may set the field to null between the
		// null check and cancel.
		Timer timer = tm;
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

}
