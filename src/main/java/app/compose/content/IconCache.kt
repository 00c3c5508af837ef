/*
 * Keeps one shared r1_2 built from ValueLambda(0), created on first access.
 */
package app.compose.content

import Q0.r1_2

object IconCache {
    val cache = r1_2(ValueLambda(0))
}
