// Plain stand-in for the Facebook Audience Network SDK: no ad is ever available.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {

    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Answers with onError (no fill) on the main looper. */
    public void loadAd() {
        final AdListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(NativeAd.this, new AdError("No fill"));
            }
        });
    }

    public String getAdTitle() {
        return "";
    }

    public String getAdCallToAction() {
        return "";
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    /**
     * Unlike the SDK, this tracks no clicks or impressions on the view.
     */
    public void registerViewForInteraction(View view) {
    }

    public void destroy() {
    }

    /**
     * Unlike the SDK, this downloads no image into the ImageView.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public static class Image {
    }
}
