/*
 * Stand-in for the licence server that checks the Huawei store's purchases, which is not
 * reachable here: with no purchase made, every check answers "free".
 */
package com.store.huawei.billing.license;

import android.content.Context;

import com.store.huawei.billing.callbacks.LicenseStatusCallback;

public final class LicenseApi {
    public static void requestHuawei(Context context, String purchasesJson, LicenseStatusCallback callback) {
        callback.onStatus(false, null);
    }
}
