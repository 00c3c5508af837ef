/*
 * Lists the subscription products and handles what comes back from a purchase. onCreate shows a
 * progress bar, stores a new SubscriptionPresenter in presenter, asks IapHelper for product info
 * of type 2 for the four IDs in productIds with a ProductInfoCallback on that presenter, and then
 * refreshes subscriptions. displayProducts fills one card per known product ID, found through
 * findProductView, and then swaps the progress bar for the content. onActivityResult handles
 * request code 4002: it verifies the signed purchase data, checks that the subscription is valid,
 * and then either refreshes subscriptions or shows a cancel or failure toast.
 */
package com.welrotor.diamondcoming.huaweicheckoutmodule.subscription;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welrotor.diamondcoming.isavemoney.R;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.PurchaseResultInfo;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

import app.modules.core.checkout.IapHelper;
import app.modules.core.checkout.subscription.BasePresenter;
import app.modules.core.checkout.subscription.ProductInfoCallback;
import app.modules.core.checkout.subscription.SubscriptionPresenter;
import app.modules.core.checkout.subscription.SubscriptionView;

public class SubscriptionActivity extends Activity implements SubscriptionView {
    /**
     * The order matters because findProductView maps indexes 0 to 3 onto the four cards, and
     * onCreate sends the same array, as a list, as the product query.
     */
    public static final String[] productIds = {"app.isavemoney.subscription", "demosub102", "demosub201", "demosub202"};

    public BasePresenter presenter;

    /**
     * Returns null for a null ID or any ID not in productIds. For example, "demosub201" equals
     * productIds[2], so index 2 selects service_two_product_one.
     */
    public final View findProductView(String productId) {
        int index = -1;
        if (productIds[0].equals(productId)) {
            index = 0;
        }
        if (productIds[1].equals(productId)) {
            index = 1;
        }
        if (productIds[2].equals(productId)) {
            index = 2;
        }
        if (productIds[3].equals(productId)) {
            index = 3;
        }
        switch (index) {
            case 0:
                return findViewById(R.id.service_one_product_one);
            case 1:
                return findViewById(R.id.service_one_product_two);
            case 2:
                return findViewById(R.id.service_two_product_one);
            case 3:
                return findViewById(R.id.service_two_product_two);
            default:
                return null;
        }
    }

    /**
     * A null list shows an error toast and returns early, so the progress bar stays visible and
     * the content stays hidden. Products whose ID has no card are skipped, and a card with no
     * matching product keeps its layout text, even when the list is empty.
     */
    public void displayProducts(List<ProductInfo> productInfoList) {
        if (productInfoList == null) {
            Toast.makeText(this, R.string.external_error, Toast.LENGTH_SHORT).show();
            return;
        }

        for (ProductInfo productInfo : productInfoList) {
            View productContainer = findProductView(productInfo.getProductId());
            if (productContainer != null) {
                TextView productNameTv = productContainer.findViewById(R.id.product_name);
                TextView productDescTv = productContainer.findViewById(R.id.product_desc);
                TextView productPriceTv = productContainer.findViewById(R.id.price);
                productNameTv.setText(productInfo.getProductName());
                productDescTv.setText(productInfo.getProductDesc());
                productPriceTv.setText(productInfo.getPrice());
            }
        }

        findViewById(R.id.progressBar).setVisibility(View.GONE);
        findViewById(R.id.content).setVisibility(View.VISIBLE);
    }

    /**
     * The cast holds because onCreate always stores a SubscriptionPresenter in presenter.
     */
    public void manageSubscription(View view){
        ((SubscriptionPresenter) presenter).manageSubscription("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes get only the superclass call. purchaseResult starts at -1 and stays
        // there on a null result, a failed signature check, a JSON error or an invalid
        // subscription, and each of these ends in the pay_fail toast.
        if (requestCode == 4002) {
            int purchaseResult = -1;
            if (resultCode == RESULT_OK) {
                PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(this).parsePurchaseResultInfoFromIntent(data);
                if (purchaseResultInfo == null) {
                    Log.e("SubscriptionUtils", "PurchaseResultInfo is null");
                } else {
                    int returnCode = purchaseResultInfo.getReturnCode();
                    String errMsg = purchaseResultInfo.getErrMsg();
                    switch (returnCode) {
                        case 0:
                            // The purchase data is parsed only when verifySignature accepts its
                            // signature against the embedded string passed as the third argument.
                            boolean checkResult = IapHelper.verifySignature(purchaseResultInfo.getInAppPurchaseData(),
                                    purchaseResultInfo.getInAppDataSignature(), "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAye9jWd14EDcIEB+5/XdwOvlbbxT4BY56l78aixVOQhrCFFJ0Fjf1jyHD93xASnITQqIIjuHrTKWcDyCSI2aikfTie/n4Eph6eTPBKfadLsNXf6Q6QzG9xWBXqDD3SJPpkY7MVEAdVjE5SuBXuu4X4fvxWAqebWCPtVbqjd+a9YFxzAzrh3KsFDSUvw8YFw8MkzGC82lcO8RLHx5v+6NyNE73SysZDvZzkDhKTZfDLRWJzG3C+HGYVVoD46SXba+8VxcwAMIxLtrYbqg0sP5HVGyeJ44pXrERK+VjXbfjIa0tr4wplFUKJO35dcg6pcXNX93P1gHHfd9ehToOeqX6FPhyJ9o+8X6uYrXvmwq9gMNEOFfvyN7LWSUaCyGIWrLLEzkYBFuma0EB/cm1XNILVFrfqQPYoKN88dug2fSMqZjw1l+8xeDEScLAxrzl298E1f3MrZ/69zCNbMD5SE/HSmuZ248X8HVmrddUEnIodyCSb3aqcYNLvLzTVBV/pobLAgMBAAE=");
                            if (checkResult) {
                                try {
                                    InAppPurchaseData purchaseDetail = new InAppPurchaseData(purchaseResultInfo.getInAppPurchaseData());
                                    // Only a valid subscription sets purchaseResult to 0. A
                                    // verified but invalid one falls through to pay_fail.
                                    if (purchaseDetail.isSubValid()) {
                                        purchaseResult = 0;
                                    }
                                } catch (JSONException e) {
                                    Log.e("SubscriptionUtils", "parse InAppPurchaseData JSONException", e);
                                }
                            } else {
                                Log.e("SubscriptionUtils", "check the data signature fail");
                            }
                            break;
                        // 60051 is logged as already owned but still ends in the pay_fail toast,
                        // since below only 0 and 60000 get their own outcome.
                        case 60051:
                            Log.w("SubscriptionUtils", "you have owned this product");
                            purchaseResult = 60051;
                            break;
                        // Any other code passes through unchanged. For example, returnCode 60000
                        // lands here, purchaseResult becomes 60000, and the cancel toast is shown
                        // instead of pay_fail.
                        default:
                            Log.e("SubscriptionUtils", "returnCode: " + returnCode + " , errMsg: " + errMsg);
                            purchaseResult = returnCode;

                    }
                }
                // Success refreshes subscriptions through the presenter and returns before the
                // failure toast is reached.
                if (purchaseResult == 0) {
                    Toast.makeText(this, R.string.pay_success, Toast.LENGTH_SHORT).show();
                    ((SubscriptionPresenter) presenter).refreshSubscriptions();
                    return;
                }
                if (60000 == purchaseResult) {
                    Toast.makeText(this, R.string.cancel, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(this, R.string.pay_fail, Toast.LENGTH_SHORT).show();
            } else {
                Log.i("SubscriptionActivity", "cancel subscribe");
                Toast.makeText(this, R.string.cancel, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        findViewById(R.id.content).setVisibility(View.INVISIBLE);

        List<String> productIdList = Arrays.asList(productIds);
        SubscriptionPresenter pres = new SubscriptionPresenter(this);
        // presenter is set before the query starts, so later calls to manageSubscription and
        // onActivityResult can cast and use it.
        presenter = pres;

        // 2 is the subscription product type
        IapHelper.obtainProductInfo(Iap.getIapClient((SubscriptionActivity) pres.view), productIdList, 2, new ProductInfoCallback(pres));

        pres.refreshSubscriptions();

    }
}
