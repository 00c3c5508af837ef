/*
 * Holds start and end timestamps, exposed to Java as plain fields.
 */
package app.chart

class TimeRange(@JvmField val start: Long, @JvmField val end: Long)
