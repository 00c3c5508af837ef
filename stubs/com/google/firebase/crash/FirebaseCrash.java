/*
 * Stand-in for Firebase Crash Reporting, which is not used here: a report only goes to the log.
 */
package com.google.firebase.crash;

import android.util.Log;

public final class FirebaseCrash {
    public static void report(Throwable throwable) {
        Log.w("FirebaseCrash", "report", throwable);
    }
}
