/*
 * Shows the maintenance layout and nothing else; pressing back simply finishes the activity.
 */
package com.pelvelor.s;

import android.app.Activity;
import android.os.Bundle;

public class Maintance extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintanence);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
