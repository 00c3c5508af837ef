/*
 * Holds a shared Json instance that skips unknown object keys when decoding.
 */
package variables

import kotlinx.serialization.json.Json

internal object AnySerializerHolder {
	val serializer = Json {
		ignoreUnknownKeys = true
	}
}
