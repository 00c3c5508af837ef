package app.runtime

import androidx.camera.core.impl.c_2
import androidx.camera.core.impl.k_2

/**
 * Values are looked up by the key string, so renaming it loses anything stored under the old name.
 */
object AppConfigKeys {
    /** Option key to retrieve the [RequestConfigurator] from AppConfig. */
    @JvmField
    val captureRequestConfigurator: c_2<RequestConfigurator> =
        k_2.a_2.a(
            RequestConfigurator::class.java,
            "camerax.core.appConfig.captureRequestConfigurator",
        )
}
