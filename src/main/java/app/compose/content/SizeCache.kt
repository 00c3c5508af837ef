/*
 * Keeps one shared r1_2 built from ProviderLambda(0), created on first access.
 */
package app.compose.content

import Q0.r1_2

object SizeCache {
    val cache = r1_2(ProviderLambda(0))
}
