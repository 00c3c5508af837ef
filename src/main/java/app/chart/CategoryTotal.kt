/*
 * Holds a category name, its total and the Category records it came from.
 */
package app.chart

import app.backup2.Category

class CategoryTotal(
    val category: String,
    val total: Double,
    val transactions: ArrayList<Category>
)
