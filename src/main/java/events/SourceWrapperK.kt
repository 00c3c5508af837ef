/*
 * An EventMarker that carries an EventSignalL, exposed as its public source property.
 */
package events

internal class SourceWrapperK(val source: EventSignalL) : EventMarker
