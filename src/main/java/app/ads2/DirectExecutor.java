/*
 * Executor that hands each task to TaskRunner.submit rather than running it itself.
 */
package app.ads2;

import java.util.concurrent.Executor;

import yads.TaskRunner;

public final class DirectExecutor implements Executor {

    @Override
    public void execute(Runnable task) {
        TaskRunner.submit(task);
    }
}
