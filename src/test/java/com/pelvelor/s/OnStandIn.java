/*
 * Base of every screen test. Before the class it starts the test backend and points the HTTP proxy
 * setting at it, and before each test it empties the tables and the static app state. Its helpers
 * build screens through Robolectric, type, tap and wait. next takes the activity the last screen
 * started and builds it from that intent. open records each controller in screens so that back can
 * resume the screen below.
 */
package com.pelvelor.s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.paypal.PayPal;
import com.sun.net.httpserver.HttpServer;

import java.sql.Connection;
import java.time.Duration;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import webservice.Backend;

/** Base of the tests: the backend stand-in on loopback, the app's host names led to it by the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class OnStandIn {
    static HttpServer server;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // The start is given port 0, and the port actually in use is read back from the server's
        // address for the proxy setting.
        server = Backend.start(0);
        // Java's HTTP stack routes plain http requests through http.proxyHost and http.proxyPort,
        // so the app's requests to its own host names land on this server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopStandIn() {
        // Stops with no grace delay; clearing the properties makes later requests skip the proxy.
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Before
    public void emptyDatabase() throws Exception {
        // Tables are emptied before each test rather than after, so a failed test still leaves a
        // clean start for the next one.
        for (String table : new String[]{"user", "cycle", "cycle_list", "transaction", "contact", "payment_request"})
            sql("DELETE FROM " + table);
        // Puts the settings back to the state every test expects: maintenance off and min_version
        // 1.
        sql("UPDATE settings SET maintenance = 'no', min_version = 1");
        // These Const fields are static and outlive a test, so they are reset to keep one test's
        // login from reaching the next.
        Const.UID = Const.user_name = Const.user_earning = Const.user_count = Const.user_cycle_exist = "";
        Const.Referal_Code = "";
        Const.isRefresh = false;
        PayPal.setPaid(null);
        // Controllers from earlier tests are dropped so that back never resumes a screen from
        // another test.
        screens.clear();
    }

    /** Runs an SQL statement with parameters; gives the first column of the first row (or the new id) as text. */
    static String sql(String query, Object... values) throws Exception {
        // The 1 is Statement.RETURN_GENERATED_KEYS, which makes an INSERT's new id readable below.
        try (Connection db = Backend.connect(); PreparedStatement ps = db.prepareStatement(query, 1)) {
            for (int i = 0; i < values.length; i++)
                ps.setObject(i + 1, values[i]);
            // execute returns false when there is no result set. An INSERT then gives its
            // generated id, while UPDATE or DELETE have no key and give null.
            if (!ps.execute()) {
                ResultSet keys = ps.getGeneratedKeys();
                return keys.next() ? keys.getString(1) : null;
            }
            ResultSet rs = ps.getResultSet();
            // A query gives the first column of its first row as text, or null when it has no
            // rows.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    static String user(String name, String email, String earning) throws Exception {
        // Every seeded user has the password pw, which logIn types; the returned value is the new
        // uid.
        return sql("INSERT INTO user (name, email, password, earning) VALUES (?, ?, 'pw', ?)", name, email, earning);
    }

    /** Waits, running the main looper, until the supplier gives something that is not null nor false. */
    static <T> T await(Supplier<T> what) {
        // 500 rounds of about 20 ms make the 10 second limit. Each round first runs whatever the
        // worker threads posted to the main looper.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T got = what.get();
            // A Boolean supplier keeps waiting while it gives false, and any supplier while it
            // gives null; the first other value is returned.
            if (got != null && !Boolean.FALSE.equals(got))
                return got;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("waited 10 s in vain");
        // This line is never reached, because fail throws.
        return null;
    }

    /**
     * Keyed by activity so that back can find the controller of the screen under the one that
     * closed.
     */
    static final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start, resume and visible, so the returned screen is in the
        // foreground.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.put(controller.get(), controller);
        return controller.get();
    }

    /** The screen that this one opens next, started as the system would start it. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each started screen is taken
        // once. The wait covers screens started after a background call.
        Intent intent = await(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the app's own intent passes its extras on to the new screen.
        return open(screen, intent);
    }

    /** Back from the screen on top, which leaves, to the one under it, which comes to the front again. */
    static void back(Activity top, Activity under) {
        top.onBackPressed();
        assertTrue(top.isFinishing());
        // Pausing and resuming the lower screen runs its onResume, as happens when it returns to
        // the front.
        screens.get(under).pause().resume();
    }

    static void type(Activity on, int field, String text) {
        ((EditText) on.findViewById(field)).setText(text);
    }

    static void click(Activity on, int view) {
        on.findViewById(view).performClick();
        // Idling after the tap runs what the tap posted to the main thread before the test looks
        // again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity on, int view) {
        return ((TextView) on.findViewById(view)).getText().toString();
    }

    static void toasts(String expected) {
        assertEquals(expected, await(ShadowToast::getTextOfLatestToast));
        // The reset keeps the next check from passing on a toast that is already there.
        ShadowToast.reset();
    }

    /** Taps the button once a step; a step types its text into its field (none for 0), then its toast must show. */
    static void toastsOnTap(Activity on, int button, Object... steps) {
        // Steps come in threes: field id, text, then expected toast. For example,
        // R.id.edtEmail_login, ann@mail, Please enter Valid Email types the address, taps, and
        // waits for that toast.
        for (int i = 0; i < steps.length; i += 3) {
            // A field id of 0 taps without typing, leaving the fields as the earlier steps left
            // them.
            if ((int) steps[i] != 0)
                type(on, (int) steps[i], (String) steps[i + 1]);
            ShadowToast.reset();
            click(on, button);
            toasts((String) steps[i + 2]);
        }
    }

    static boolean shown(Activity on, int view) {
        return on.findViewById(view).getVisibility() == View.VISIBLE;
    }

    /** Opens the drawer by its button on the main screen and taps an entry; gives the main screen back. */
    static MainActivity fromDrawer(MainActivity main, int entry) {
        click(main, R.id.imageView1);
        ListView drawer = main.findViewById(R.id.left_drawer);
        await(() -> {
            // The drawer slides open by animation. Advancing the clock and calling computeScroll
            // steps the slide until the drawer reports open.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            MainActivity.mDrawerLayout.computeScroll();
            return MainActivity.mDrawerLayout.isDrawerOpen(drawer);
        });
        // Position and id are both the entry, and the position is the index MainActivity's
        // listener uses to pick the screen.
        drawer.performItemClick(drawer.getChildAt(entry), entry, entry);
        return main;
    }

    /** The app from its launcher: Splash, Tutorial, then Login. */
    static Login startApp() {
        Splash splash = open(Splash.class, null);
        Tutorial tutorial = next(splash, Tutorial.class);
        // Tutorial starts Login only when Get Started is tapped.
        click(tutorial, R.id.btnGetStarted);
        return next(tutorial, Login.class);
    }

    /** From the launcher through Login to the main screen, with its details loaded. */
    static MainActivity logIn(String email) {
        Login login = startApp();
        type(login, R.id.edtEmail_login, email);
        type(login, R.id.edtPassword_login, "pw");
        click(login, R.id.btnLogin);
        MainActivity main = next(login, MainActivity.class);
        // Either panel appears once the user's details have loaded, so callers can check the main
        // screen straight away.
        await(() -> shown(main, R.id.Lin_New_start_earning) || shown(main, R.id.Lin_Cycle_Status));
        return main;
    }
}
