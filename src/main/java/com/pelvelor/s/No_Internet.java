/*
 * Shows the no-internet layout and closes itself when Back is pressed; it holds no state and makes
 * no requests.
 */
package com.pelvelor.s;

import android.app.Activity;
import android.os.Bundle;

public class No_Internet extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_internet);
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
}
