/*
 * Lets the user deduct a fixed 5.5 from their wallet earnings, or go to SubscriptionActivity
 * instead. The wallet path chains three asynchronous steps. payment_wallet asks walletPayment to
 * deduct the amount, and parsingResponse takes the returned id. CreateCycle then posts a new cycle
 * with that id as pay_id, and parsingCycleResponse sets Const.isRefresh and opens Thank_You. Each
 * step runs only after the previous reply reports status YES, and a failure ends the chain with a
 * toast or a log line. Which buttons appear depends on Const.user_earning, read once in onCreate.
 */
package com.pelvelor.s;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PaymentOption extends Activity {
	TextView txtCurrent_balance;
	Button btnWallet, btnPaypal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_option);
		txtCurrent_balance = (TextView) findViewById(R.id.txtCurrent_balance);
		btnWallet = (Button) findViewById(R.id.btnWallet);
		btnPaypal = (Button) findViewById(R.id.btnPaypal);
		txtCurrent_balance.setText("$" + Const.user_earning);
		// cycle_pay matches the 5.5 written into payment_wallet's query text and its amount
		// parameter; changing one without the others makes the button rule disagree with the
		// deduction.
		double earn = 0.0;
		double cycle_pay = 5.5;
		// An empty or "0.00" earning hides the wallet option before any parsing, which also keeps
		// parseDouble away from the empty string, where it would throw.
		if (Const.user_earning.equalsIgnoreCase("")
				|| Const.user_earning.equalsIgnoreCase("0.00")) {
			btnWallet.setVisibility(View.GONE);
		} else {
			earn = Double.parseDouble(Const.user_earning);

			// With enough balance only the wallet option remains. Example: "7.25" gives 7.25 >=
			// 5.5 and hides PayPal, while "3.10" leaves both buttons visible.
			if (earn >= cycle_pay) {
				btnPaypal.setVisibility(View.GONE);
			}

		}
		btnWallet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The UID is checked when the button is tapped, not when the screen opens.
				if (Const.checkUID(PaymentOption.this)) {
					payment_wallet();
				} else {
					Intent in = new Intent(PaymentOption.this, Login.class);
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
					finish();
				}

			}
		});
		btnPaypal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The PayPal path leaves this screen at once; no balance is read or changed here.
				Intent in = new Intent(PaymentOption.this,
						SubscriptionActivity.class);
				startActivity(in);
				finish();
			}

		});

	}

	public void payment_wallet() {
		try {
			// The UID is concatenated into the SQL text, and the same UID and the 5.5 amount are
			// also sent as separate parameters.
			String strQuery = "UPDATE user SET earning = earning - 5.5  WHERE uid = "
					+ Const.UID;

			System.out.println("Query : " + strQuery);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("dbQuery", strQuery));
			nameValuePairs.add(new BasicNameValuePair("queryType", "U"));
			nameValuePairs.add(new BasicNameValuePair("uid", Const.UID));
			nameValuePairs.add(new BasicNameValuePair("amount", "5.5"));

			WebServiceHandler webHandler = new WebServiceHandler();
			webHandler.ClearAll();
			webHandler.Prepare();
			webHandler.setParameter("http://backend.example/webservice/walletPayment.php", nameValuePairs);
			webHandler.FireCall(PaymentOption.this,
					new WebServiceHandler.WebServiceCallBack() {
						@Override
						public void SuccessCB(final String responce) {
							System.out.println("Location Response : "
									+ responce);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									parsingResponse(responce);
								}
							});
						}

						@Override
						public void FailerCB(String error) {
							// A failure is only logged; no toast appears, and the user stays on
							// this screen with both buttons still active.
							System.out
									.println("Error in webservice response : "
											+ error);

						}
					});
		} catch (Exception e) {

			System.out.println("error in wallet Deduction :  " + e);
		}
	}

	public void parsingResponse(String resRes) {
		try {
			JSONObject JOBJ = new JSONObject(resRes);
			if (JOBJ.optString("status").equalsIgnoreCase(
					"YES")) {
				// The id in the deduction reply is forwarded as pay_id, tagged with the pay_type
				// "wallet".
				String tra_id = JOBJ.optString("id");
				CreateCycle("wallet", tra_id);

			} else {
				// The deduction reply was not YES, so CreateCycle never runs and the user stays on
				// this screen.
				Toast.makeText(
						PaymentOption.this,
						"Email/Password does not match. Please enter correct email/password.",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			System.out.println("Error in response parsing : " + e);
		}
	}

	public void CreateCycle(String pay_type, String pay_id) {
		try {

			// The new cycle's uid and ref_id come from Const.UID and Const.Referal_Code,
			// concatenated into the SQL text; both are also sent as their own parameters.
			String strQuery = "insert into cycle (uid, ref_id) values ("
					+ Const.UID + "," + Const.Referal_Code + ")";

			System.out.println("Query : " + strQuery);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("dbQuery", strQuery));
			nameValuePairs.add(new BasicNameValuePair("queryType", "A"));
			nameValuePairs.add(new BasicNameValuePair("uid", Const.UID));
			nameValuePairs.add(new BasicNameValuePair("ref_code",
					Const.Referal_Code));
			nameValuePairs.add(new BasicNameValuePair("pay_type", pay_type));
			nameValuePairs.add(new BasicNameValuePair("pay_id", pay_id));

			WebServiceHandler webHandler = new WebServiceHandler();
			webHandler.ClearAll();
			webHandler.Prepare();
			webHandler.setParameter("http://backend.example/webservice/create_cycle.php", nameValuePairs);
			webHandler.FireCall(PaymentOption.this,
					new WebServiceHandler.WebServiceCallBack() {
						@Override
						public void SuccessCB(final String responce) {
							System.out.println("Location Response : "
									+ responce);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									parsingCycleResponse(responce);
								}
							});
						}

						@Override
						public void FailerCB(String error) {
							System.out
									.println("Error in webservice response : "
											+ error);

						}
					});
		} catch (Exception e) {
			System.out.println("Error in Create Cycle :  " + e);
		}
	}

	public void parsingCycleResponse(String resRes) {
		try {
			JSONObject JOBJ = new JSONObject(resRes);
			if (JOBJ.optString("status").equalsIgnoreCase(
					"YES")) {
				// Set only after the whole chain has succeeded; no failed step reaches this line.
				Const.isRefresh = true;

				Intent in = new Intent(PaymentOption.this, Thank_You.class);
				startActivity(in);

				// Finishing here means Back from Thank_You does not return to the payment options.
				finish();

			} else {
				Toast.makeText(PaymentOption.this, "Cycle Creation Fail.",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			System.out.println("Error in response parsing : " + e);
		}
	}

}
