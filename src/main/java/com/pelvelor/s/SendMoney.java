/*
 * Lets a logged-in user send part of their wallet balance to another PayPal email. It shows
 * Const.user_earning as the balance, validates the amount and email, and posts uid, amount and
 * recipient email to the transfer service. A tap on the send row first calls Const.checkUID; when
 * that returns false, the user goes to Login instead of submitting. On a YES reply it shows a
 * success toast and returns to MainActivity; other replies show either a generic failure toast or
 * the server's own message. A separate button opens MoneyTransferHistory without closing this
 * screen.
 */
package com.pelvelor.s;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SendMoney extends Activity{

	EditText edtAmt, edtemail_send;
	Button btnHistory;
	LinearLayout Lin_sendRequest;
	TextView txtCurrent_balance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_money);
		
		Lin_sendRequest =(LinearLayout)findViewById(R.id.Lin_sendRequest);
		edtAmt = (EditText)findViewById(R.id.edtAmt);
		edtemail_send = (EditText)findViewById(R.id.edtemail_send);
		txtCurrent_balance = (TextView)findViewById(R.id.txtCurrent_balance);
		// The balance is read once here and is not refreshed while the screen stays open.
		txtCurrent_balance.setText("$"+Const.user_earning);
		btnHistory = (Button)findViewById(R.id.btnHistory);
		btnHistory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(SendMoney.this,MoneyTransferHistory.class);
				startActivity(in);
			}
		});
		Lin_sendRequest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Const.checkUID(SendMoney.this))
				{
					if(doesAllFeildValid())
					{
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("uid", Const.UID));
						// The raw field text is sent; validation only parsed its trimmed copy.
						nameValuePairs.add(new BasicNameValuePair("amount", edtAmt.getText().toString()));
						nameValuePairs.add(new BasicNameValuePair("f_email", edtemail_send.getText().toString()));
						
						System.out.println("Query : "+nameValuePairs);
						
						WebServiceHandler webHandler = new WebServiceHandler();
						webHandler.ClearAll();
						webHandler.Prepare();
						webHandler.setParameter("http://service.example/webservice/TransferRequest.php", nameValuePairs);
						webHandler.FireCall(SendMoney.this, new WebServiceHandler.WebServiceCallBack() {
							
							@Override
							public void SuccessCB(final String responce) {
								System.out.println("Location Response : "+responce);
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										parsingResponse(responce);
									}
								});
							}
							
							@Override
							public void FailerCB(String error) {
								System.out.println("Error in webservice response : "+error);
								
							}
						});
					}
				}else
				{
					Intent in = new Intent(SendMoney.this, Login.class);
					// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing Login in the
					// task, and finish drops this screen as well.
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						
					startActivity(in);
					finish();
				}
			}
		});
		
	}
	
	public void parsingResponse(String resRes) 
	{
		try 
		{
			JSONObject JOBJ = new JSONObject(resRes);
			if (JOBJ.optString("status").equalsIgnoreCase("YES")) 
			{
				Toast.makeText(SendMoney.this, "Payment Transfer to your Friend Successfully.", Toast.LENGTH_SHORT).show();
				Intent in = new Intent(SendMoney.this, MainActivity.class);
				startActivity(in);
				finish();
			}
			else
			{
				String msg = JOBJ.optString("message");
				// Only the exact word "Failed" (in any case) maps to the generic toast. Any other
				// message, including an empty one, is shown as the server sent it.
				if(msg.equalsIgnoreCase("Failed"))
				{
					Toast.makeText(SendMoney.this, "Payment Request Sending Fail. Please Try again.", Toast.LENGTH_SHORT).show();
				}else
				{
					Toast.makeText(SendMoney.this, msg, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			System.out.println("Error in response parsing : " + e);
		}
	}
	
	public boolean doesAllFeildValid()
	{
		boolean isValid = false;
		// The pattern matches an empty string or a lone dot, the two inputs with no digits. For
		// example, "." is caught here before it reaches parseDouble, which cannot read it.
		if(edtAmt.getText().toString().trim().matches("\\.?"))
		{
			Toast.makeText(this, "Please enter Amount", Toast.LENGTH_SHORT).show();
		}else if(Double.parseDouble(edtAmt.getText().toString().trim()) > Const.getEarning())
		{
			Toast.makeText(this, "You have enter amount more then your wallet balance.", Toast.LENGTH_SHORT).show();
		}else if(edtemail_send.getText().toString().trim().equalsIgnoreCase(""))
		{
			Toast.makeText(this, "Please enter Paypal Email ID", Toast.LENGTH_SHORT).show();
		}else if(!Const.isValidEmailAddress(edtemail_send.getText().toString().trim()))
		{
			Toast.makeText(this, "Please enter Valid Email", Toast.LENGTH_SHORT).show();
		}else
		{
			isValid = true;
		}
		return isValid;
	}
}
