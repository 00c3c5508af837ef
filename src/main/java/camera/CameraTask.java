/*
 * Runs one of eight actions chosen by kind. Each kind casts target and argument to the types it
 * expects, so a mismatched pair fails with ClassCastException when the task runs. Kinds 0, 4, 5
 * and 6 forward straight to static methods. The others do their work inline: passing a wrapped
 * Surface to a consumer, installing a provider once, and, by default, marking a named camera use
 * case inactive.
 */
package camera;

import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.core.d_2;
import androidx.camera.core.impl.y_2;

import capture.CameraController;

import com.applovin.impl.c3_2;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;

import consumers.ValueConsumer;

import deferred.DeferredProvider;

import inject.Deferred;
import inject.InstanceProvider;

import io.appmetrica.analytics.billing.impl.j_2;
import io.appmetrica.analytics.billinginterface.internal.ProductInfo;

import java.util.LinkedHashMap;
import java.util.Objects;

import observers.StateHolder;

import surfaces.SurfaceResult;

import yads.bw2;
import yads.nk3;
import yads.vk2;

public final class CameraTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public CameraTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                j_2.a((j_2) target, (ProductInfo) argument);
                break;
            case 1:
                // Wraps the surface with the fixed code 4 and hands it to the consumer on whatever
                // thread runs this task.
                SurfaceResult result = new SurfaceResult(4, (Surface) argument);
                ((ValueConsumer) target).accept(result);
                break;
            case 2:
                DeferredProvider deferredProvider = (DeferredProvider) target;
                InstanceProvider provider = (InstanceProvider) argument;
                    // Only the first install passes; once delegate is replaced below, any later
                    // run of this kind throws.
                    if (deferredProvider.delegate != DeferredProvider.EMPTY_PROVIDER) {
                        throw new IllegalStateException("provide() can be called only once.");
                    }
                    Deferred.Handler handler;
                    // Takes the handler out and sets the delegate in one locked step, then calls
                    // the handler after the lock is released so its code does not run inside the
                    // monitor.
                    synchronized (deferredProvider) {
                        handler = deferredProvider.handler;
                        deferredProvider.handler = null;
                        deferredProvider.delegate = provider;
                    }
                    handler.handle(provider);
                break;
            case 3:
                StateHolder stateHolder = (StateHolder) target;
                d_2 cameraValue = (d_2) argument;
                    stateHolder.reset();
                    Objects.requireNonNull(null);
                    Objects.requireNonNull(cameraValue);
                break;
            case 4:
                MaxFullscreenAdImpl.b_2.f((MaxFullscreenAdImpl.b_2) target, (c3_2) argument);
                break;
            case 5:
                nk3.a((ViewGroup) target, (View) argument);
                break;
            case 6:
                vk2.a((vk2) target, (bw2) argument);
                break;
            default:
                // Any kind above 6 lands here. It logs the id, clears the use case's f flag and
                // drops its entry only when e is also false. It calls refreshSession even when the
                // id was not tracked.
                CameraController controller = (CameraController) target;
                String useCaseId = (String) argument;
                    controller.debugLog("Use case " + useCaseId + " INACTIVE", (Throwable) null);
                    LinkedHashMap useCases = controller.attachState.useCaseStates;
                    if (useCases.containsKey(useCaseId)) {
                        y_2.a_2 state = (y_2.a_2) useCases.get(useCaseId);
                        state.f = false;
                        if (!state.e) {
                            useCases.remove(useCaseId);
                        }
                    }
                    controller.refreshSession();
                break;
        }
    }
}
