/*
 * Holds one shared string-typed option key, constructed with null.
 */
package app.svg

import imaging.OptionMap

object StringKeys {

    val stringKey = OptionMap.Key<String>(null)
}
