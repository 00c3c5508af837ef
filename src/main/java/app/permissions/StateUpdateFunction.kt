/*
 * A two-argument function whose mode selects its behaviour. Mode 0 forwards a requester and its
 * permission list to a PairCallback; MultiplePermissionsRequester calls it that way as
 * resultCallback. Any other mode merges a changed set into a StateChangeObserver's pending changes
 * without locking.
 */
package app.permissions

import lazy.LazyInvoker
import snapshot.StateChangeObserver
import snapshot.StateSnapshot

class StateUpdateFunction(
    val registrations: Any?,
    val mode: Int
) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (mode) {
            0 -> {
                val requester = p1 as MultiplePermissionsRequester
                val permissions = p2 as List<String>
                (registrations as PermissionUtils.PairCallback<MultiplePermissionsRequester, List<String>>)
                    .onPair(requester, permissions)
                return Unit
            }
            else -> {
                val result = p1 as Set<*>
                val snapshot = p2 as StateSnapshot?
                while (true) {
                    val observer = registrations as StateChangeObserver
                    val pending = observer.pendingChanges
                    val old = pending.get()
                    // Pending becomes the new set, or a list of the old set and the new one, or
                    // the new set appended to an existing list.
                    val collection: Collection<*> = if (old == null) {
                        result
                    } else if (old is Set<*>) {
                        listOf(old, result)
                    } else {
                        if (old !is List<*>) {
                            androidx.compose.runtime.b_2.d("Unexpected notification")
                        }
                        (old as List<*>) + listOf(result)
                    }
                    // Retries the same swap while pending still holds old. Once another thread
                    // changes it, the outer loop rebuilds the merged value from the new contents.
                    do {
                        if (pending.compareAndSet(old, collection)) {
                            // The executor runs the LazyInvoker only when drainChanges returns
                            // true.
                            if (observer.drainChanges()) {
                                observer.executor.invoke(LazyInvoker(observer, 2))
                            }
                            return Unit
                        }
                    } while (pending.get() === old)
                }
            }
        }
    }
}
