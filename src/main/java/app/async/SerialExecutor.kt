/*
 * Runs submitted commands one at a time on the wrapped executor, in submission order. Each command
 * is wrapped so that it calls scheduleNext when done, and active stays non-null while one is
 * running.
 */
package app.async

import java.util.ArrayDeque
import java.util.concurrent.Executor

class SerialExecutor(val executor: Executor) : Executor {
    val lock = Any()
    val tasks = ArrayDeque<Runnable>()
    var active: Runnable? = null

    fun scheduleNext() {
        synchronized(lock) {
            val task = tasks.poll()
            active = task
            task?.let {
                executor.execute(it)
            }
        }
    }

    override fun execute(command: Runnable) {
        synchronized(lock) {
            tasks.offer(DispatchTask(payload = command, extra = this, kind = 0))
            if (active == null) {
                scheduleNext()
            }
        }
    }
}
