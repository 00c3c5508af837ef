/*
 * Converts untyped values to and from JSON. Encoding dispatches on the runtime type and accepts
 * strings, ints, floats, doubles, booleans, string-keyed maps and lists of either strings or maps.
 * Map values recurse through this same serializer. Decoding reads a JsonElement tree and turns it
 * into plain maps, lists and primitives.
 */
package variables

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull

@OptIn(InternalSerializationApi::class)
object JsonAnySerializer : KSerializer<Any> {
	override val descriptor: SerialDescriptor = buildSerialDescriptor("Any", Eh.d_2.a_2.a) { }

	@Suppress("UNCHECKED_CAST")
	override fun serialize(encoder: Encoder, value: Any) {
		when (value) {
			is String -> encoder.encodeString(value)
			is Int -> encoder.encodeInt(value)
			is Float -> encoder.encodeFloat(value)
			is Double -> encoder.encodeDouble(value)
			is Boolean -> encoder.encodeBoolean(value)
			is List<*> -> {
				// An empty list passes all{} and is written as an empty string list.
				val isStringList = value.all { it is String }
				if (isStringList) {
					val serializer = ListSerializer(String.serializer())
					encoder.encodeSerializableValue(serializer, value as List<String>)
				}
				else {
					// Lists of numbers, booleans or mixed elements end in the exception below.
					val isMapList = value.all { it is Map<*, *> }
					if (isMapList) {
						// Map keys are assumed to be strings, and each value goes back through
						// serialize, so nested supported types work.
						val serializer = ListSerializer(MapSerializer(String.serializer(), this))
						encoder.encodeSerializableValue(serializer, value as List<Map<String, Any>>)
					}
					else {
						throw SerializationException("Unsupported list type: $value")
					}
				}
			}
			is Map<*, *> -> {
				encoder.encodeSerializableValue(MapSerializer(String.serializer(), this), value as Map<String, Any>)
			}
			else -> throw SerializationException("Unsupported type: $value")
		}
	}

	/**
	 * JsonElement.serializer() only works with a Json decoder, so other formats cannot decode
	 * through this.
	 */
	override fun deserialize(decoder: Decoder): Any {
		val element = decoder.decodeSerializableValue(JsonElement.serializer())
		return toPlainValue(element)
	}

	private fun toPlainValue(element: JsonElement): Any {
		return when (element) {
			is JsonObject -> element.mapValues { toPlainValue(it.value) }
			is JsonArray -> element.map { toPlainValue(it) }
			is JsonPrimitive -> {
				// Order matters. A quoted "true" stays a String because isString is checked first.
				// Unquoted true becomes Boolean, 7 becomes Int, and 1.5 becomes Float. JsonNull,
				// whose content is "null", fails every check and throws.
				when {
					element.isString -> element.content
					element.booleanOrNull != null -> element.boolean
					element.intOrNull != null -> element.int
					// Numbers that a Float holds exactly come back as Float; the rest, such as
					// 0.1 or 12345678901, come back as Double.
					element.content.toFloatOrNull()?.let { it.toDouble() == element.content.toDouble() } == true -> element.content.toFloat()
					element.content.toDoubleOrNull() != null -> element.content.toDouble()
					else -> throw SerializationException("Unknown primitive type")
				}
			}
		}
	}
}
