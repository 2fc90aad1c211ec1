// Plain stand-in for the Unity Ads SDK: it never initialises and no ad is ever ready.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED
    }

    /** Answers with onUnityAdsError on the main looper. */
    public static void initialize(Activity activity, String gameId, final IUnityAdsListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "Unity Ads is not available");
            }
        });
    }

    public static boolean isReady() {
        return false;
    }

    public static void show(Activity activity) {
    }
}
