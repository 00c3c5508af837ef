/*
 * Base for permission requesters: on construction it subscribes itself to the activity's
 * lifecycle, and it offers two alert dialogs built from string resources. On destroy it calls d()
 * on the launcher and unsubscribes. That step casts the observer to MultiplePermissionsRequester,
 * so any subclass that is not one fails there.
 */
package app.permissions

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.navigation.PermissionActivity

abstract class PermissionDialogObserver(val activity: PermissionActivity) : DefaultLifecycleObserver {

    var pendingRequest = false

    init {
        activity.lifecycle.addObserver(this)
    }

    /**
     * Both dialogs share the title resource. Only this one has a cancel button, and its continue
     * button is handled by DiscoverableFragment on the activity.
     */
    fun showRationaleDialog(@StringRes messageResId: Int) {
        val title = activity.getString(2132018432)
        val message = activity.getString(messageResId)
        val continuePos = activity.getString(2132018695)
        val cancel = activity.getString(2132017492)
        AlertDialog.Builder(activity).apply {
            a.d = title
            a.f = message
            c(continuePos,
                DiscoverableFragment(this@PermissionDialogObserver.activity, 0)
            )
            b(cancel, CancelClickListener())
            a().show()
        }
    }

    /**
     * The single button is handled by PermissionDeniedFragment, which receives this observer
     * rather than the activity.
     */
    fun showSettingsDialog(@StringRes messageResId: Int) {
        val title = activity.getString(2132018432)
        val message = activity.getString(messageResId)
        val settings = activity.getString(2132017897)
        AlertDialog.Builder(activity).apply {
            a.d = title
            a.f = message
            c(settings,
                PermissionDeniedFragment(this@PermissionDialogObserver)
            )
            a().show()
        }
    }

    abstract fun onPermissionDenied()

    /**
     * The remaining lifecycle callbacks are final no-ops, so subclasses cannot hook them.
     */
    final override fun onCreate(owner: LifecycleOwner) {}

    final override fun onDestroy(owner: LifecycleOwner) {
        (this as MultiplePermissionsRequester).launcher.d()
        owner.lifecycle.removeObserver(this)
    }

    final override fun onPause(owner: LifecycleOwner) {}

    final override fun onResume(owner: LifecycleOwner) {}

    final override fun onStart(owner: LifecycleOwner) {}

    final override fun onStop(owner: LifecycleOwner) {}
}
