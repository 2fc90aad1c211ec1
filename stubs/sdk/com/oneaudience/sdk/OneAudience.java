// Plain stand-in for the OneAudience SDK: initialising does nothing.
package com.oneaudience.sdk;

import android.content.Context;

public class OneAudience {

    public static void init(Context context, String apiKey) {
    }
}
