/*
 * Runs the PayPal payment as soon as the screen is created. Only when that yields a payment id
 * does it start the cycle through the inherited CreateCycle, passing that id.
 */
package com.pelvelor.s;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.paypal.PayPal;

//-----------Pays the cycle by PayPal, then creates it as PaymentOption does for the wallet-----------
public class SubscriptionActivity extends PaymentOption {

    TextView txtPaymentStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription);
        txtPaymentStatus = (TextView) findViewById(R.id.txtPaymentStatus);
        // A null id is taken as no completed payment. In the tests PayPal.setPaid decides the
        // outcome: null leads to the refusal branch, and PAY-7 is passed on as the id.
        String pay_id = PayPal.pay("5.5", Const.user_email);
        if (pay_id == null) {
            // No cycle is created on this branch, and no other screen is started from here.
            txtPaymentStatus.setText("PayPal payment was not completed. No cycle was started.");
            Toast.makeText(this, "PayPal payment was not completed.", Toast.LENGTH_SHORT).show();
        } else {
            txtPaymentStatus.setText("PayPal payment done. Starting your cycle...");
            CreateCycle("paypal", pay_id);
        }
    }
}
