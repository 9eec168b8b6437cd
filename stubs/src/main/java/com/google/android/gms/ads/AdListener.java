// Stand-in for Google Mobile Ads (com.google.android.gms.ads): an ad service that is not rebuilt
// (the served version lacks the members the code uses). Ads never load. Only the members called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
