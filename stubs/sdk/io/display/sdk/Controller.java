// Plain stand-in for the display.io SDK: no ad is ever available.
package io.display.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Controller {

    private static final Controller INSTANCE = new Controller();

    private EventListener eventListener;

    private Controller() {
    }

    public static Controller getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /** Answers with onNoAds(placementId) on the main looper. */
    public void showAd(Context context, final String placementId) {
        final EventListener l = eventListener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onNoAds(placementId);
            }
        });
    }
}
