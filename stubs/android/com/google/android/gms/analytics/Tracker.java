// Stand-in for Google Analytics (not served by any registry reached here): keeps each hit it is sent,
// with the screen name set at the time, instead of sending it anywhere.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {
    public final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();
    String screenName;

    public void setScreenName(String name) {
        screenName = name;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> copy = new HashMap<String, String>(hit);
        copy.put("&cd", screenName);
        sent.add(copy);
    }
}
