/*
 * Zero-argument task whose kind decides what receiver and argument hold. Kind 0 rebuilds an
 * outline, kind 1 sets a user property, and any other kind logs and sends a startup performance
 * event. Each branch returns Unit.
 */
package app.platform.helpers;

import android.os.Bundle;

import com.zipoapps.premiumhelper.performance.StartupPerformanceTracker;

import analytics.Analytics;
import core.Unit;
import functions.Provider;
import graphics.Shape;
import logging.AppLogger;
import nodes.LayoutHost;

public final class TaskRunner implements Provider {
    public final int kind;
    public final Object receiver;
    public final Object argument;

    public TaskRunner(int i, Object obj, Object obj2) {
        this.kind = i;
        this.receiver = obj;
        this.argument = obj2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                DateClickListener datePickerSpinnerView = (DateClickListener) this.receiver;
                Shape shape = datePickerSpinnerView.shape;
                LayoutHost calendarsWidget = (LayoutHost) this.argument;
                // The outline comes from the shape, using the host coordinator's current size and
                // layout direction with the host itself as the third argument. It is stored on the
                // receiver, not returned.
                datePickerSpinnerView.outline = shape.createOutline(calendarsWidget.coordinator.getSize(), calendarsWidget.getLayoutDirection(), calendarsWidget);
                return Unit.INSTANCE;
            // setUserProperty receives the argument string first and the fixed text second.
            case 1:
                ((Analytics) this.receiver).setUserProperty((String) this.argument, "user_status");
                return Unit.INSTANCE;
            default:
                StartupPerformanceTracker tracker = (StartupPerformanceTracker) this.receiver;
                StartupPerformanceTracker.StartupData data = (StartupPerformanceTracker.StartupData) this.argument;
                tracker.a = null;
                // The data becomes a bundle once, and that same bundle is both logged under the
                // PerformanceTracker tag and sent as the event's only payload.
                Bundle[] bundleArr = {data.toBundle()};
                AppLogger.Tree tree = AppLogger.tree;
                tree.tag("PerformanceTracker");
                tree.debug(bundleArr[0].toString());
                com.zipoapps.premiumhelper.e_2.L.getClass();
                Analytics analyticsClient = com.zipoapps.premiumhelper.e_2.a_2.a().m;
                analyticsClient.getClass();
                analyticsClient.sendEvent(analyticsClient.createEvent("Performance_initialization", false, bundleArr));
                return Unit.INSTANCE;
        }
    }
}
