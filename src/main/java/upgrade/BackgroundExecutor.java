package upgrade;

import android.app.Activity;
import android.content.Intent;

import com.pelrivel.checkoutmodule.UnlockFeaturesActivity;

/**
 * Offers the upgrade where a premium feature was asked for while premium is not bought: opens the
 * checkout's purchase page.
 */
public final class BackgroundExecutor {

    private BackgroundExecutor() {
    }

    public static void promptUpgrade(Activity activity) {
        activity.startActivity(new Intent(activity, UnlockFeaturesActivity.class));
    }

    public static void showUpgradeDialog(Activity activity) {
        promptUpgrade(activity);
    }
}
