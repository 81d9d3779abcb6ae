/*
 * Runs the sign-in screen. It fills email and password from the "myPrefs" preferences, checks both
 * fields, and sends a parameterized SELECT to the web service through WebServiceHandler. The
 * success callback hops to the UI thread, where parsingResponse copies the first result row into
 * static fields of Const, saves uid, email and password back to preferences, and opens
 * MainActivity. An interstitial ad is loaded in onCreate; back shows it when it is ready, and the
 * screen finishes once the ad is closed. Analytics gets a screen view on create and start/stop
 * reports from onStart and onStop.
 */
package com.pelvelor.s;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Login extends Activity {
    EditText edtEmail_login,edtPassword_login;
    Button btnLogin,btnRegisterNow;
    TextView txtForgotPass;

    /**
     * Loaded once in onCreate and read by onBackPressed; its listener decides when the activity
     * ends after the ad is shown.
     */
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        // Get tracker.
        Tracker t = ((Const) this.getApplication()).getTracker(
                Const.TrackerName.APP_TRACKER);
        t.setScreenName("Login");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        edtEmail_login=(EditText)findViewById(R.id.edtEmail_login);
        edtPassword_login=(EditText)findViewById(R.id.edtPassword_login);

        txtForgotPass=(TextView)findViewById(R.id.txtForgotPass);

        // These clears are overwritten straight away by getDetail_Preferance, which writes saved
        // values or "" into the same fields.
        edtEmail_login.setText("");
        edtPassword_login.setText("");

        // Must run after both EditTexts are found because it writes into them; on first launch the
        // stored defaults are "", so the fields stay blank.
        getDetail_Preferance();

        btnLogin=(Button)findViewById(R.id.btnLogin);
        btnRegisterNow=(Button)findViewById(R.id.btnRegisterNow);

        //-------------------Go To Forgot Password Screen------------------------
        txtForgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(Login.this, ForgotPassword.class);
                startActivity(in);
            }
        });

        //------------------Login Button Click-----------------------------------
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //-------------All Feild Validate and Append text-----------
                if(doesAllFeildValid())
                {
                    // The values travel as param1 and param2 in the same order as the two
                    // placeholders: trimmed email first, then trimmed password.
                    String strQuery="SELECT * FROM user WHERE email=? and password=?";
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("dbQuery",strQuery));
                    nameValuePairs.add(new BasicNameValuePair("queryType", "S"));
                    nameValuePairs.add(new BasicNameValuePair("param1", edtEmail_login.getText().toString().trim()));
                    nameValuePairs.add(new BasicNameValuePair("param2", edtPassword_login.getText().toString().trim()));
                    //--------------------Call Webservice--------------------------
                    final WebServiceHandler webHandler = new WebServiceHandler();
                    // A fresh handler is built on every click and driven in the fixed order
                    // ClearAll, Prepare, setParameter, FireCall, the same sequence Main_Page uses.
                    webHandler.ClearAll();webHandler.Prepare();
                    webHandler.setParameter("http://service.example/webservice/dbOpration.php", nameValuePairs);
                    webHandler.FireCall(Login.this,new WebServiceHandler.WebServiceCallBack() {
                        @Override
                        public void SuccessCB(final String responce) {
                            System.out.println("Location Response : " + responce);
                            // parsingResponse shows Toasts and starts activities, so the reply is
                            // posted to the UI thread rather than handled in the callback's own
                            // thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    parsingResponse(responce);
                                }});
                        }
                        @Override
                        public void FailerCB(String error) {
                            // A failed call is only printed; the user gets no message and can
                            // simply tap login again.
                            System.out.println("Error in webservice response : "+error);
                        }
                    });
                }
            }
        });


        //------------------Register Button Click-----------------------------------
        btnRegisterNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Login.this, Register.class);
                startActivity(in);
                // Finishing Login here means back from Register does not return to this screen.
                finish();
            }
        });


        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Closing the ad finishes the activity, so when back shows the ad, the screen ends only
        // after the user dismisses it.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();
            }

        });
        // Loading starts at once so the ad may be ready by the time back is pressed; no further
        // load is requested after this one.
        requestNewInterstitial();
    }
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }


    @Override
    public void onBackPressed() {
        // When the ad is loaded it is shown and the method returns without calling super, leaving
        // the ad listener to finish. Otherwise the activity finishes at once and
        // super.onBackPressed also runs.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            return;
        }else
        {
            finish();
        }
        super.onBackPressed();

    }

    //-----------Response Parsing and Store data In Preferance---------------------
    public void parsingResponse(String resRes)
    {
        // Expects a JSON object whose "status" equals "YES" in any case and whose "result" array
        // has at least one row; only row 0 is read, and missing keys come back as "" from
        // optString. Any other status, or an empty array, shows the mismatch toast. Other errors,
        // such as a body that is not JSON or a missing result array, end up in the catch and are
        // only printed.
        try
        {
            JSONObject JOBJ=new JSONObject(resRes);
            if((JOBJ.optString("status").equalsIgnoreCase("YES")))
            {
                JSONArray JArr=JOBJ.optJSONArray("result");
                if((JArr.length()>0))
                {
                    JSONObject job=JArr.optJSONObject(0);
                    // These static Const fields are the shared session state that later screens
                    // read; for example, Main_Page shows UID, user_name and user_earning from
                    // them.
                    Const.UID=job.optString("uid");
                    Const.user_name=job.optString("name");
                    Const.user_email=job.optString("email");
                    Const.user_paypal_id=job.optString("paypal_id");
                    Const.user_cycle_exist=job.optString("cycle_exist");
                    Const.user_earning=job.optString("earning");
                    // Runs before finish so that it can still read the current text of both
                    // EditTexts.
                    setDetail_Preferance();
                    Toast.makeText(Login.this, "Login Successfully.", Toast.LENGTH_SHORT).show();
                    Intent in=new Intent(Login.this, MainActivity.class);
                    startActivity(in);
                    finish();
                }
                else
                    Toast.makeText(Login.this, "Email/Password does not match. Please enter correct email/password.", Toast.LENGTH_SHORT).show();

            }
            else
                Toast.makeText(Login.this, "Email/Password does not match. Please enter correct email/password.", Toast.LENGTH_SHORT).show();

        }
        catch(Exception e)
        {
            System.out.println("Error in response parsing : "+e);
        }
    }

    /**
     * The checks run in order: email empty, email format through Const.isValidEmailAddress, then
     * password empty. The first failure shows its toast and returns false, so only one message
     * appears per tap. Values are trimmed, so "   " counts as empty; the password has no format
     * rule.
     */
    public boolean doesAllFeildValid()
    {
        if (edtEmail_login.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(Login.this,"Please enter your Email", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(!Const.isValidEmailAddress(edtEmail_login.getText().toString().trim()))
        {
            Toast.makeText(Login.this, "Please enter Valid Email", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(edtPassword_login.getText().toString().trim().equalsIgnoreCase(""))
        {
            Toast.makeText(Login.this, "Please enter your Password", Toast.LENGTH_SHORT).show();
            return false;
        }
        else
            return true;
    }

    public void setDetail_Preferance()
    {
        try {
            // This is the same private "myPrefs" file that Main_Page writes; both store uid and
            // email, and only this screen stores pass.
            SharedPreferences myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = myPrefs.edit();
            prefsEditor.putString("uid", Const.UID);
            prefsEditor.putString("email", edtEmail_login.getText().toString().trim());
            prefsEditor.putString("pass", edtPassword_login.getText().toString().trim());
            prefsEditor.commit();
        }
        catch(Exception e)
        {
            System.out.println("Error in Save Preferance : "+e);
        }
    }

    public void getDetail_Preferance()
    {
        try {
            SharedPreferences myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
            String mEmail=myPrefs.getString("email","");
            String mPass=myPrefs.getString("pass","");
            edtEmail_login.setText(""+mEmail);
            edtPassword_login.setText(""+mPass);
        }
        catch(Exception e)
        {
            System.out.println("Error in get Preferance : "+e);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Report the activity start to Analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

}
