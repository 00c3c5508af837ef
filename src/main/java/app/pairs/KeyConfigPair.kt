/*
 * Holds a PairKey with its i_2 config; the nested factory only calls the constructor.
 */
package app.pairs

import B5.i_2

class KeyConfigPair(public val key: PairKey, public val config: i_2) {
    class DefaultPairFactory: PairFactory {
        override fun create(key: PairKey, pairConfig: i_2): KeyConfigPair = KeyConfigPair(key, pairConfig)
    }
}
