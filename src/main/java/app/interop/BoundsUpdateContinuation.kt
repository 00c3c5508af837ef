/*
 * Holds the saved state of a suspended loop between resumptions: the value last passed in, a step
 * label, an event iterator and a node id set. Each resume stores the value and hands this object
 * back to delegate.c.
 */
package app.interop

import androidx.compose.ui.platform.c_2
import channels.EventIterator
import coroutines.Continuation2
import coroutines.CoroutineMetadata
import nodes.NodeIdSet

@CoroutineMetadata(
    f = "AndroidComposeViewAccessibilityDelegateCompat.android.kt",
    l = intArrayOf(2096, 2131),
    c = "androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat",
    m = "boundsUpdatesEventLoop\$ui_release"
)
class BoundsUpdateContinuation(
    @JvmField val delegate: c_2,
    completion: Continuation2
) : Continuation2(completion) {
    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    @JvmField
    var job: EventIterator? = null

    @JvmField
    var bounds: NodeIdSet? = null

    override fun invokeSuspend(value: Any?): Any? {
        this.result = value
        // ORs in the sign bit and keeps the lower 31 bits unchanged, so label 1 becomes
        // -2147483647.
        this.label = this.label or Int.MIN_VALUE
        return delegate.c(this)
    }
}
