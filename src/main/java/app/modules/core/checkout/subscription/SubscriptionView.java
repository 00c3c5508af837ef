package app.modules.core.checkout.subscription;

import com.huawei.hms.iap.entity.ProductInfo;

import java.util.List;

/** The subscription screen as its presenter fills it: the store's products, or null when the store failed. */
public interface SubscriptionView {
    void displayProducts(List<ProductInfo> products);
}
