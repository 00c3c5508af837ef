/*
 * Selects behaviour with `kind`: attaching a completer either saves it for surface recreation or
 * schedules a zoom change, and `invoke` forwards to `kb0.a` or `kb0.b`. `then` handles the result
 * of a connection task: it opens the HTTP connection and, on status 200, marks the client state
 * and starts reading the stream. In `finally` it decides whether to retry, report a server error
 * or do nothing. It then clears the connection fields and returns a completed null task.
 */
package app.core;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.callbacks.ImportSession;
import app.camera2.ZoomController;
import app.concurrent.FutureAdapter;
import app.editing.EntryUpdateCallback;
import app.importcsv.dialog.EditEntryDialog;
import app.importcsv.dialog.TransactionEditDialog;
import app.importcsv.ui.TransactionAdapter;
import app.model.json.TransactionRow;
import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;
import app.values.ZoomValue;
import app.zoom.ZoomTask;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.supports.importcsv.CSVEditActivity;
import com.google.android.gms.common.util.Clock;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigServerException;
import com.google.firebase.remoteconfig.internal.d_2;
import com.google.firebase.remoteconfig.internal.e_2;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import yads.af_2;
import yads.hm1;
import yads.jm1;
import yads.kb0;
import yads.mf1;
import yads.ye_2;

public final class MultiActionHandler implements FutureAdapter.Resolver, mf1, Continuation {
    public final int kind;
    public final Object target;
    public final Object extra;

    public MultiActionHandler(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override // app.concurrent.FutureAdapter.Resolver
    public final Object attachCompleter(FutureAdapter.Completer completer) {
        // Kind 0 leaves the completer in the caller's AtomicReference to be resolved later, and
        // the tag includes the request's hash code. Any other kind gives the completer to a
        // ZoomTask, which resolves it on the zoom controller's executor.
        switch (this.kind) {
            case 0:
                OutputConfiguration surfaceRequest = (OutputConfiguration) this.target;
                surfaceRequest.getClass();
                ((AtomicReference) this.extra).set(completer);
                return "SurfaceRequest-surface-recreation(" + surfaceRequest.hashCode() + ")";
            default:
                ZoomController zoomController = (ZoomController) this.target;
                zoomController.getClass();
                zoomController.executor.execute(new ZoomTask(zoomController, completer, (ZoomValue) this.extra, 5));
                return "setZoomRatio";
        }
    }

    @Override // yads.mf1
    public final void invoke(Object obj) {
        ye_2 receiver = (ye_2) this.target;
        // Only kind 1 uses `kb0.a`; kind 0 and every other value go to `kb0.b` with an `hm1`
        // argument.
        switch (this.kind) {
            case 1:
                kb0.a(receiver, (jm1) this.extra, (af_2) obj);
                return;
            default:
                kb0.b(receiver, (hm1) this.extra, (af_2) obj);
                return;
        }
    }

    // onItemClick (the import's rows) is supports.importcsv.CsvRowTapListener

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) throws Exception {
        final Task task2 = (Task) this.extra;
        final d_2 realtimeClient = (d_2) this.target;
        final Clock clock = realtimeClient.p;
        InputStream inputStream = null;
        InputStream errorStream = null;
        Integer responseCode = null;
        try {
            // A failed connection task is turned into an IOException, so it goes through the same
            // catch and retry logic as an I/O failure while reading.
            if (!task2.isSuccessful()) {
                throw new IOException(task2.getException());
            }
            realtimeClient.f = (HttpURLConnection) task2.getResult();
            inputStream = realtimeClient.f.getInputStream();
            errorStream = realtimeClient.f.getErrorStream();
            responseCode = realtimeClient.f.getResponseCode();
            // Only status 200 sets state 8 and starts the stream reader. Any other status falls
            // through to `finally` with `responseCode` set.
            if (responseCode == 200) {
                synchronized (realtimeClient) {
                    realtimeClient.c = 8;
                }
                realtimeClient.q.e(0, e_2.f);
                (realtimeClient.g = realtimeClient.j(realtimeClient.f)).c();
            }
        } catch (IOException e) {
            // When `e` is set the failure is not logged; the state is just set to 8.
            if (realtimeClient.e) {
                synchronized (realtimeClient) {
                    realtimeClient.c = 8;
                }
            } else {
                Log.d("FirebaseRemoteConfig", "Exception connecting to real-time RC backend. Retrying the connection...", e);
            }
        } finally {
            // The streams are closed and `b` is cleared before the retry decision, whatever
            // happened above.
            realtimeClient.b(inputStream, errorStream);
            synchronized (realtimeClient) {
                realtimeClient.b = false;
            }
            // Retry unless in the background or the server answered with a non-retryable status
            boolean retry = !(realtimeClient.e || responseCode != null && !d_2.d(responseCode));
            if (retry) {
                realtimeClient.k(new Date(clock.currentTimeMillis()));
            }
            // After a retry or a 200, `h()` runs. Without one, a known status is reported to `g`
            // as a server exception; a 403 uses text read from the error stream as its detail.
            // With no status and `e` set, nothing is reported.
            if (retry || responseCode != null && responseCode.intValue() == 200) {
                realtimeClient.h();
            } else if (responseCode != null) {
                String message = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d", responseCode);
                String detail = responseCode.intValue() == 403 ? d_2.f(realtimeClient.f.getErrorStream()) : message;
                FirebaseRemoteConfigException.Code code = FirebaseRemoteConfigException.Code.UNKNOWN;
                realtimeClient.g(new FirebaseRemoteConfigServerException(responseCode, detail, code));
            }
        }
        // These fields are cleared only after `finally`, and only when no exception escapes the
        // try block.
        realtimeClient.f = null;
        realtimeClient.g = null;
        return Tasks.forResult(null);
    }
}
