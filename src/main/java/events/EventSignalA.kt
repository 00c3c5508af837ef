/*
 * A stateless EventMarker type whose instances carry no data beyond their class.
 */
package events

internal class EventSignalA : EventMarker
