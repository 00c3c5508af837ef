/*
 * Packs a case number, a target and an argument into one Runnable, so a single class can carry
 * many unrelated deferred calls to an executor. run() casts target and argument to the types that
 * case expects and makes exactly that one call. Each caller must pair the number with matching
 * object types, or run() fails with ClassCastException. Any number outside 0 to 8, negative ones
 * included, reaches the default case. For example, CameraDeviceCompat's callback passes 0, itself
 * and the closed device, so run() forwards onClosed to the wrapped callback.
 */
package app.camera.internal;

import android.hardware.camera2.CameraDevice;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;

import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.vungle.ads.internal.load.c_2$b;

import events.ExceptionRelay;

import components.PendingList;

import results.ResultEvent;

import callbacks.ResultCallback;

import providers.ResultFuture;

import adevents.AdLoadEvent;

import work.WorkerHolder;

import futures.FutureResult;
import futures.ProgressState;

import mediautil.DeviceInfo;

import playback.PlayerEngine;

import yads.dd0;
import yads.j5_2;
import yads.mx0;
import yads.vk2;

/** Runs one of several deferred actions, selected by {@code what}, on {@code target} with {@code argument}. */
public final class DispatchRunnable implements Runnable {
    public final Object argument;
    public final Object target;
    /**
     * Chooses the branch in run(); like target and argument it is final, so a given instance
     * always repeats the same call.
     */
    public final int what;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.what) {
            // Forwards a device-closed event from ExecutingStateCallback to the callback it wraps.
            case 0:
                ((CameraDeviceCompat.ExecutingStateCallback) this.target).callback.onClosed((CameraDevice) this.argument);
                return;
            case 1:
                ExceptionRelay exceptionRelay = (ExceptionRelay) this.target;
                int i = DeviceInfo.infoValue;
                PlayerEngine.PlayerComponentHost host = exceptionRelay.host;
                Exception exc = (Exception) this.argument;
                // The exception is handed to the error sink of the owner reached through the
                // relay's host, not rethrown.
                host.owner.errorSink.report(exc);
                return;
            case 2:
                PendingList pendingList = (PendingList) this.target;
                ResultFuture resultFuture = (ResultFuture) this.argument;
                // Holding the list's monitor makes the null check and the add a single step for
                // any other code that locks the same object. While results is null the future
                // itself is queued in pending; once results exists, the future's value is fetched
                // with get() and appended instead.
                synchronized (pendingList) {
                    if (pendingList.results == null) {
                        pendingList.pending.add(resultFuture);
                    } else {
                        pendingList.results.add(resultFuture.get());
                    }
                }
                return;
            case 3:
                ResultEvent resultEvent = (ResultEvent) this.argument;
                ((ResultCallback) this.target).onResult(resultEvent);
                return;
            case 4:
                ImageViewUtils.d((Uri) this.argument, (ImageView) this.target);
                return;
            case 5:
                AdLoadEvent adLoadEvent = (AdLoadEvent) this.argument;
                c_2$b.b((com.vungle.ads.internal.load.c_2) this.target, adLoadEvent);
                return;
            case 6:
                com.vungle.ads.internal.ui.e_2.j((com.vungle.ads.internal.ui.e_2) this.target, (WebView) this.argument);
                return;
            case 7:
                WorkerHolder workerHolder = (WorkerHolder) this.target;
                FutureResult futureResult = (FutureResult) this.argument;
                // A cancelled worker state cancels the future, with interruption allowed, instead
                // of linking it to the worker's foreground-info request.
                if (workerHolder.state.current instanceof ProgressState.CancelledState) {
                    futureResult.cancel(true);
                    return;
                }
                // Otherwise the future is set to follow the result of getForegroundInfoAsync.
                futureResult.setFuture(workerHolder.worker.getForegroundInfoAsync());
                return;
            case 8:
                ((dd0) this.target).b((mx0) this.argument);
                return;
            default:
                // Also reached by every number not matched above, so a wrong number surfaces here
                // as a failed cast.
                vk2.a((vk2) this.target, (j5_2) this.argument);
                return;
        }
    }

    public DispatchRunnable(int i, Object obj, Object obj2) {
        this.what = i;
        this.target = obj;
        this.argument = obj2;
    }
}
