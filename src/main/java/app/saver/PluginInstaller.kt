/*
 * Selects by kind between restoring a saved permission request, installing default response and
 * negotiation hooks, keying a series entry, forwarding an activity to the provider registry, and
 * converting a RectValue to a Quad.
 */
package app.saver

import android.app.Activity
import app.geometry.Quad
import app.http.DefaultsPlugin
import app.http.GatewayRequestMarker
import app.http.NegotiationHook
import app.pluginapi.PluginSetupScope
import app.providers.ProviderRegistry
import app.results.QueryResult
import app.series.SeriesEntriesRepository
import app.series.Spendable
import app.shapes.RectValue
import javax.net.ssl.HttpsURLConnection

/** Restore, plugin setup and conversion functions selected by [kind]. */
class PluginInstaller(@JvmField val kind: Int) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?): Any? = when (kind) {
    0 -> {
        // Index 0 holds the required name; index 1 holds styles saved through styleSetSaver, and
        // false or null there restores as no styles.
        val saved = input as List<Any?>
        val name = (saved[0] as String?)!!
        val styles = saved[1].let {
            if (it == false || it == null) null
            else (SaverRegistry.styleSetSaver.restore as (Any) -> Any?).invoke(it) as StyleSet
        }
        PermissionDeniedFragment.Request(name, styles)
    }

    1 -> {
        // Only checks the type; any other object throws ClassCastException.
        input as HttpsURLConnection
        Unit
    }

    2 -> {
        val scope = input as PluginSetupScope<*>
        scope.install(GatewayRequestMarker, DefaultsPlugin.ResponseDefaults(3, null))
        scope.install(NegotiationHook, DefaultsPlugin.AsNegotiationConfig(2, null))
        Unit
    }

    3 -> {
        val entry = input as Spendable
        SeriesEntriesRepository.keyOf(entry.value)
    }

    4 -> {
        input as QueryResult.Item
    }

    5 -> {
        ProviderRegistry.onActivity(input as Activity)
        Unit
    }

    else -> {
        // Copies the edges in the same order, the reverse of NotFailureFilter kind 1.
        val rect = input as RectValue
        Quad(rect.left, rect.top, rect.right, rect.bottom)
    }
}
}
