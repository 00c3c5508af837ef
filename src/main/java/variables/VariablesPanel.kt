/*
 * Wraps composable content so VariableMaps.mapSaver holds the given variables under the single key
 * "variables".
 */
package variables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

internal object VariablesPanel {
	@Composable
	fun Content(
		variables: Map<String, Any?>,
		content: @Composable () -> Unit
	) {
		val inputs = mapOf(
			Pair("variables", variables)
		)

		CompositionLocalProvider(
			VariableMaps.mapSaver provides inputs,
			content = content
		)
	}
}
