// Stand-in for Google Mobile Ads (not served by any registry reached here): the ad events a screen may hear.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
