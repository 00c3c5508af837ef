/*
 * Produces a value on demand for one of four targets chosen by kind. Kinds 0 and 2 look up a view
 * on the premium or splash activity. Kind 1 delegates to the manager. Any other kind runs a camera
 * feature check. Lookups happen when invoked, not when the provider is built.
 */
package premium.ui

import android.content.pm.PackageManager
import android.widget.TextView
import camera.CameraFeatureSupport
import com.zipoapps.premiumhelper.toto.TotoManager
import com.zipoapps.premiumhelper.ui.splash.PHSplashActivity

class LazyViewProvider(
    val target: Any,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> (target as PremiumActivity).findViewById<TextView>(2131363755)
        1 -> TotoManager.a(target as TotoManager)
        2 -> (target as PHSplashActivity).findViewById<TextView>(2131363254)
        else -> {
            val context = (target as CameraFeatureSupport).context
            // A package that cannot be found yields null instead of an exception, which makes the
            // result false below.
            val packageInfo = try {
                context.packageManager.getPackageInfo(context.packageName, 132)
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
            // null when the package could not be looked up
            val hasProvider: Boolean? = packageInfo?.let { info ->
                info.services?.any {
                    it.metaData?.getString("androidx.camera.featurecombinationquery.PLAY_SERVICES_IMPL_PROVIDER_KEY") != null
                } ?: false
            }
            // true only when the lookup worked and no service declares the provider key
            hasProvider == false
        }
    }
}
