/*
 * Stand-in for the Huawei in-app purchases store (HMS IAP and its billing repository), which is
 * not on this machine: the result of a purchase (always cancelled, with no data).
 */
package com.huawei.hms.iap.entity;

public class PurchaseResultInfo {
    /** HMS IAP's OrderStatusCode.ORDER_STATE_CANCEL. */
    public static final int ORDER_STATE_CANCEL = 60000;

    private final int returnCode;
    private final String errMsg;

    public PurchaseResultInfo(int returnCode, String errMsg) {
        this.returnCode = returnCode;
        this.errMsg = errMsg;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getInAppPurchaseData() {
        return null;
    }

    public String getInAppDataSignature() {
        return null;
    }
}
