package app.stats

/** One day of a daily chart: the day's start in milliseconds and the day's summed amount. */
class DayAmount {
    var time: Long = 0
    var amount: Double = 0.0
}
