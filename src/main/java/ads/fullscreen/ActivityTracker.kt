/*
 * Keeps the manager's currentVisibleActivity set to the last resumed activity and clears it 100 ms
 * after that activity pauses, unless another one was resumed meanwhile.
 */
package ads.fullscreen

import android.app.Activity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lifecycle.ActivityLifecycleCallbacksAdapter

class ActivityTracker(private val owner: FullscreenAdManager) : ActivityLifecycleCallbacksAdapter() {

    override fun onActivityResumed(activity: Activity) {
        if (owner.currentVisibleActivity != activity) {
            owner.currentVisibleActivity = activity
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Short grace period so that a quick pause/resume does not drop the visible activity
        owner.scope.launch {
            delay(100)
            // Compares against the paused activity so that a newer resumed one is not cleared.
            if (owner.currentVisibleActivity == activity) {
                owner.currentVisibleActivity = null
            }
        }
    }
}
