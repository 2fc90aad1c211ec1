// Plain stand-in for Google Play services: it is always reported as available.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
