/*
 * Keeps StartedStateHolder.started in step with a lifecycle: true after ON_START, false after
 * ON_STOP. Every other event leaves the flag unchanged.
 */
package app.ui.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class StartStopObserver implements LifecycleEventObserver {
    public final StartedStateHolder target;

    public StartStopObserver(StartedStateHolder target) {
        this.target = target;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        StartedStateHolder target = this.target;
        if (event == Lifecycle.Event.ON_START) {
            target.started = true;
        } else if (event == Lifecycle.Event.ON_STOP) {
            target.started = false;
        }
    }
}
