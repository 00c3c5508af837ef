/*
 * Handles a finished Task in one of two ways, chosen by type. Type 1 opens a sign-in link from
 * GenericIdpActivity, in a custom tab when a Custom Tabs service exists and otherwise in a
 * browser. Any other type removes a completion source from a TaskRegistry under the registry's
 * lock.
 */
package app.backup

import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.util.Log
import androidx.browser.customtabs.CustomTabsIntent
import app.tasks.TaskRegistry
import com.google.android.gms.internal.firebase_auth_api.zzaem
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.internal.GenericIdpActivity

// Split out of BackupHelper, where the decompiler had folded it: completes a sign-in link task or
// a registered task. The meaning of primary and secondary depends on type.
class TaskCompletionHandler : OnCompleteListener<Any?> {
    val type: Int
    var primary: Any? = null
    var secondary: Any? = null

    constructor(type: Int, primary: Any?, secondary: Any?) {
        this.type = type
        this.primary = primary
        this.secondary = secondary
    }

    override fun onComplete(task: Task<Any?>) {
        when (this.type) {
            1 -> {
                // This intent has no data; it only tests whether some activity can handle a view
                // action at all.
                val maybeReceiver = Intent("android.intent.action.VIEW")
                val currentActivity = this.primary as GenericIdpActivity
                val receiver: ResolveInfo? = currentActivity.packageManager.resolveActivity(maybeReceiver, 0)
                // May be null; it is passed on both to the failure call and as the browser's
                // application id.
                val customTabPackage = this.secondary as String?
                if (!task.isSuccessful) {
                    Log.e("GenericIdpActivity", "Could not get the IDP Sign In link.", task.exception)
                    zzaem.zzb(currentActivity, customTabPackage)
                    return
                }
                if (receiver != null) {
                    val customTabsServices = currentActivity.packageManager.queryIntentServices(
                        Intent("android.support.customtabs.action.CustomTabsService"), 0
                    )
                    // The custom tab is used when at least one service answers the Custom Tabs
                    // action; a null or empty list falls back to a plain browser.
                    if (customTabsServices != null && !customTabsServices.isEmpty()) {
                        val customTabsIntent = CustomTabsIntent.Builder().build()
                        Log.i("GenericIdpActivity", "Opening IDP Sign In link in a custom chrome tab.")
                        customTabsIntent.launchUrl(currentActivity, task.result as Uri)
                    } else {
                        val intent = Intent("android.intent.action.VIEW", task.result as Uri)
                        intent.putExtra("com.android.browser.application_id", customTabPackage)
                        Log.i("GenericIdpActivity", "Opening IDP Sign In link in a browser window.")
                        // NO_HISTORY keeps the browser page off the back stack, and NEW_TASK
                        // starts it in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        currentActivity.startActivity(intent)
                    }
                } else {
                    Log.e("GenericIdpActivity", "Device cannot resolve intent for: android.intent.action.VIEW")
                    zzaem.zzb(currentActivity, customTabPackage)
                }
            }
            else -> {
                val taskRegistry = this.primary as TaskRegistry
                val completionSource = this.secondary as TaskCompletionSource<*>
                // Removal is synchronized on the registry's lock, so it cannot interleave with
                // other code that holds the same lock over tasks.
                synchronized(taskRegistry.lock) {
                    taskRegistry.tasks.remove(completionSource)
                }
            }
        }
    }
}
