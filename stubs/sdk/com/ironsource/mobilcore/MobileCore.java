// Plain stand-in for the MobileCore SDK: every ad unit fails to initialise.
package com.ironsource.mobilcore;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileCore {

    public enum AD_UNITS {
        INTERSTITIAL
    }

    public enum AD_UNIT_TRIGGER {
        MAIN_MENU
    }

    public enum LOG_TYPE {
        DEBUG
    }

    private static AdUnitEventListener listener;

    public static void setAdUnitEventListener(AdUnitEventListener l) {
        listener = l;
    }

    /** Answers with AD_UNIT_INIT_FAILED for each ad unit, on the main looper. */
    public static void init(Context context, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) {
        for (AD_UNITS adUnit : adUnits) {
            reportInitFailed(adUnit);
        }
    }

    /** Answers with AD_UNIT_INIT_FAILED on the main looper. */
    public static void loadAdUnit(AD_UNITS adUnit, AD_UNIT_TRIGGER trigger) {
        reportInitFailed(adUnit);
    }

    public static void showInterstitial(Activity activity, AD_UNIT_TRIGGER trigger, Object callback) {
    }

    private static void reportInitFailed(final AD_UNITS adUnit) {
        final AdUnitEventListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onAdUnitEvent(adUnit, AdUnitEventListener.EVENT_TYPE.AD_UNIT_INIT_FAILED);
            }
        });
    }
}
