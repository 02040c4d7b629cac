/*
 * Stand-in for the Google Mobile Ads AdListener: there is no ad network here. The callbacks the
 * project overrides, each a no-op by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
