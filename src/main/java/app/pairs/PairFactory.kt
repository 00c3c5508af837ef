/*
 * Builds KeyConfigPair values; the companion holds one shared DefaultPairFactory instance.
 */
package app.pairs

import B5.i_2

interface PairFactory {

    fun create(pairKey: PairKey, config: i_2): KeyConfigPair

    companion object {
        val defaultFactory: KeyConfigPair.DefaultPairFactory = KeyConfigPair.DefaultPairFactory()
    }

}
