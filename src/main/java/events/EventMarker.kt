package events

/**
 * The type of every event that an EventSink carries.
 */
internal interface EventMarker
