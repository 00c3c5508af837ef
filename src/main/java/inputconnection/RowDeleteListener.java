/*
 * One class implements many unrelated callback interfaces, and every method casts the stored owner
 * to the type its interface expects. Only attachCompleter and convert read kind; every other
 * method ignores it. Each instance must therefore be built with an owner whose type matches the
 * interface it is called through, or the call fails with ClassCastException.
 * ContentCommitConnection, for instance, relies on the owner being a CommitTarget. The most
 * involved path is attachCompleter with kind 1. It stops the lifecycle, then starts or reuses a
 * shared release of all registered sessions under the registry lock, and completes the completer
 * through a listener once that release finishes.
 */
package inputconnection;

import app.camera.internal.CallbackDispatchRunnable;

import core.CompletionRunnable;
import core.ShutdownTask;

import app.serialization.BackgroundExecutor;

import functions.Invoker;

import app.accounts.ui.RowViewHolder;

import com.applovin.impl.h5_2;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders.CompleteReconciliationActivity;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.yandex.div.core.view2.divs.tabs.DivTabsAdapter;
import com.yandex.div.internal.widget.tabs.BaseDivTabbedCardUi;

import player.PlayerCore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import scaling.ClampedScaler;
import scaling.Scaler;

import mediautil.ListenerSet;

import cameras.SessionKey;
import cameras.SessionRegistry;

import playback.PlaybackState;

import release.ReleaseResolver;

import transforms.ResultHolder;
import transforms.Transform;

import actions.ListenerAction;

import pending.PendingResult;

import yads.ac2;
import yads.bw0;
import yads.ik1;
import yads.mx0;
import yads.qp;
import yads.vk1;
import yads.wk1;
import yads.yf3;

import completer.FutureSource;

import availability.AvailabilityFetcher;

import ranges.Interpolation;

/** Shared implementation of several callback interfaces; {@code kind} selects the behavior where it differs. */
public final class RowDeleteListener implements FutureSource.Resolver, Continuation, BaseDivTabbedCardUi.Input, ListenerAction, Transform, Scaler, qp, vk1, ac2, ListenerSet.Event {
    /**
     * Read only by attachCompleter (1 versus anything else) and convert (4 versus anything else).
     */
    public final int kind;
    public final Object owner;

    public RowDeleteListener(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    @Override // com.google.android.gms.tasks.Continuation
    public Object then(Task task) {
        ((Runnable) this.owner).run();
        return Tasks.forResult(null);
    }

    @Override // completer.FutureSource.Resolver
    public Object attachCompleter(FutureSource.Completer completer) {
        // Kind 1 performs a shutdown; every other kind schedules an availability fetch.
        switch (this.kind) {
            case 1: {
                ShutdownTask shutdownTask = (ShutdownTask) this.owner;
                // The lifecycle is stopped before any session is released.
                shutdownTask.lifecycle.stop();
                SessionRegistry registry = shutdownTask.registry;
                Object lock = registry.lock;
                PendingResult pendingResult;
                synchronized (lock) {
                    // With no sessions, a release future still pending from an earlier shutdown is
                    // reused; otherwise an immediate empty result lets the listener below fire at
                    // once.
                    if (registry.sessions.isEmpty()) {
                        pendingResult = registry.releaseFuture;
                        if (pendingResult == null) {
                            pendingResult = ResultHolder.ImmediateResult.EMPTY;
                        }
                    } else {
                        FutureSource.SafeFuture releaseFuture = registry.releaseFuture;
                        // The release future is created only once and kept in the registry, so
                        // repeated shutdowns during one release share it.
                        if (releaseFuture == null) {
                            releaseFuture = FutureSource.getFuture(new ReleaseResolver(registry, 1));
                            registry.releaseFuture = releaseFuture;
                        }
                        // Each session is copied into releasing and gets a listener on its own
                        // release that runs on the background executor. Clearing the map
                        // afterwards lets a later call take the empty branch. For two sessions,
                        // releasing gains both, two listeners are added, sessions ends empty, and
                        // the shared future is returned.
                        registry.releasing.addAll(registry.sessions.values());
                        for (SessionKey sessionKey : (Collection<SessionKey>) registry.sessions.values()) {
                            sessionKey.release().addListener(new CallbackDispatchRunnable(3, registry, sessionKey), BackgroundExecutor.instance());
                        }
                        registry.sessions.clear();
                        pendingResult = releaseFuture;
                    }
                }
                // The completer is handled by a CompletionRunnable on the shutdown task's executor
                // once the chosen result finishes, after the lock has been released.
                pendingResult.addListener(new CompletionRunnable(0, shutdownTask, completer), shutdownTask.executor);
                return "CameraX shutdownInternal";
            }
            default: {
                AvailabilityFetcher availabilityFetcher = (AvailabilityFetcher) this.owner;
                // The completer goes to CompletionRunnable case 7, run on the fetcher's own
                // executor.
                availabilityFetcher.executor.execute(new CompletionRunnable(7, availabilityFetcher, completer));
                return "FetchData for CameraAvailability";
            }
        }
    }

    @Override // actions.ListenerAction
    public Object convert(Object obj) {
        // Kind 4 and every other kind call different static helpers, both with the owner and the
        // argument cast to h5_2.
        switch (this.kind) {
            case 4:
                return com.applovin.impl.sdk.ad.b_2.E((com.applovin.impl.sdk.ad.b_2) this.owner, (h5_2) obj);
            default:
                return AppLovinNativeAdImpl.u((AppLovinNativeAdImpl) this.owner, (h5_2) obj);
        }
    }

    @Override // com.yandex.div.internal.widget.tabs.BaseDivTabbedCardUi.Input
    public List getTabs() {
        // The owner must be an ArrayList here.
        return DivTabsAdapter.c((ArrayList) this.owner);
    }

    @Override
    public int a(Object obj) {
        return wk1.a((mx0) this.owner, (ik1) obj);
    }

    @Override // scaling.Scaler
    public double scale(double d) {
        ClampedScaler clampedScaler = (ClampedScaler) this.owner;
        // The inner scaler's output is passed to Interpolation.lerp together with the stored lower
        // and upper bounds.
        return Interpolation.lerp(clampedScaler.scaler.scale(d), clampedScaler.lower, clampedScaler.upper);
    }

    @Override // mediautil.ListenerSet.Event
    public void invoke(Object obj) {
        PlayerCore.Listener listener = (PlayerCore.Listener) obj;
        PlaybackState playbackState = (PlaybackState) this.owner;
        boolean isLoading = playbackState.isLoading;
        // Each listener is told the loading flag that the owner playback state holds at the moment
        // of the call.
        listener.onIsLoadingChanged(playbackState.isLoading);
    }

    @Override
    public void a() {
        yf3.a((yf3) this.owner);
    }

    @Override // transforms.Transform
    public PendingResult apply(Object obj) {
        // The owner's result is cast, so the Invoker must return a PendingResult for any input
        // passed here.
        return (PendingResult) ((Invoker) this.owner).invoke(obj);
    }

    @Override
    public long a(long j) {
        return ((bw0) this.owner).a(j);
    }

    // resetTab (the reconciliation's statement row remove button) moved to extenders.StatementRowResetListener
}
