/*
 * An EventMarker that carries an EventSignalL, just as SourceWrapperK does, under its own class.
 */
package events

internal class SourceWrapperM(
  val source: EventSignalL,
) : EventMarker
