/*
 * Disposable tied to one Runnable and one HandlerDispatcher. dispose calls removeCallbacks with
 * that Runnable on the holder's handler field.
 */
package app.handler;

import dispose.Disposable;

public final class RunnableDisposable implements Disposable {

    public final HandlerDispatcher holder;

    public final Runnable task;

    public RunnableDisposable(HandlerDispatcher holder, Runnable runnable) {
        this.holder = holder;
        this.task = runnable;
    }

    @Override
    public void dispose() {
        holder.handler.removeCallbacks(task);
    }
}
