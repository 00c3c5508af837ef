/*
 * Runs a Provider when posted as a Runnable: kind 0 invokes it directly on the running thread, and
 * any other kind hands it to DefaultTaskExecutor.a instead of calling it here.
 */
package app.interop;

import com.yandex.div.histogram.DefaultTaskExecutor;

import app.function.Provider;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Provider action;

    public ActionRunnable(int kind, Provider action) {
        this.kind = kind;
        this.action = action;

    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                action.invoke();
                return;
            }

            default: {
                DefaultTaskExecutor.a(action);
            }
        }
    }
}
