package app.chart

import app.backup2.Category

/** The transactions of one date range, their total and the range's title. */
class CategoryItem(
    val range: TimeRange,
    val total: Double,
    val title: String,
    val categories: ArrayList<Category>
)
