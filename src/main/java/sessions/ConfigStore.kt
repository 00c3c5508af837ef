/*
 * Declares a named store of ConfigValue maps keyed by strings, with methods to read, merge,
 * compare, check and clear them.
 */
package sessions

internal interface ConfigStore {
    fun getName(): String

    fun hasUpdates(latest: Map<String, ConfigValue>): Boolean

    fun mergeValues(inputMap: Map<String, ConfigValue>): Map<String, ConfigValue>

    fun clear()

    fun containsAll(configs: Map<String, ConfigValue>): Boolean

    fun getValues(): Map<String, ConfigValue>
}
