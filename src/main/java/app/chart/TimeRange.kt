package app.chart

/**
 * Time span with start and end as Long values.
 */
class TimeRange(val start: Long, val end: Long)
