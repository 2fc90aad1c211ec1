// Plain stand-in for the Facebook Audience Network SDK: no ad is ever available.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Answers with onError (no fill) on the main looper. */
    public void loadAd() {
        final InterstitialAdListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(InterstitialAd.this, new AdError("No fill"));
            }
        });
    }

    public boolean show() {
        return false;
    }
}
