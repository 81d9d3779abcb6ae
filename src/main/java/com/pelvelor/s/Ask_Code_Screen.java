/*
 * Asks whether the user has a friend's referral code and, if one is entered, checks with the
 * server before moving on to payment. Yes only reveals the code entry area and No opens
 * ReferCodeSugestion. The payment button stores the trimmed code in Const.Referal_Code and then
 * calls checkCycleExist. That method needs a logged-in user, or else it sends the user to Login
 * and closes this screen. It then posts a counting query to the database web service and, on the
 * UI thread, opens PaymentOption when the count is not "0".
 */
package com.pelvelor.s;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Ask_Code_Screen extends Activity {

    Button btnYes, btnNo, btnPayment;
    EditText edtFriendCode;
    LinearLayout Lin_Cycle_Code_Yes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_code_screen);
        Lin_Cycle_Code_Yes = (LinearLayout) findViewById(R.id.Lin_Cycle_Code_Yes);
        btnYes = (Button) findViewById(R.id.btnYes);
        btnNo = (Button) findViewById(R.id.btnNo);
        btnPayment = (Button) findViewById(R.id.btnPayment);
        edtFriendCode = (EditText) findViewById(R.id.edtFriendCode);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows the entry layout; nothing is sent until the payment button is
                // pressed.
                Lin_Cycle_Code_Yes.setVisibility(View.VISIBLE);
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Ask_Code_Screen.this, ReferCodeSugestion.class);
                startActivity(in);
            }
        });

        btnPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty, so the toast explains both choices
                // instead of calling the server.
                if (!edtFriendCode.getText().toString().trim().equalsIgnoreCase("")) {
                    // Stored in the shared Const field, which checkCycleExist then sends as the
                    // query parameter.
                    Const.Referal_Code = edtFriendCode.getText().toString().trim();
                    checkCycleExist();
                } else {
                    Toast.makeText(Ask_Code_Screen.this, "Please Enter Friend Code. \nOR\n If You Don't have then Click on \"No, I Dont\" Button.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void checkCycleExist() {
        try {
            if (!Const.checkUID(Ask_Code_Screen.this)) {
                Intent in = new Intent(Ask_Code_Screen.this, Login.class);
                // finish() closes this screen, and the return keeps the web call from being made
                // without a user ID.
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                finish();
                return;
            }

            // the friend code goes as a parameter, so it cannot alter the query
            final String strQuery = "SELECT count(*) as cycle_count FROM `cycle_list` WHERE uid=? and is_done='n'";
            System.out.println("Query : " + strQuery);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("dbQuery", strQuery));
            // The request carries the query text, the type flag "S" and param1, which fills the
            // single ? placeholder.
            nameValuePairs.add(new BasicNameValuePair("queryType", "S"));
            nameValuePairs.add(new BasicNameValuePair("param1", Const.Referal_Code));

            WebServiceHandler webHandler = new WebServiceHandler();
            // ClearAll and Prepare run before setParameter and FireCall, the same order each
            // screen here uses.
            webHandler.ClearAll();
            webHandler.Prepare();

            webHandler.setParameter("http://api.example/webservice/dbOpration.php", nameValuePairs);
            webHandler.FireCall(Ask_Code_Screen.this, new WebServiceHandler.WebServiceCallBack() {
                public void SuccessCB(final String responce) {
                    System.out.println("Response : " + responce);

                    // SuccessCB hands the work to runOnUiThread so that the Toast and the activity
                    // changes run on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject JOB = new JSONObject(responce);
                                if (JOB.optString("status").equalsIgnoreCase("YES")) {
                                    // The count arrives as text in the first result row: "2" opens
                                    // PaymentOption, while "0" shows the toast. A missing result
                                    // array throws inside the try and is only printed. A status
                                    // other than YES does nothing.
                                    if (!JOB.optJSONArray("result").optJSONObject(0).optString("cycle_count").equalsIgnoreCase("0")) {
                                        Intent in = new Intent(Ask_Code_Screen.this, PaymentOption.class);
                                        startActivity(in);
                                        finish();
                                    } else {
                                        Toast.makeText(Ask_Code_Screen.this, "This Friend has not any current Investment Cycle Running. Please Try other Friend Code", Toast.LENGTH_SHORT).show();
                                    }
                                }


                            } catch (Exception e) {
                                System.out.println("Error in ask : " + e);
                            }
                        }
                    });
                }

                // On a failed call the user is still taken to PaymentOption, but without finish(),
                // so this screen stays underneath.
                public void FailerCB(String error) {
                    System.out.println("Error in webservice response : " + error);
                    Intent in = new Intent(Ask_Code_Screen.this, PaymentOption.class);
                    startActivity(in);
                }

            });
        } catch (Exception e) {
            System.out.println("Error in CheckCycleExist : " + e);
        }
    }

}
