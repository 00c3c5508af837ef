/*
 * Holds two static helpers; one queries the reason of an ApplicationExitInfo.
 */
package app.ads2;

import android.app.ApplicationExitInfo;

public final class ExitReasonHelper {

    public static void readExitReason(ApplicationExitInfo info) {
        info.getReason();
    }

    public static void doNothing() {
    }
}
