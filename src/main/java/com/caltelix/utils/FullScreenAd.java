/*
 * Keeps the context that each new interstitial ad needs.
 */
package com.caltelix.utils;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Builds an interstitial ad for a key and starts loading it.
 */
public class FullScreenAd {

    private Context context;

    public FullScreenAd(Context context) {
        this.context = context;
    }

    /**
     * Returns as soon as loading has started. Loading continues afterwards, so the returned ad may
     * not be ready to show yet.
     */
    public InterstitialAd requestNewInterstitial(String interestitialAdKey) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(interestitialAdKey);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }
}
