/*
 * Immutable EventRecord holding an event's row id, transport context and event, with value-based
 * equals and hashCode.
 */
package app.storage;

import app.transport.Event;
import app.transport.TransportContext;

public final class PersistedEvent extends EventRecord {
  private final long eventId;
  private final TransportContext transportContext;
  private final Event event;

  /**
   * The context and event must be non-null or NullPointerException is thrown; any id value is
   * accepted.
   */
  public PersistedEvent(long eventId, TransportContext transportContext, Event event) {
    this.eventId = eventId;
    if (transportContext == null) {
      throw new NullPointerException("Null transportContext");
    }
    this.transportContext = transportContext;
    if (event == null) {
      throw new NullPointerException("Null event");
    }
    this.event = event;
  }

  @Override
  public long getEventId() {
    return eventId;
  }

  @Override
  public TransportContext getTransportContext() {
    return transportContext;
  }

  @Override
  public Event getEvent() {
    return event;
  }

  @Override
  public String toString() {
    return "PersistedEvent{"
        + "id="
        + eventId
        + ", "
        + "transportContext="
        + transportContext
        + ", "
        + "event="
        + event
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares with any EventRecord through its getters, so another EventRecord subclass with the
    // same id, context and event counts as equal.
    if (o instanceof EventRecord) {
      EventRecord that = (EventRecord) o;
      return (this.eventId == that.getEventId())
          && (this.transportContext.equals(that.getTransportContext()))
          && (this.event.equals(that.getEvent()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same scheme as the config hash: multiply by 1000003 and XOR each part, with the long id
    // folded by XORing its two halves.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (int) ((eventId >>> 32) ^ eventId);
    h$ *= 1000003;
    h$ ^= transportContext.hashCode();
    h$ *= 1000003;
    h$ ^= event.hashCode();
    return h$;
  }
}
