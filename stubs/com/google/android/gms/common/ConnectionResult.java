/*
 * Stand-in for Google Play services' ConnectionResult, which no package registry serves: the
 * status code that GooglePlayServicesUtil answers.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
