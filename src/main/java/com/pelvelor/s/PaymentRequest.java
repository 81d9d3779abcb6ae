/*
 * Collects a withdrawal amount and a PayPal address and sends them as a payment request. On open,
 * the amount field is prefilled with Const.user_earning and the 10% charge and 90% payout are
 * shown. getFirstTimeUserDetail then refreshes the user fields in Const from the server. A
 * TextWatcher recomputes the split through getCalutation on every edit. Tapping Lin_sendRequest
 * runs doesAllFeildValid and, if it passes, posts uid, amount and paypal_id; parsingResponse
 * returns to MainActivity on success.
 */
package com.pelvelor.s;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentRequest extends Activity{
	EditText edtwithAmt,edtPaypalID;
	LinearLayout Lin_sendRequest;
	TextView txtProcessCharge,txtTotalWithdrawl,txtCurrent_balance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_request);
		edtwithAmt=(EditText)findViewById(R.id.edtwithAmt);
		txtTotalWithdrawl=(TextView)findViewById(R.id.txtTotalWithdrawl);
		txtProcessCharge=(TextView)findViewById(R.id.txtProcessCharge);
		txtCurrent_balance=(TextView)findViewById(R.id.txtCurrent_balance);
		txtCurrent_balance.setText("$"+Const.user_earning);
		edtPaypalID=(EditText)findViewById(R.id.edtPaypalID);
		Lin_sendRequest=(LinearLayout)findViewById(R.id.Lin_sendRequest);
		// Filled before the TextWatcher is attached, so this setText does not trigger
		// onTextChanged; that is why getCalutation is called explicitly on the next line.
		edtwithAmt.setText(""+Const.user_earning);
		getCalutation(Const.getEarning());
		// Runs asynchronously; until its reply arrives, the balance label shows the earning
		// already stored in Const.
		getFirstTimeUserDetail();
		Lin_sendRequest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// Nothing is sent unless every check passes; the failing check has already shown its
			// toast.
			if(doesAllFeildValid())
			{
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		        nameValuePairs.add(new BasicNameValuePair("uid", Const.UID));
		        nameValuePairs.add(new BasicNameValuePair("amount", edtwithAmt.getText().toString()));
		        nameValuePairs.add(new BasicNameValuePair("paypal_id", edtPaypalID.getText().toString()));

		        System.out.println("Query : " + nameValuePairs);


		        WebServiceHandler webHandler = new WebServiceHandler();
		        webHandler.ClearAll();
		        webHandler.Prepare();
		        webHandler.setParameter("http://backend.example/webservice/PaymentRequest.php", nameValuePairs);
		        // Success goes to parsingResponse on the UI thread; a failure is only logged, and
		        // the form keeps its contents.
		        webHandler.FireCall(PaymentRequest.this,
		                new WebServiceHandler.WebServiceCallBack() {
		                    @Override
		                    public void SuccessCB(final String responce) {
		                        System.out.println("Location Response : " + responce);
		                        runOnUiThread(new Runnable() {
		                            @Override
		                            public void run() {
		                            	parsingResponse(responce);
		                            }
		                        });
		                    }

		                    @Override
		                    public void FailerCB(String error) {
		                        System.out.println("Error in webservice response : " + error);
		                       
		                    }
		                });
			}
			}
		});
		edtwithAmt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				  String outputedText = s.toString();
	               // An empty field or a lone "." would make parseDouble throw, so both count as
	               // 0. Example: "." gives 0, which shows $0.00 charge and $0.00 payout.
	               if(outputedText.matches("\\.?"))
	            	   outputedText="0";
				  double amount=Double.parseDouble(outputedText);
	               System.out.println("gggAmt: "+amount);
	               getCalutation(amount);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});
		
	}
	public void parsingResponse(String resRes)
	{
		try{
			JSONObject JOBJ=new JSONObject(resRes);
			if(JOBJ.optString("status").equalsIgnoreCase("YES"))
			{
				Toast.makeText(PaymentRequest.this, "Payment Request Send Successfully.", Toast.LENGTH_SHORT).show();
				// MainActivity is started and this screen finishes, so Back from there does not
				// return to the form.
				Intent in=new Intent(PaymentRequest.this,MainActivity.class);
				startActivity(in);
				finish();
			}
			else
			{
				Toast.makeText(PaymentRequest.this, "Payment Request Sending Fail. Please Try again.", Toast.LENGTH_SHORT).show();
			}
		}
		
		catch(Exception e)
		{
			System.out.println("Error in response parsing : "+e);
		}
	}
	
	/**
	 * Runs the checks in order and stops at the first failure, which shows its own toast; it
	 * returns true only when all of them pass.
	 */
	public boolean doesAllFeildValid()
	{
		boolean valid=false;
		// Trimmed text that is empty or a lone "." counts as no amount. This also keeps the next
		// branch's parseDouble from receiving those inputs.
		if(edtwithAmt.getText().toString().trim().matches("\\.?"))
		{
			Toast.makeText(PaymentRequest.this, "Please enter Amount", Toast.LENGTH_SHORT).show();
		}
		else if(Double.parseDouble(edtwithAmt.getText().toString().trim())>Const.getEarning())
		{
			Toast.makeText(PaymentRequest.this, "You have enter amount more then your wallet balance.", Toast.LENGTH_SHORT).show();
		}
		else if(edtPaypalID.getText().toString().trim().equalsIgnoreCase(""))
		{
			Toast.makeText(PaymentRequest.this, "Please enter Paypal Email ID", Toast.LENGTH_SHORT).show();
		}
		else if(!Const.isValidEmailAddress(edtPaypalID.getText().toString().trim()))
		{
			Toast.makeText(PaymentRequest.this, "Please enter Valid Email", Toast.LENGTH_SHORT).show();
		}
		else
		{
			valid=true;
		}
		return valid;
	}
	/**
	 * Splits amt into a 10% processing charge and a 90% payout, which add back to amt before
	 * rounding. Example: 50 gives $5.00 and $45.00, and 12.345 gives a charge of 1.2345, shown as
	 * $1.23, and a payout of 11.1105, shown as $11.11.
	 */
	public void getCalutation(double amt)
	{
		double paid_to = 90 * amt / 100;
		try
		{
			System.out.println("Amount Paid To : "+paid_to);
			double processCharge = 10 * amt / 100;
			System.out.println("Process Charge : "+processCharge);
			
			// String.format with no locale argument uses the device's default locale, so the
			// decimal separator follows the device settings.
			txtProcessCharge.setText("$"+String.format("%.2f", processCharge));
			txtTotalWithdrawl.setText("$"+String.format("%.2f", paid_to));
		}
		catch(Exception e)
		{
			System.out.println("Error in Calcutation : "+e);
		}
		
	}
	public void getFirstTimeUserDetail()
	{
		if(Const.checkUID(PaymentRequest.this))
		{
			// user_count counts cycle rows whose ref_id equals this user's uid, and cycle_count
			// counts this user's cycle_list rows; both are computed in the same query as the user
			// row.
			String strQuery = "select u.*,(select count(ref_id) from cycle where ref_id=u.uid) as user_count,(select count(uid) from cycle_list where uid=u.uid) as cycle_count from user as u where u.uid=?";
			
	        System.out.println("Query : " + strQuery);

	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        nameValuePairs.add(new BasicNameValuePair("dbQuery", strQuery));
	        nameValuePairs.add(new BasicNameValuePair("queryType", "S"));
	        nameValuePairs.add(new BasicNameValuePair("param1", Const.UID));

	        WebServiceHandler webHandler = new WebServiceHandler();
	        webHandler.ClearAll();
	        webHandler.Prepare();
	        webHandler.setParameter("http://backend.example/webservice/dbOpration.php", nameValuePairs);
	        webHandler.FireCall(PaymentRequest.this,
	                new WebServiceHandler.WebServiceCallBack() {
	                    @Override
	                    public void SuccessCB(final String responce) {
	                        System.out.println("Home Response : " + responce);
	                        runOnUiThread(new Runnable() {
	                            @Override
	                            public void run() {
	                            	parsingUserResponse(responce);
	                            }
	                        });
	                    }

	                    @Override
	                    public void FailerCB(String error) {
	                        System.out.println("Error in webservice response : " + error);
	                    }
	                });	
		}
		else
		{
			Intent in=new Intent(PaymentRequest.this,Login.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			finish();
		}
		
	}
	public void parsingUserResponse(String resRes)
	{
		
		try{
			JSONObject JOBJ=new JSONObject(resRes);
			
			if(JOBJ.optString("status").equalsIgnoreCase("YES"))
			{
				JSONArray JArr=JOBJ.optJSONArray("result");
				// Only the first row is used; an empty result leaves every Const field unchanged.
				if(JArr.length()>0)
				{
					JSONObject job=JArr.optJSONObject(0);
					// These are shared static fields, so the new values are what other screens
					// read afterwards.
					Const.UID=job.optString("uid");
					Const.user_name=job.optString("name");
					Const.user_email=job.optString("email");
					Const.user_paypal_id=job.optString("paypal_id");
					Const.user_cycle_exist=job.optString("cycle_count");
					Const.user_count=job.optString("user_count");	
					Const.user_earning=job.optString("earning");
					// Only the balance label is refreshed; the amount field and the charge figures
					// keep the values computed from the earlier earning.
					txtCurrent_balance.setText("$"+Const.user_earning);
				}
				
				
			}
		}
		catch(Exception e)
		{
			System.out.println("Error in response parsing : "+e);
		}
	}
}
