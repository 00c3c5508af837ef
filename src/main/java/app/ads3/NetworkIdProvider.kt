/*
 * Exposes an integer fetched from NetworkIdSource.id() each time networkId is read.
 */
package app.ads3

import k3.NetworkIdSource

internal object NetworkIdProvider {

    val networkId: Int get() = NetworkIdSource.id()
}
