package com.pelvelor.s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends OnStandIn {

    static void leaves(Activity screen) {
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void splashLeadsThroughTutorialToLogin() {
        Login login = startApp();
        assertEquals("", text(login, R.id.edtEmail_login));
    }

    @Test
    public void maintenanceStopsAtMaintance() throws Exception {
        sql("UPDATE settings SET maintenance = 'yes'");
        leaves(next(open(Splash.class, null), Maintance.class));
    }

    @Test
    public void versionBelowTheMinimumMustDownload() throws Exception {
        sql("UPDATE settings SET min_version = 2");
        leaves(next(open(Splash.class, null), MustDownload.class));
    }

    @Test
    public void splashGoesOnWhenTheServiceCannotBeReached() throws Exception {
        stopStandIn();
        try {
            next(open(Splash.class, null), Tutorial.class);
        } finally {
            startStandIn();
        }
    }

    @Test
    public void noNetworkShowsNo_Internet() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        leaves(next(open(Splash.class, null), No_Internet.class));
    }
}
