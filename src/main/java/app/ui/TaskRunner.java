/*
 * Runs one of seven unrelated tasks, chosen by kind, against the input given at construction, and
 * casts the input to whatever type that branch needs. The tasks are a float span, a packed size, a
 * view lookup, a call on the input, analytics logging, choosing a splash helper, and reading the
 * app's package info. An input of the wrong type for the kind fails with ClassCastException.
 */
package app.ui;

import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import base.Pair;
import base.Unit;
import analytics.Analytics;
import functions.Provider;
import geometry.IntRect;
import geometry.PackedSize;
import reflect.KProperty;
import compat.PackageFlags;
import packages.PackageInfoProvider;
import splash.Api33Helper;
import splash.FallbackHelper;
import splash.ManufacturerHelper;
import com.zipoapps.premiumhelper.ui.splash.PHSplashActivity;
import purchases.offers.OffersPerformance;
import logging.AppLogger;
import premium.ui.PremiumActivity;
import bundle.BundleUtils;

public final class TaskRunner implements Provider {
    public final int kind;
    public final Object input;

    /**
     * The parameters take the input first and then the kind, the reverse of the field order.
     */
    public TaskRunner(Object input, int kind) {
        this.kind = kind;
        this.input = input;
    }

    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                Bounds bounds = (Bounds) this.input;
                // The span is max minus min, narrowed to float; a range from 2 to 10 gives 8.0.
                return (float) (bounds.range.getMax() - bounds.range.getMin());
            }
            case 1: {
                IntRect rect = (IntRect) this.input;
                // Packs x into the high and y into the low 32 bits
                long packed = (long) rect.x << 32 | rect.y & 4294967295L;
                return new PackedSize(packed);
            }
            case 2: {
                int marker = PremiumActivity.marker;
                PremiumActivity activity = (PremiumActivity) this.input;
                // findViewById returns null if no view with that id is in the activity's
                // hierarchy.
                TextView textView = (TextView) activity.findViewById(2131363756);
                return textView;
            }
            case 3:
                return ((androidx.compose.runtime.a_2) this.input).O();
            case 4: {
                Bundle[] bundles = new Bundle[1];
                Pair[] pairs = new Pair[6];
                OffersPerformance performance = (OffersPerformance) this.input;
                // Each duration comes from a start and end pair through calculateDuration. The six
                // pairs are bundled, logged under a fixed tag and sent as one event.
                Long loadingTime = performance.calculateDuration(performance.startTime, performance.endTime);
                pairs[0] = new Pair<>("offers_loading_time", loadingTime);
                String cacheHit = performance.booleanToString(performance.cacheHit);
                pairs[1] = new Pair<>("offers_cache_hit", cacheHit);
                String screenName = performance.screenName;
                pairs[2] = new Pair<>("screen_name", screenName);
                Long updateTime = performance.calculateDuration(performance.updateStart, performance.updateEnd);
                pairs[3] = new Pair<>("update_offers_cache_time", updateTime);
                String failedSkus = performance.listToCsv(performance.failedSkus);
                pairs[4] = new Pair<>("failed_skus", failedSkus);
                String cachePrepared = performance.booleanToString(performance.cachePrepared);
                pairs[5] = new Pair<>("cache_prepared", cachePrepared);
                Bundle bundle = bundles[0] = BundleUtils.bundleOf(pairs);
                AppLogger.Tree tree = AppLogger.INSTANCE;
                tree.setTag("PurchasesTracker");
                tree.log(bundle.toString());
                Analytics analytics = com.zipoapps.premiumhelper.e_2.a_2.a().m;
                analytics.logEvent(analytics.createEvent("Performance_offers", false, bundles));
                return Unit.INSTANCE;
            }
            case 5: {
                KProperty<Object>[] properties = PHSplashActivity.h;
                int sdkInt = Build.VERSION.SDK_INT;
                // This holds 1 only on API 31 or 32, and 0 otherwise.
                int isApi31Or32 = (sdkInt == 31 ? 1 : 0) | (sdkInt == 32 ? 1 : 0);
                boolean isXiaomi = "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
                PHSplashActivity activity = (PHSplashActivity) this.input;
                // The checks run in order, so the manufacturer match wins even on API 33 or later,
                // while a non-matching device on API 30 gets FallbackHelper.
                return isXiaomi ? new ManufacturerHelper(activity)
                        : sdkInt >= 33 ? new Api33Helper(activity)
                        : isApi31Or32 != 0 ? new ManufacturerHelper(activity) : new FallbackHelper(activity);
            }
            default: {
                int sdkInt = Build.VERSION.SDK_INT;
                PackageInfoProvider provider = (PackageInfoProvider) this.input;
                try {
                    // API 33 and later take their flags from PackageFlags.getFlags(), and older
                    // versions use a fixed int.
                    if (sdkInt >= 33) {
                        return provider.context.getPackageManager().getPackageInfo(provider.context.getPackageName(), PackageFlags.getFlags());
                    } else {
                        return provider.context.getPackageManager().getPackageInfo(provider.context.getPackageName(), 4100);
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is. The
        // declared return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
