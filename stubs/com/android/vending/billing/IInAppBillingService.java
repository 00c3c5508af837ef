/*
 * Stand-in for Google Play's retired in-app billing service (the IInAppBillingService AIDL interface,
 * API 3), which no registry serves and no Play Store here provides: the calls that the older checkout
 * screens make. A service is had only as a binder that holds one in this process; no such binder is
 * ever bound here, so asInterface answers null and the checkout finds no store (everything unpaid).
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    final class Stub {
        /** The service that the binder holds in this process, or null (no store bound). */
        public static IInAppBillingService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }
    }
}
