/*
 * Shows the tutorial layout with one button that moves the user on to Login.
 */
package com.pelvelor.s;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Tutorial extends Activity {

    Button btnGetStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial);
        btnGetStarted = (Button) findViewById(R.id.btnGetStarted);
        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Tutorial.this, Login.class);
                startActivity(in);
                // Finishing removes the tutorial from the back stack, so pressing back on Login
                // leaves the app instead of returning here.
                finish();
            }
        });
    }
}
