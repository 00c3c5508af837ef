/*
 * Exposes an integer read afresh from b_2.a() on every access.
 */
package app.ads3

import com.applovin.adview.b_2

internal object AdPlacementProvider {

    val placementId: Int get() = b_2.a()

}
