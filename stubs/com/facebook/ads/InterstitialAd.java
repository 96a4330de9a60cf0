/*
 * Stand-in for the ad service's InterstitialAd: no network and no ad server. loadAd() serves a
 * blank placeholder ad, reported to the listener on the main thread; show() shows nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Returns whether a loaded ad was shown. */
    public boolean show() {
        boolean shown = loaded;
        loaded = false;
        return shown;
    }
}
