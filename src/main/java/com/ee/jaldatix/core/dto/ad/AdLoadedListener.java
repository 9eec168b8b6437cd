/*
 * Takes a loaded ad list, stores it through AdManager.setAds and then calls onLoadCompleted, which
 * only logs here; a null list is ignored and any exception is printed.
 */
package com.ee.jaldatix.core.dto.ad;

import android.util.Log;

import java.util.List;

public class AdLoadedListener {

    public void onAdLoaded(List<AdDTO> ad) {
        try {
            if (ad != null) {
                Log.d("AdLoadedListener", "ONADLOADED: "+ad.size());
                AdManager.setAds(ad);
                onLoadCompleted();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onLoadCompleted() {
        Log.d("AdLoadedListener", "ONLOADCOMPLETED");
        return;
    }

}
