/*
 * An EventMarker that carries an EventSignalF, exposed as its public source property.
 */
package events

internal class SourceWrapperF(
  val source: EventSignalF,
) : EventMarker
