/*
 * Two sort orders, ascending and descending, as enum constants.
 */
package app.async

enum class SortDirection { ASC, DESC }
