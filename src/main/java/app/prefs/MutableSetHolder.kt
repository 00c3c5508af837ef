/*
 * Holds one shared, insertion-ordered set that accepts any value, including null.
 */
package app.prefs

internal object MutableSetHolder {
    @JvmField
    val registry = LinkedHashSet<Any?>()
}
