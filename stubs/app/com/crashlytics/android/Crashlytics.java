/*
 * Stand-in for the Crashlytics crash-report service, which is not rebuilt here: a reported
 * exception goes to the device log.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "non-fatal exception", throwable);
    }
}
