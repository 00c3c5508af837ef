/*
 * Routes five unrelated callbacks through one object that holds two untyped slots, `owner` and
 * `payload`, which each callback casts to the types it needs. An instance therefore works only for
 * the callback whose types match what it was built with, and any other callback fails with a
 * ClassCastException. The callbacks do different jobs: one stores a future completer and returns a
 * tag, one reports dropped events per key, one forwards to `kb0.b`, one finishes an intent task,
 * and one records a fetch outcome in shared preferences.
 */
package app.core;

import android.content.Intent;

import app.concurrent.FutureAdapter;
import app.metrics.DropReport;
import app.service.IntentTaskService;
import app.sync.SyncGuard;
import app.text.StringConcat;
import app.upload.EventUploader;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException;
import com.google.firebase.remoteconfig.internal.c_2;
import com.google.firebase.remoteconfig.internal.e_2;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import yads.af_2;
import yads.kb0;
import yads.mf1;
import yads.pa0;
import yads.ye_2;

public final class CallbackAdapter implements FutureAdapter.Resolver, SyncGuard.Section, mf1, OnCompleteListener, Continuation {
    public final Object owner;
    public final Object payload;

    public CallbackAdapter(Object owner, Object payload) {
        this.owner = owner;
        this.payload = payload;
    }

    @Override // app.concurrent.FutureAdapter.Resolver
    public final Object attachCompleter(FutureAdapter.Completer completer) {
        ((AtomicReference) this.owner).set(completer);
        // The returned string only labels the future; for a payload of "upload" it is
        // "upload-status".
        return StringConcat.build(new StringBuilder(), (String) this.payload, "-status");
    }

    @Override // app.sync.SyncGuard.Section
    public final Object execute() {
        EventUploader uploader = (EventUploader) this.owner;
        uploader.getClass();
        // Each map entry's integer value and key go to the metrics store under the INVALID_PAYLOD
        // reason, and an empty map records nothing.
        for (Map.Entry<String, Integer> entry : ((HashMap<String, Integer>) this.payload).entrySet()) {
            uploader.metricsStore.recordDroppedEvent(entry.getValue().intValue(), DropReport.Reason.INVALID_PAYLOD, entry.getKey());
        }
        return null;
    }

    @Override // yads.mf1
    public final void invoke(Object obj) {
        ye_2 receiver = (ye_2) this.owner;
        pa0 value = (pa0) this.payload;
        af_2 argument = (af_2) obj;
        kb0.b(receiver, value, argument);
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        IntentTaskService service = (IntentTaskService) this.owner;
        Intent intent = (Intent) this.payload;
        int i = IntentTaskService.counter;
        service.finishTask(intent);
    }

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        c_2 fetchHandler = (c_2) this.owner;
        Date date = (Date) this.payload;
        fetchHandler.getClass();
        // A successful task stores status -1 with the date's milliseconds, a throttling failure
        // stores 2, and any other failure stores 1. A failed task with a null exception writes
        // nothing. The task is returned unchanged, so its outcome passes down the chain.
        if (task.isSuccessful()) {
            e_2 metadata = fetchHandler.h;
            // The edits are made while holding `metadata.b`, so this status write cannot
            // interleave with other writers that use the same lock.
            synchronized (metadata.b) {
                metadata.a.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", date.getTime()).apply();
            }
        } else {
            Exception exception = task.getException();
            if (exception != null) {
                if (exception instanceof FirebaseRemoteConfigFetchThrottledException) {
                    e_2 metadata = fetchHandler.h;
                    synchronized (metadata.b) {
                        metadata.a.edit().putInt("last_fetch_status", 2).apply();
                    }
                } else {
                    e_2 metadata = fetchHandler.h;
                    synchronized (metadata.b) {
                        metadata.a.edit().putInt("last_fetch_status", 1).apply();
                    }
                }
            }
        }
        return task;
    }
}
