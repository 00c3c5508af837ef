package app.stats

/**
 * One day of a daily chart: the day's start in milliseconds, its position in its range (from 1)
 * and the day's summed amount; a chart that compares two ranges pairs each day with the day at the
 * same position of the other range (both positions less one, both amounts).
 */
class DayAmount {
    var time: Long = 0
    var value: Int = 0
    var amount: Double = 0.0
    var valueLess1: Double = 0.0
    var compareValueLess1: Double = 0.0
    var sourceAmount: Double = 0.0
    var compareAmount: Double = 0.0
}
