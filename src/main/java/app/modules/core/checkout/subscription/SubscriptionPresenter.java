/*
 * Asks the Huawei billing repository for the user's in-app subscriptions and keeps the list it
 * reports, and opens the store's subscription page for a product. Both methods cast the view to an
 * Activity, so the view must be one.
 */
package app.modules.core.checkout.subscription;

import android.app.Activity;

import app.modules.core.checkout.IapHelper;

import com.huawei.hms.iap.IapClient;
import com.store.huawei.billing.repository.HuaweiBillingRepository;

import java.util.ArrayList;

/** The subscription screen's presenter: the user's subscriptions, as the Huawei store reports them, and its subscription page. */
public class SubscriptionPresenter extends BasePresenter {
    public ArrayList<String> subscriptions = new ArrayList<>();

    public SubscriptionPresenter(SubscriptionView view) {
        super(view);
    }

    public void refreshSubscriptions() {
        HuaweiBillingRepository repository = new HuaweiBillingRepository((Activity) view);
        // The listener replaces the whole list with what the repository reports; until it reports,
        // the field keeps its earlier contents.
        repository.setSetPurchasesListener(purchases -> subscriptions = purchases);
        repository.queryPurchases(null, IapClient.PriceType.IN_APP_SUBSCRIPTION);
    }

    public void manageSubscription(String productId) {
        IapHelper.showSubscription((Activity) view, productId);
    }
}
