package app.charts

/**
 * A bar chart's data (delegate, a BarData) with the labels of its bars (state), as
 * BudgetBarChartBuilder builds it and WidgetBarChart shows it.
 */
class MergedDataProvider {
    @JvmField var delegate: Any? = null
    @JvmField var state: Any? = null
}
