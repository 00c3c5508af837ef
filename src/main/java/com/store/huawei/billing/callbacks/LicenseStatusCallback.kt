package com.store.huawei.billing.callbacks

import com.welrotor.diamondcoming.huaweicheckoutmodule.fragments.PremiumFragment

/** The licence server's answer for the Huawei purchases: premium with its order, or free. */
class LicenseStatusCallback(private val fragment: PremiumFragment) {

    fun onStatus(premium: Boolean, orderId: String?) {
        if (premium && orderId != null) fragment.savePremiumLicense(orderId) else fragment.saveFreeLicense()
    }
}
