package app.modules.core.checkout.subscription;

import com.huawei.hms.iap.entity.ProductInfo;

import java.util.List;

/** The store's answer to the product query: the products fill the screen; a failure shows as null. */
public class ProductInfoCallback {
    public final SubscriptionPresenter presenter;

    public ProductInfoCallback(SubscriptionPresenter presenter) {
        this.presenter = presenter;
    }

    public void onSuccess(List<ProductInfo> products) {
        presenter.view.displayProducts(products);
    }

    public void onFail(Exception e) {
        presenter.view.displayProducts(null);
    }
}
