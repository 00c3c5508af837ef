package androidx.pulka.activity.result;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Only start, stop and destroy events are matched; every other lifecycle event falls through and
 * returns without doing anything.
 */
class ActivityResultRegistry$1 implements LifecycleEventObserver {
    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Handling of these events is stripped; reaching any of them throws a NullPointerException.
        if (Lifecycle.Event.ON_START.equals(event)) {
            throw null;
        } else if (Lifecycle.Event.ON_STOP.equals(event)) {
            throw null;
        } else if (Lifecycle.Event.ON_DESTROY.equals(event)) {
            throw null;
        }
    }
}
