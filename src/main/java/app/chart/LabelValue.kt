/*
 * Pairs a text label with a numeric value.
 */
package app.chart

class LabelValue(val label: String, val value: Double)
