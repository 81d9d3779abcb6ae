package com.pelvelor.s;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends OnStandIn {

    @Test
    public void splashLeadsThroughTutorialToLogin() {
        Login login = startApp();
        assertEquals("", ((android.widget.EditText) login.findViewById(R.id.edtEmail_login)).getText().toString());
    }

    @Test
    public void maintenanceStopsAtMaintance() throws Exception {
        sql("UPDATE settings SET maintenance = 'yes'");
        next(Robolectric.buildActivity(Splash.class).setup().get(), Maintance.class);
    }

    @Test
    public void versionBelowTheMinimumMustDownload() throws Exception {
        sql("UPDATE settings SET min_version = 2");
        next(Robolectric.buildActivity(Splash.class).setup().get(), MustDownload.class);
    }

    @Test
    public void noNetworkShowsNo_Internet() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        next(Robolectric.buildActivity(Splash.class).setup().get(), No_Internet.class);
    }
}
