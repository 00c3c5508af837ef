/*
 * Provides one LifecycleOwner composition local: the Compose UI getter is looked up by reflection
 * and used if usable, otherwise a local is created here.
 */
package app.lifecycle.compose

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.LifecycleOwner

object LocalLifecycleOwnerProvider {
    // Uses Compose UI's own local when it can be found and is not deprecated.
    val LocalLifecycleOwner: ProvidableCompositionLocal<LifecycleOwner> = runCatching {
        val classLoader = LifecycleOwner::class.java.classLoader!!
        val method = classLoader
            .loadClass("androidx.compose.ui.platform.AndroidCompositionLocals_androidKt")
            .getMethod("getLocalLifecycleOwner")
        // A deprecated getter is rejected so the fallback is used. A missing class or method, or a
        // failing invoke, is caught by runCatching and also yields null.
        if (method.annotations.none { it is Deprecated }) {
            method.invoke(null) as? ProvidableCompositionLocal<LifecycleOwner>
        } else {
            null
        }
    }.getOrNull() ?: staticCompositionLocalOf<LifecycleOwner> {
        // No default owner exists, so reading this local without a provided value throws.
        throw IllegalStateException()
    }
}
