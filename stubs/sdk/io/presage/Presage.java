// Plain stand-in for the Ogury Presage SDK: no ad is ever found.
package io.presage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.presage.utils.IADHandler;

public class Presage {

    private static final Presage INSTANCE = new Presage();

    private Presage() {
    }

    public static Presage getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
    }

    public void setId(String id) {
    }

    public void start() {
    }

    /** Answers with onAdNotFound on the main looper. */
    public void adToServe(String type, final IADHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onAdNotFound();
            }
        });
    }
}
