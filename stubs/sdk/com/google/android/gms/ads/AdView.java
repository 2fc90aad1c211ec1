// Plain stand-in for the Google Mobile Ads SDK: no ad is ever available.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** An empty banner view. No listener can be set, so a load reports nothing. */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }
}
