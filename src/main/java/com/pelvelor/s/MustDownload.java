/*
 * Shows the must_download layout and nothing else, with no views wired and no state.
 */
package com.pelvelor.s;

import android.app.Activity;
import android.os.Bundle;

public class MustDownload extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.must_download);
    }
}
