/*
 * Keeps a key–value state map, and setState writes to it while pushing the same value into any
 * MutableStateFlow registered under that key in liveData or flows.
 */
package app.state

import kotlinx.coroutines.flow.MutableStateFlow

class StateStore(initialState: Map<String, Any?>) {

    val state: LinkedHashMap<String, Any?> =
        LinkedHashMap(initialState)

    val savedHandles: LinkedHashMap<String, Any> =
        LinkedHashMap()

    val liveData: LinkedHashMap<String, MutableStateFlow<Any?>> =
        LinkedHashMap()

    val flows: LinkedHashMap<String, MutableStateFlow<Any?>> =
        LinkedHashMap()

    /**
     * Declared after the maps, so StateProvider receives a store whose maps are already
     * initialized.
     */
    val provider: StateProvider = StateProvider(this)


    fun <T> setState(key: String, value: T) {

        @Suppress("UNCHECKED_CAST")
        val castedValue = value as Any?

        state[key] = castedValue

        // A key with no registered flow is skipped by the safe call, so the value lands only in
        // state.
        liveData[key]?.value = castedValue
        flows[key]?.value = castedValue
    }
}
