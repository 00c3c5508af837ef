/*
 * Stand-in for the premium/ads helper SDK's Application base class, which is not served by any
 * registry. It only lets the app's Application start as a plain android.app.Application: no ads,
 * no remote config, no purchases.
 */
package com.zipoapps.premiumhelper;

import android.app.Application;

public class PremiumHelperApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PremiumHelper.getInstance().i.appConfig.context = this;
    }
}
