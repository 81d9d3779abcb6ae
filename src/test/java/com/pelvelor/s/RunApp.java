package com.pelvelor.s;

import static com.pelvelor.s.OnStandIn.click;
import static com.pelvelor.s.OnStandIn.next;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app from its launcher, Splash, in Robolectric, against the backend that http.proxyHost/Port name. */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void start() {
        Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
        System.out.println("Screen: Splash");
        screen = next(screen, Tutorial.class);
        System.out.println("Screen: Tutorial");
        click(screen, R.id.btnGetStarted);
        next(screen, Login.class);
        System.out.println("Screen: Login");
    }
}
