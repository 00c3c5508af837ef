/*
 * Runs one of several deferred tasks, chosen by kind, with action and target cast to what that
 * kind expects. Some kinds do real work: running a job and then releasing a latch, setting a
 * surface on a wrapper, completing a future with a session flag, and releasing a surface with its
 * texture. The other kinds forward the target to a listener or static helper.
 */
package app.camera.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.camera2.CameraCaptureSession;
import android.media.ImageWriter;
import android.view.Surface;
import android.webkit.WebView;

import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.impl.n2_2;
import com.applovin.impl.sdk.AppLovinError;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdLoadListener;
import com.applovin.impl.t2_2;

import device.CameraSession;
import device.ImageReleaseListener;

import dispatch.Action;

import fonts.FontLoader;

import java.util.concurrent.CountDownLatch;

import jobs.ThreadJob;

import lang.AdPayload;

import resolve.ResolvableFuture;

import support.ValueHolder;

import surface.SurfaceHolderHost;
import surface.SurfaceWrapper;

import yads.ok0;
import yads.pk0;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object action;
    public final Object target;

    public TaskRunnable(int kind, Object action, Object target) {
        this.kind = kind;
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // The casts below depend on kind, so the action and target must match the kind chosen at
        // construction.
        switch (this.kind) {
            case 0:
                ((CameraSessionCallbacks.SessionStateCallbackHolder) this.action).callback.onConfigured((CameraCaptureSession) this.target);
                return;
            case 1:
                ((Action) this.target).execute();
                return;
            case 2: {
                ThreadJob job = (ThreadJob) this.action;
                CountDownLatch latch = (CountDownLatch) this.target;
                // The latch is counted down in finally, so threads waiting on it are released even
                // if the job throws. The exception still propagates.
                try {
                    job.run();
                } finally {
                    latch.countDown();
                }
                return;
            }
            case 3:
                ((ImageReleaseListener) this.action).onImageReleased((ImageWriter) this.target);
                return;
            case 4: {
                Long loadTime = (Long) this.target;
                // The Long is passed as the object itself, so a null target reaches the helper as
                // null.
                MaxFullscreenAdImpl.n((MaxFullscreenAdImpl) this.action, loadTime);
                return;
            }
            case 5:
                com.applovin.impl.mediation.h_2.f((com.applovin.impl.mediation.h_2) this.action, (Activity) this.target);
                return;
            case 6:
                n2_2.e((n2_2) this.action, (Context) this.target);
                return;
            case 7:
                t2_2.c((AppLovinNativeAdLoadListener) this.action, (AppLovinError) this.target);
                return;
            case 8: {
                Object payload = this.target;
                com.vungle.ads.internal.n_2.a((com.vungle.ads.j_2) this.action, (AdPayload) payload);
                return;
            }
            case 9:
                com.vungle.ads.internal.ui.e_2.a((com.vungle.ads.internal.ui.e_2) this.action, (WebView) this.target);
                return;
            case 10: {
                // The wrapper is reached through the host's value holder, and the new surface
                // replaces its current one.
                ValueHolder holder = ((SurfaceHolderHost) this.action).valueHolder;
                Surface surface = (Surface) this.target;
                ((SurfaceWrapper) holder.value).setSurface(surface);
                return;
            }
            case 11: {
                Typeface typeface = (Typeface) this.target;
                ((FontLoader.Callback) this.action).onFontLoaded(typeface);
                return;
            }
            case 12:
                ((ok0) this.action).b((pk0) this.target);
                return;
            case 13: {
                // The session's flag is read when this runs, not when the runnable was created,
                // and may be null.
                Boolean flag = ((CameraSession) this.action).flag;
                ((ResolvableFuture.Completer) this.target).complete(flag);
                return;
            }
            default:
                ((Surface) this.action).release();
                ((SurfaceTexture) this.target).release();
                return;
        }
    }
}
