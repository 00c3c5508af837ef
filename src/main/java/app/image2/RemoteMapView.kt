/*
 * Merges the given map's text parameters into the modifier through TextParamsBuilder, then passes
 * the result to ComposeRenderer.
 */
package app.image2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import share.ComposeRenderer

object RemoteMapView {

    @Composable
    fun render(map: LinkedHashMap<String?, Any?>, modifier: Modifier) {
        val combinedModifier = TextParamsBuilder.buildModifier(modifier, map)
        ComposeRenderer.render(combinedModifier)
    }
}
