/*
 * Stand-in for the Google Ad Manager PublisherInterstitialAd: it behaves as the InterstitialAd
 * stand-in, so loadAd reports a failure to load and nothing is ever shown.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

public class PublisherInterstitialAd extends InterstitialAd {
    public PublisherInterstitialAd(Context context) {
        super(context);
    }
}
