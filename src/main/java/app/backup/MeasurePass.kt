/*
 * Names four layout passes, lookahead and regular, each split into measurement and placement.
 */
package app.backup

enum class MeasurePass {
    LookaheadMeasurement,
    LookaheadPlacement,
    Measurement,
    Placement,
}
