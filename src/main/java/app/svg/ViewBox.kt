/*
 * Immutable box of four float edges, compared by value.
 */
package app.svg

data class ViewBox(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
)
