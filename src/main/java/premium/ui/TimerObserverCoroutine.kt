/*
 * Collects the view model's timer text into the premium activity's timer view. Collection restarts
 * each time the activity reaches STARTED and is cancelled when it drops below.
 */
package premium.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows the timer text while the activity is at least started.
 */
class TimerObserverCoroutine(
    val activity: PremiumActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            activity.viewModel.timerText.collect(TimerTextEmitter(activity))
        }
    }

    class TimerTextEmitter(val activity: PremiumActivity) : FlowCollector<String?> {
        override suspend fun emit(value: String?) {
        // Null emissions keep the last shown text, and nothing is set while the timer view is
        // absent.
        if (value != null) {
                activity.timerView.value?.text = value
            }
    }
    }
}
