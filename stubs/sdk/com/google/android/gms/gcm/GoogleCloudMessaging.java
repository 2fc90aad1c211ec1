// Plain stand-in for the Google Cloud Messaging SDK: only the token scope name.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
