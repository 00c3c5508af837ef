/*
 * Provides a composition local map, empty by default, and reads variables whose entries may wrap
 * their value under "value".
 */
package variables

import androidx.compose.runtime.compositionLocalOf

object VariableMaps {

	val mapSaver = compositionLocalOf<Map<String, Any?>> { emptyMap() }

	@Suppress("UNCHECKED_CAST")
	fun getVariableValue(key: String, values: Map<*, *>): Any? {
		// A non-map entry gives null, and a map without "value" is returned whole.
		return (values.get(key) as? Map<String, Any?>)
			.let { if (it != null && it.containsKey("value")) it.get("value") else it }
	}
}
