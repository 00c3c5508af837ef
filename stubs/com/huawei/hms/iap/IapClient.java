/*
 * Stand-in for the Huawei in-app purchases store (HMS IAP and its billing repository), which is
 * not on this machine: the client reads every purchase result as cancelled.
 */
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hms.iap.entity.PurchaseResultInfo;

public class IapClient {
    public interface PriceType {
        int IN_APP_CONSUMABLE = 0;
        int IN_APP_NONCONSUMABLE = 1;
        int IN_APP_SUBSCRIPTION = 2;
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(PurchaseResultInfo.ORDER_STATE_CANCEL, "Huawei store not available");
    }
}
