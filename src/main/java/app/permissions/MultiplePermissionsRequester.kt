/*
 * Requests a fixed set of permissions for a PermissionActivity and reports outcomes through
 * optional callbacks. Construction registers the launcher and an application-wide lifecycle hook
 * keyed to the activity's class, so it needs the activity already attached to its application. On
 * destroy, that hook sets finished. onPermissionDenied chooses between handing a rationale to
 * resultCallback, launching the system request, or calling rationale when everything is granted.
 * System results return through DelegatingCallback.onActivityResult.
 */
package app.permissions

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import app.navigation.PermissionActivity
import app.platform.helpers.ListenerAdapter
import logging.AppLogger
import support.ClassLifecycleCallbacks

class MultiplePermissionsRequester(
    activity: PermissionActivity,
    val permissions: Array<String>
) : PermissionDialogObserver(activity) {

    var rationale: ListenerAdapter? = null
    var resultCallback: StateUpdateFunction? = null
    var rationaleCallback: PermissionResultCallback? = null
    var finished = false

    /**
     * registerForActivityResult must be called before the activity reaches STARTED, so the
     * requester has to be built during activity setup.
     */
    val launcher: ActivityResultLauncher<Array<String>> =
        activity.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            DelegatingCallback(this, 0)
        )

    val lifecycleCallbacks: ClassLifecycleCallbacks? =
        ClassLifecycleCallbacks(activity.javaClass, ActivityDestroyListener(this))

    init {
        val app = activity.application
        if (app != null) {
            app.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        } else {
            AppLogger.root.error("Initialization of MultiplePermissionsRequester should be done when host activity had already created")
        }
    }

    override fun onPermissionDenied() {
        // Does nothing after the activity is destroyed or while it is finishing.
        if (finished || activity.isFinishing) return

        for (permission in permissions) {
            if (!PermissionUtils.isPermissionGranted(activity, permission)) {
                // Only the first denial of a round goes to resultCallback. pendingRequest stays
                // true until onActivityResult clears it, so a second call launches the request
                // instead.
                if (PermissionUtils.shouldShowRationale(activity, permissions) && !pendingRequest) {
                    val callback = resultCallback
                    if (callback != null) {
                        pendingRequest = true
                        // Collects the permissions for which the system would show a rationale and
                        // hands them to resultCallback.
                        val deniedForever = mutableListOf<String>()
                        for (p in permissions) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                                deniedForever.add(p)
                            }
                        }
                        callback.invoke(this, deniedForever)
                        return
                    }
                }

                // Requests only the permissions still missing. For example, with three permissions
                // of which one is granted, the launcher receives two.
                val toRequest = mutableListOf<String>()
                for (p in permissions) {
                    if (!PermissionUtils.isPermissionGranted(activity, p)) {
                        toRequest.add(p)
                    }
                }
                launcher.launch(toRequest.toTypedArray())
                return
            }
        }

        // Reached only when every permission is already granted.
        rationale?.invoke(this)
    }
}
