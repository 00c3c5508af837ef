/*
 * Stand-in for the Huawei in-app purchases store's helper calls (HMS IAP), which the store is not
 * here to answer: a product query fails at once (the store lists nothing), the store's subscription
 * page can't be opened, and a purchase's data is verified for real against the store's public key
 * (with no data, nothing verifies).
 */
package app.modules.core.checkout;

import android.app.Activity;
import android.util.Base64;

import app.modules.core.checkout.subscription.ProductInfoCallback;

import com.huawei.hms.iap.IapClient;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

public final class IapHelper {
    private IapHelper() {
    }

    public static void obtainProductInfo(IapClient client, List<String> productIds, int priceType, ProductInfoCallback callback) {
        callback.onFail(new IllegalStateException("Huawei store not available"));
    }

    /** False: there is no store whose subscription page could open. */
    public static boolean showSubscription(Activity activity, String productId) {
        return false;
    }

    public static boolean verifySignature(String content, String sign, String publicKey) {
        if (content == null || sign == null || publicKey == null) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initVerify(key);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
