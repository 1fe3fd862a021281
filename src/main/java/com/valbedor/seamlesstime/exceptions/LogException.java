/*
 * Prints a caught exception's stack trace and also sends it to Crashlytics as a non-fatal report.
 */
package com.valbedor.seamlesstime.exceptions;

import com.crashlytics.android.Crashlytics;

public class LogException {
    public static void perform(Exception e) {
        e.printStackTrace();
        Crashlytics.logException(e);
    }
}
