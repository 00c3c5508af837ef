/*
 * Closeable event storage contract: persist events per prioritized context, load, delete and mark
 * failed ones, keep each context's next call time, and report the event count, pending state and
 * known transport contexts.
 */
package app.storage;

import app.transport.Event;
import app.transport.PrioritizedContext;
import app.transport.TransportContext;

import java.io.Closeable;

public interface EventStore extends Closeable {
  void recordFailures(Iterable<EventRecord> failures);

  int getEventCount();

  void saveNextCallTime(long nextCallTimeMs, PrioritizedContext transportContext);

  Iterable loadEvents(PrioritizedContext transportContext);

  void deleteEvents(Iterable<EventRecord> events);

  Iterable<TransportContext> getAllTransportContexts();

  boolean hasPendingEvents(PrioritizedContext transportContext);
  long getNextCallTime(TransportContext transportContext);
  PersistedEvent persistEvent(PrioritizedContext transportContext, Event event);

}
