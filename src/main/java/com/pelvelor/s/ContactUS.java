/*
 * Sends a feedback message from the signed-in user to the server. Pressing the send layout first
 * runs doesAllFeildValid. It then posts an insert to the database web service with the user ID,
 * user name, subject and body as parameters. parsingResponse handles the server's reply on the UI
 * thread: it closes the screen on success, or keeps it open with a retry message.
 */
package com.pelvelor.s;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ContactUS extends Activity {

    LinearLayout Lin_sendRequest;
    EditText edtSubject, edtBody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contectus);

        Lin_sendRequest = (LinearLayout) findViewById(R.id.Lin_sendRequest);
        edtSubject = (EditText) findViewById(R.id.edtSubject);
        edtBody = (EditText) findViewById(R.id.edtBody);


        Lin_sendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doesAllFeildValid()) {
                    // the values go as parameters, so quotes in them cannot break or alter the query
                    final String strQuery = "insert into contact (uid, name, subject, body) values (?, ?, ?, ?)";
                    System.out.println("Query : " + strQuery);

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("dbQuery", strQuery));
                    // Parameter numbers follow the placeholder order: param1 uid, param2 name,
                    // param3 subject, param4 body. Reordering either side puts values into the
                    // wrong columns.
                    nameValuePairs.add(new BasicNameValuePair("queryType", "A"));
                    // Const.UID and Const.user_name are sent as they stand. Nothing on this screen
                    // loads them, so they are empty unless an earlier screen filled them.
                    nameValuePairs.add(new BasicNameValuePair("param1", Const.UID));
                    nameValuePairs.add(new BasicNameValuePair("param2", Const.user_name));
                    nameValuePairs.add(new BasicNameValuePair("param3", edtSubject.getText().toString().trim()));
                    nameValuePairs.add(new BasicNameValuePair("param4", edtBody.getText().toString().trim()));

                    WebServiceHandler webHandler = new WebServiceHandler();
                    webHandler.ClearAll();
                    webHandler.Prepare();

                    webHandler.setParameter("http://api.example/webservice/dbOpration.php", nameValuePairs);
                    webHandler.FireCall(ContactUS.this, new WebServiceHandler.WebServiceCallBack() {
                        public void SuccessCB(final String responce) {
                            System.out.println("Location Response : " + responce);

                            // parsingResponse shows Toasts and may call finish(), so it runs on
                            // the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    parsingResponse(responce);
                                }
                            });
                        }

                        // A failed call is only printed. The user gets no message, and the form
                        // stays filled for another try.
                        public void FailerCB(String error) {
                            System.out.println("Error in webservice response : " + error);
                        }

                    });
                }

            }
        });
    }

    public void parsingResponse(String resRes) {
        try {
            JSONObject JOBJ = new JSONObject(resRes);
            // Any status other than YES, including a missing one, counts as failure. Text that is
            // not JSON throws and is only printed, so no toast appears.
            if (JOBJ.optString("status").equalsIgnoreCase("YES")) {
                Toast.makeText(ContactUS.this, "We have received your Feedback and we will get back with you.", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(ContactUS.this, "Feedback Sending Fail. Please Try again.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            System.out.println("Error in response parsing : " + e);
        }
    }

    public boolean doesAllFeildValid() {
        boolean valid = false;
        // Subject is checked before body, so at most one toast appears per press and it names the
        // first empty field.
        if (edtSubject.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(ContactUS.this, "Please enter Subject", Toast.LENGTH_SHORT).show();
        }  else if (edtBody.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(ContactUS.this, "Please enter your Query or Question", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

}
