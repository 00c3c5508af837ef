/*
 * Connects an activity to a StateSource by registering as its lifecycle observer on construction.
 * When the activity is created, it starts collecting two flows while the activity is at least
 * STARTED. State values go to the callback. Events either finish the activity or start another
 * activity and then finish this one. Collection stops when the activity drops below STARTED and
 * restarts when it returns.
 */
package premium

import android.content.Intent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.common.ui.BaseActivity
import callbacks.TextParamsBuilder
import kotlinx.coroutines.launch
import model.UiEvent
import model.UiState

class PremiumUiDelegate<SS>(
    private val activity: BaseActivity,
    private val stateOwner: StateSource<SS>,
    private val callback: Callback<SS>
) : DefaultLifecycleObserver {

    /**
     * If the activity is already past CREATED, the lifecycle still replays onCreate to a newly
     * added observer, so collection starts either way.
     */
    init {
        activity.lifecycle.addObserver(this)
    }

    interface Callback<SS> {
        fun onDismissed()
        fun onError()
        fun onResult(result: SS)
    }

    override fun onCreate(owner: LifecycleOwner) {
        TextParamsBuilder.scopeOf(activity).launch {
            // This block is cancelled on stop and relaunched on start, so no callback or
            // navigation runs while the activity is stopped.
            activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each collect suspends indefinitely, so the two flows need separate child
                // coroutines to be read side by side.
                launch {
                    stateOwner.stateFlow.collect {
                        when (it) {
                            is UiState.Error -> callback.onError()
                            is UiState.Dismissed -> callback.onDismissed()
                            is UiState.Result -> callback.onResult(it.value)
                        }
                    }
                }

                launch {
                    stateOwner.eventFlow.collect {
                        when (it) {
                            UiEvent.Close -> activity.finish()
                            is UiEvent.OpenActivity -> {
                                // The new activity is started before the current one finishes.
                                activity.startActivity(Intent(activity, it.activityClass))
                                activity.finish()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The remaining lifecycle hooks do nothing.
     */
    override fun onStart(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) {}

    override fun onPause(owner: LifecycleOwner) {}

    override fun onStop(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {}
}
