/*
 * Holds a label, its total and the Category records it came from.
 */
package app.chart

import app.backup2.Category

class LabelTotal(
    val label: String,
    val total: Double,
    val transactions: ArrayList<Category>
)
