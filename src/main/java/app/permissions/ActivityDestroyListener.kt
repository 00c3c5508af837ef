/*
 * Handles the destruction of the requester's activity class. It marks the requester finished,
 * unregisters its lifecycle callbacks from the application and calls d() on its launcher, but only
 * while those callbacks exist.
 */
package app.permissions

import android.app.Activity
import support.ActivityLifecycleAdapter

class ActivityDestroyListener(val requester: MultiplePermissionsRequester) : ActivityLifecycleAdapter() {
    override fun onActivityDestroyed(activity: Activity) {
        val callbacks = requester.lifecycleCallbacks
        if (callbacks != null) {
            requester.finished = true
            activity.application?.unregisterActivityLifecycleCallbacks(callbacks)
            requester.launcher.d()
        }
    }
}
