/*
 * Holds app-wide state for the other screens in public static fields, along with shared helpers.
 * The state covers the logged-in user's ID, email, counts and earning, plus the entered referral
 * code. checkUID fills these fields from the "myPrefs" preferences on first use and reports
 * whether a user ID exists, so screens call it before sending user-specific requests. As the
 * Application subclass it also creates analytics trackers lazily, one per TrackerName, and offers
 * email, date and network checks.
 */
package com.pelvelor.s;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class Const extends Application {

    /**
     * Values are kept as strings, including amounts and counts; getEarning converts user_earning
     * when a number is needed.
     */
    public static String Investment_Amount = "1.0";
    public static String Referal_Code = "";
    public static String UID = "";
    public static String user_name = "";
    public static String user_email = "";
    public static String user_paypal_id = "";
    public static String user_cycle_exist = "";
    public static String user_count = "";
    public static String user_earning = "";
    public static boolean isRefresh = false;
    public static int GENERAL_TRACKER = 0;

    private static final String PROPERTY_ID = "UA-00000000-0";

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Caches one tracker per TrackerName so each is created only once. getTracker is synchronized
     * because this HashMap is not thread-safe.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<Const.TrackerName, Tracker>();

    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // APP_TRACKER is built from the app_tracker XML and GLOBAL_TRACKER from PROPERTY_ID.
            // Any other name, which here means ECOMMERCE_TRACKER, is built from the ecommerce XML.
            Tracker t = (trackerId == TrackerName.APP_TRACKER) ? analytics.newTracker(R.xml.app_tracker)
                    : (trackerId == TrackerName.GLOBAL_TRACKER) ? analytics.newTracker(PROPERTY_ID)
                    : analytics.newTracker(R.xml.ecommerce_tracker);
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

    public static boolean checkUID(Context con) {
        try {
            // A non-empty UID already in memory returns at once without reading preferences, so
            // the other user fields keep whatever they hold.
            if (!UID.equalsIgnoreCase("")) {
                return true;
            }
            try {
                // Loads uid, email, cycle count, user count and earning. user_name is not read
                // here, so it stays as it was.
                SharedPreferences myPrefs = con.getSharedPreferences("myPrefs", MODE_PRIVATE);
                UID = myPrefs.getString("uid", "");
                user_email = myPrefs.getString("email", "");
                user_cycle_exist = myPrefs.getString("cycle_count", "");
                user_count = myPrefs.getString("user_count", "");
                user_earning = myPrefs.getString("earning", "");
                // True only when a non-empty uid was stored; an exception while reading ends in
                // false.
                return !UID.equalsIgnoreCase("");
            } catch (Exception e) {
                System.out.println("Error in get Preferance : " + e);
            }
            return false;
        } catch (Exception e) {
            System.out.println("Error in checkUID : " + e);
        }
        return false;
    }

    /**
     * Reads the same preference keys as checkUID, but always rereads them. It returns true unless
     * reading throws, without checking that the uid is non-empty.
     */
    public boolean getDetail_Preferance() {
        try {
            SharedPreferences myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
            UID = myPrefs.getString("uid", "");
            user_email = myPrefs.getString("email", "");
            user_cycle_exist = myPrefs.getString("cycle_count", "");
            user_count = myPrefs.getString("user_count", "");
            user_earning = myPrefs.getString("earning", "");
            return true;
        } catch (Exception e) {
            System.out.println("Error in get Preferance : " + e);
        }
        return false;
    }

    // The wallet balance as a number; 0 while it is not known (empty)
    public static double getEarning() {
        // "12.5" gives 12.5. Non-numeric text such as "abc" makes Double.parseDouble throw
        // NumberFormatException, which is not caught here.
        return user_earning.equalsIgnoreCase("") ? 0 : Double.parseDouble(user_earning);
    }

    public static boolean isValidEmailAddress(String emailAddress) {
        boolean temp = false;
        String emailPattern = "^([A-Za-z0-9_\\-\\.])+\\@([A-Za-z0-9_\\-\\.])+\\.([A-Za-z]{2,})";
        if (emailAddress.matches(emailPattern)) {
            temp = true;
        }
        return temp;
    }

    /**
     * The target pattern comes before the pattern the input is in. If parsing or a pattern fails,
     * the error is logged and the input string is returned unchanged.
     */
    public static String convertDateFormat(String date, String requiredFormat, String currentFormat) {
        try {
            SimpleDateFormat currentSimpleDateFormat = new SimpleDateFormat(currentFormat);
            SimpleDateFormat requiredSimpleDateFormat = new SimpleDateFormat(requiredFormat);
            String formatedDate = requiredSimpleDateFormat.format(currentSimpleDateFormat.parse(date));
            return formatedDate;
        } catch (Exception ex) {
            Log.e("Exception Date Convert Error==> ", "" + ex.toString());
        }
        return date;
    }

    public static boolean isNetworkAvailable(Context con) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            System.out.println("Network Working");
        } else {
            System.out.println("\n\n\n\n\nNetwork Not Working..... :(........................................");
        }
        // Only tests that an active network entry exists; its connected state is not checked.
        return activeNetworkInfo != null;
    }

}
