/*
 * Suspends while copying each value the flow emits into this MutableState, and collects only while
 * the lifecycle is at least minState. repeatOnLifecycle cancels collection when the lifecycle
 * falls below minState and starts a fresh collect when it rises again.
 */
package app.lifecycle.compose

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

suspend fun <T> MutableState<T>.collectAsStateWithLifecycle(
    lifecycle: Lifecycle,
    minState: Lifecycle.State,
    context: CoroutineContext,
    flow: Flow<T>
) {
    lifecycle.repeatOnLifecycle(minState) {
        // With an empty context, collection and state writes run in the caller's context; any
        // other context wraps both in withContext.
        if (context == EmptyCoroutineContext) {
            flow.collect { T ->
                this@collectAsStateWithLifecycle.value = T
            }
        } else {
            withContext(context) {
                flow.collect { T ->
                    this@collectAsStateWithLifecycle.value = T
                }
            }
        }
    }
}
