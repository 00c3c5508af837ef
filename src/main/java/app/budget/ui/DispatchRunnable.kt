/*
 * Runs one of several unrelated deferred tasks chosen by the action code, casting target to the
 * type that code needs. Most branches forward straight to a method on target. The longer ones
 * re-post a callback onto a handler, gate an encoder call on its state, and push stored app
 * locales to the system on API 33 and later. Any unlisted code falls to the last branch, which
 * finishes a messaging request that ran too long.
 */
package app.budget.ui

import M.O_2
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import com.applovin.impl.communicator.CommunicatorMessageImpl
import com.applovin.impl.communicator.MessagingServiceImpl
import java.io.IOException
import sb.K_2
import app.callbacks.TaskCallback
import app.tasks.TaskHost
import share.FileShare
import app.util.ValueUtils

class DispatchRunnable(val target: Any, val action: kotlin.Int) : Runnable {

    override fun run() {
        when (action) {
           1-> {
               Ec.b_2.c(target as Ec.b_2)
           }
           // Field d is cleared before d() is called, so that call already sees it as null.
           2-> {
               (target as O_2).d = null
               (target as O_2).d()
           }
           3-> {
               // e() runs only while flag n is false; otherwise the branch does nothing.
               if (!(target as X.q_2).n) {
                   (target as X.q_2).e()
               }
           }
           // 0: the transactions report's CSV export, now app.budget.ui.ExportCsvRunnable
           4-> {
               MessagingServiceImpl.d(target as CommunicatorMessageImpl)
           }
           5-> {
               com.vungle.ads.internal.executor.f_2.g(target as com.vungle.ads.internal.executor.f_2)
           }
           6-> {
                 val host = target as TaskHost
                 val callback = TaskCallback(host, 7)
                 // Posting defers TaskCallback with code 7 to the handler's looper instead of
                 // running it on the current thread.
                 host.handler.post(callback)
           }
           8-> {
               val encoder = target as m0.p_2

               // Dispatches on the state enum's position: ordinal 1 calls g(), ordinals 6 and 8
               // throw, and every other state does nothing.
               when (encoder.w.ordinal) {
                   1->
                       encoder.g()
                   6,8 ->
                       throw IllegalStateException("Encoder is released")
               }
           }
            7-> {
                val sdkInt = Build.VERSION.SDK_INT
                // Below API 33 the whole locale step is skipped, but the flag at the end of the
                // branch is still set.
                if (sdkInt >= 33) {
                    val targetContext = target as Context
                    val componentName = ComponentName(
                        targetContext, "androidx.appcompat.app.AppLocalesMetadataHolderService"
                    )
                    val packageManager = targetContext.packageManager
                    val componentEnabledSetting =
                        packageManager.getComponentEnabledSetting(componentName)
                    // The enabled state of AppLocalesMetadataHolderService acts as a done-marker.
                    // Once this branch enables it, later runs skip the locale step.
                    if (componentEnabledSetting != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        // Locales currently applied, taken from the locale service of the first delegate with a context
                        val aggregatedLocales: t2.h_2 = if (sdkInt >= 33) {
                            var systemService: Any? = null
                            // Walks the weakly held delegates, skipping cleared references and
                            // delegates without a context. The first context found supplies the
                            // "locale" system service.
                            val delegates = androidx.appcompat.app.f_2.h.iterator()
                            while (delegates.hasNext()) {
                                val delegate = delegates.next().get() ?: continue
                                val context = delegate.g() ?: continue
                                systemService = context.getSystemService("locale")
                                break
                            }
                            if (systemService != null) {
                                t2.h_2(t2.j_2(androidx.appcompat.app.f_2.b_2.a(systemService)))
                            } else {
                                t2.h_2.b
                            }
                        } else {
                            androidx.appcompat.app.f_2.d ?: t2.h_2.b
                        }
                        // Nothing applied yet: hand the stored locales to the framework
                        if (aggregatedLocales.a.a.isEmpty()) {
                            val storedLocales = k2.f_2.b(targetContext)
                            val systemService: Any? = targetContext.getSystemService("locale")
                            if (systemService != null) {
                                androidx.appcompat.app.f_2.b_2.b(
                                    systemService,
                                    androidx.appcompat.app.f_2.a_2.a(
                                        storedLocales
                                    )
                                )
                            }
                        }
                        // DONT_KILL_APP keeps the app process running while the component's state
                        // changes.
                        packageManager.setComponentEnabledSetting(
                            componentName,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP
                        )
                    }
                }
                // Set on every run of this branch, whatever the SDK level or the component's prior
                // state.
                androidx.appcompat.app.f_2.g = true
            }
            else-> {
                // The default branch logs the request intent's action under the FirebaseMessaging
                // tag, then completes the request's pending result with null.
                val request = target as K_2.a_2
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + request.a.action + " finishing.")
                request.b.trySetResult(null)
            }
        }
    }
}
