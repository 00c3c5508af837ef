/*
 * Runs one of several deferred view and session actions, chosen by kind, with target and view cast
 * to what that kind expects. Kind 2 passes a session key to a callback and sends any
 * ExecutionException or InterruptedException to the callback's error path instead. Kind 8 passes
 * an item count to a sort callback. The other kinds forward to a listener or static helper.
 */
package app.camera.internal;

import android.app.Activity;
import android.hardware.camera2.CameraCaptureSession;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.adapters.AppLovinAdapterAdViewListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

import java.util.concurrent.ExecutionException;

import session.SessionEventHandler;
import session.SessionHolder;

import sorting.SortCallback;

import util.ItemCounter;

import web.Loader;

import yads.g9_2;
import yads.ok0;
import yads.pk0;
import yads.tc1;
import yads.v02;
import yads.v22;

public final class ViewActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object view;

    public ViewActionRunnable(int kind, Object target, Object view) {
        this.kind = kind;
        this.target = target;
        this.view = view;
    }

    @Override
    public final void run() {
        // Any kind without its own case falls to the default, which expects the types cast there.
        switch (this.kind) {
            case 0:
                ((CameraSessionCallbacks.SessionStateCallbackHolder) this.target).callback.onReady((CameraCaptureSession) this.view);
                return;
            case 1:
                // The web view and loader callback are passed to a static bind helper. The
                // callback is not stored here.
                Loader.Callback.bind((WebView) this.target, (Loader.Callback) this.view);
                return;
            case 2: {
                SessionEventHandler.SessionEventCallback callback = (SessionEventHandler.SessionEventCallback) this.view;
                SessionHolder holder = (SessionHolder) this.target;
                try {
                    // keeps the checked catch clause below legal
                    if (false) {
                        throw (ExecutionException) null;
                    }
                    if (false) {
                        throw (InterruptedException) null;
                    }
                    // The key is read through the holder's session when this runs, so a replaced
                    // session is seen here.
                    callback.onSession(holder.session.key);
                } catch (ExecutionException | InterruptedException e) {
                    callback.onError(e);
                }
                return;
            }
            case 3:
                com.applovin.impl.adview.a_2.a((com.applovin.impl.adview.a_2) this.target, (MotionEvent) this.view);
                return;
            case 4:
                MaxFullscreenAdImpl.b_2.e((MaxFullscreenAdImpl.b_2) this.target, (MaxAd) this.view);
                return;
            case 5:
                com.applovin.impl.mediation.h_2.n((com.applovin.impl.mediation.h_2) this.target, (Activity) this.view);
                return;
            case 6:
                AppLovinAdServiceImpl.e((AppLovinAdLoadListener) this.target, (com.applovin.impl.sdk.ad.b_2) this.view);
                return;
            case 7:
                AppLovinAdapterAdViewListener.a((AppLovinAdapterAdViewListener) this.target, (AppLovinAd) this.view);
                return;
            case 8: {
                // The count is read from the counter at run time and passed on immediately.
                int count = ((ItemCounter) this.target).count();
                ((SortCallback) this.view).onSorted(count);
                return;
            }
            case 9:
                ((ok0) this.target).c((pk0) this.view);
                return;
            case 10:
                tc1.b((tc1) this.target, (g9_2) this.view);
                return;
            default:
                v02.a((v02) this.target, (v22) this.view);
                return;
        }
    }
}
