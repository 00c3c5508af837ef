/*
 * Stand-in for the Huawei in-app purchases store (HMS IAP and its billing repository), which is
 * not on this machine: hands out the client that finds nothing bought.
 */
package com.huawei.hms.iap;

import android.content.Context;

public final class Iap {
    public static IapClient getIapClient(Context context) {
        return new IapClient();
    }
}
