/*
 * Requests a password reset for an email address. The button checks the trimmed text in three
 * steps: an empty field shows a prompt, and text that passes Const.isValidEmailAddress goes to the
 * forgot-password web service. Anything else asks for a valid email. parsingResponse handles the
 * server's reply on the UI thread.
 */
package com.pelvelor.s;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ForgotPassword extends Activity {

    EditText edtforgot_email;
    Button btnpasswordRequest;
    TextView txtSuccessmessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgotpassword);
        edtforgot_email = (EditText) findViewById(R.id.edtforgot_email);
        btnpasswordRequest = (Button) findViewById(R.id.btnpasswordRequest);
        txtSuccessmessage = (TextView) findViewById(R.id.txtSuccessmessage);

        btnpasswordRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtforgot_email.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(ForgotPassword.this, "Please enter Email Id.", Toast.LENGTH_SHORT).show();
                } else if (Const.isValidEmailAddress(edtforgot_email.getText().toString().trim())) {

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    // Only the trimmed email is posted; unlike the database screens, no query text
                    // or parameter numbers are involved.
                    nameValuePairs.add(new BasicNameValuePair("email", edtforgot_email.getText().toString().trim()));
                    System.out.println("Query : " + nameValuePairs);

                    WebServiceHandler webHandler = new WebServiceHandler();
                    webHandler.ClearAll();
                    webHandler.Prepare();
                    webHandler.setParameter("http://api.example/webservice/getForgotPassword.php", nameValuePairs);
                    webHandler.FireCall(ForgotPassword.this, new WebServiceHandler.WebServiceCallBack() {
                        public void SuccessCB(final String responce) {
                            System.out.println("Location Response : " + responce);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    parsingResponse(responce);
                                }
                            });
                        }

                        // A failed call is only printed, so the user sees no feedback and can
                        // press the button again.
                        public void FailerCB(String error) {
                            System.out.println("Error in webservice response : " + error);
                        }

                    });
                } else {
                    Toast.makeText(ForgotPassword.this, "Please enter Valid Email", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    public void parsingResponse(String resRes) {
        try {
            JSONObject JOBJ = new JSONObject(resRes);
            // The server's message is shown either way, and only a YES status also reveals
            // txtSuccessmessage, which then stays visible. Text that is not JSON throws and is
            // only printed.
            if (JOBJ.optString("status").equalsIgnoreCase("YES")) {
                Toast.makeText(ForgotPassword.this, JOBJ.optString("message"), Toast.LENGTH_SHORT).show();
                txtSuccessmessage.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(ForgotPassword.this, JOBJ.optString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            System.out.println("Error in response parsing : " + e);
        }
    }


}
