/*
 * Abstract stored event: its row id, the transport context it belongs to, and the event itself.
 */
package app.storage;

import app.transport.Event;
import app.transport.TransportContext;

public abstract class EventRecord {

  public abstract long getEventId();

  public abstract TransportContext getTransportContext();

  public abstract Event getEvent();
}
