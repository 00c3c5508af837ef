/*
 * An EventMarker that carries an EventSignalD, exposed as its public source property.
 */
package events

internal class SourceWrapperD(val source: EventSignalD) : EventMarker
