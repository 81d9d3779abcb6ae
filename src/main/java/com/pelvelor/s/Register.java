/*
 * Collects name, email, password and PayPal ID, checks the first three, and posts all four to the
 * registration service. On a YES reply it stores the returned id in Const.UID, saves uid, email
 * and password to the "myPrefs" preferences, and opens MainActivity. An interstitial ad starts
 * loading when the screen is created and is shown on back press; closing that ad is what finishes
 * the activity. Failures surface only as toasts or log lines, and the form keeps its contents so
 * the user can retry.
 */
package com.pelvelor.s;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Register extends Activity {
	EditText edtName, edtEmail, edtPassword, edtPaypalID;
	Button btnRegister;
	InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		edtName = (EditText) findViewById(R.id.edtName);
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		edtPaypalID = (EditText) findViewById(R.id.edtPaypalID);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation runs before any request is built, so an empty required field shows
				// one toast and sends nothing.
				if (doesAllFeildValid()) {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

					// Values are sent untrimmed, while setDetail_Preferance saves the trimmed
					// email and password.
					nameValuePairs.add(new BasicNameValuePair("name",edtName.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("email",edtEmail.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("password",edtPassword.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("paypal_id",edtPaypalID.getText().toString()));

					WebServiceHandler webHandler = new WebServiceHandler();
					webHandler.ClearAll();
					webHandler.Prepare();
					webHandler.setParameter("http://service.example/webservice/getRegister.php",nameValuePairs);
					webHandler.FireCall(Register.this,new WebServiceHandler.WebServiceCallBack() {

						public void SuccessCB(final String responce) {
							System.out.println("Location Response : "+ responce);
							// The reply goes to the UI thread because parsingResponse shows toasts
							// and starts an activity.
							runOnUiThread(new Runnable() {

								public void run() {
									parsingResponse(responce);
								}
							});
						}

						public void FailerCB(String error) {
							System.out.println("Error in webservice response : "+ error);

						}
					});
				}
			}
		});

		/*
		 * Admob Interstitial codes start here......
		 */
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"); 
		// Only onAdClosed is overridden, so the screen closes once the user dismisses the ad.
		mInterstitialAd.setAdListener(new AdListener() {
			public void onAdClosed() {
				finish();
			}
		});

		// Loading starts at creation so the ad may be ready when back is pressed; if it is not
		// ready, back simply finishes.
		requestNewInterstitial();
		/*
		 * Admob Interstitial code ends here......
		 */

	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	@Override
	public void onBackPressed() {

		// When an ad is ready it is shown and the method returns early, leaving finish to
		// onAdClosed.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
			return;
		} else {
			finish();
		}

		super.onBackPressed();
	}
	
	public void parsingResponse(String resRes) {

		try {
			JSONObject JOBJ = new JSONObject(resRes);
			if (JOBJ.optString("status").equalsIgnoreCase("YES")) 
			{
				// Const.UID must be set before setDetail_Preferance, which writes it under "uid".
				Const.UID = JOBJ.optString("id");
				setDetail_Preferance();
				Toast.makeText(Register.this, "Register Successfully.", Toast.LENGTH_SHORT).show();
				Intent in = new Intent(Register.this, MainActivity.class);
				startActivity(in);
				finish();
			}
			else
			{
				// Matching uses contains, so any message that includes this sentence, even with
				// extra text around it, gets the duplicate-email toast. Every other non-YES reply
				// gets the generic one.
				if(JOBJ.optString("message").contains("Email Id already Exist."))
				{
					Toast.makeText(Register.this, "Email Id already Exist.", Toast.LENGTH_SHORT).show();
				}else
				{
					Toast.makeText(Register.this, "Register Fail. Please Try again.", Toast.LENGTH_SHORT).show();	
				}
			}
		} catch (Exception e) {
			// A reply that is not JSON ends up here, and the user sees no toast.
			System.out.println("Error in response parsing : " + e);
		}
	}

	public void setDetail_Preferance() {
		try {
			SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("uid", Const.UID);
			prefsEditor.putString("email", edtEmail.getText().toString().trim());
			prefsEditor.putString("pass", edtPassword.getText().toString().trim());
			// commit writes synchronously, so the values are stored before parsingResponse shows
			// its toast and opens MainActivity.
			prefsEditor.commit();
		} catch (Exception e) {
			System.out.println("Error in Save Preferance : " + e);
		}
	}

	public boolean doesAllFeildValid()
	{
		boolean isValid = false;
		// Checks run in order and stop at the first empty field, so a form missing both name and
		// email reports only the name. Whitespace-only input counts as empty because of trim, and
		// the PayPal ID is not checked, so it may be sent empty.
		if(edtName.getText().toString().trim().equalsIgnoreCase(""))
		{
			Toast.makeText(this, "Please enter your Name", Toast.LENGTH_SHORT).show();
		}else if(edtEmail.getText().toString().trim().equalsIgnoreCase(""))
		{
			Toast.makeText(this, "Please enter your Email", Toast.LENGTH_SHORT).show();
		}else if(edtPassword.getText().toString().trim().equalsIgnoreCase(""))
		{
			Toast.makeText(this, "Please enter your Password", Toast.LENGTH_SHORT).show();
		}else
		{
			isValid = true;
		}
		return isValid;
	}
}
