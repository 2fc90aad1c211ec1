// Plain stand-in for the Facebook Audience Network SDK: no ad is ever available.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty banner view. No listener can be set, so a load reports nothing. */
public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }
}
