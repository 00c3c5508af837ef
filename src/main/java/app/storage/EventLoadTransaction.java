/*
 * Loads one batch of stored events for a transport context and attaches their stored metadata; as
 * a second role it builds a LibraryVersion component. For loading, apply() fills the batch from
 * the context's own priority first, then tops it up from the other priorities. It then reads every
 * metadata row for the loaded ids in one query, and rebuilds each event that has any metadata with
 * those name/value pairs added.
 */
package app.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.components.ComponentContainer;
import app.components.ComponentFactory;
import app.priority.Priority;
import app.transport.PrioritizedContext;
import app.transport.SimpleEvent;
import app.version.LibraryVersion;
import app.version.LibraryVersionComponent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

// Serves two callbacks: apply() uses the event store and transport context,
// create() uses the library name and a version extractor held in the same fields.
public final class EventLoadTransaction implements SqlEventStore.DbFunction, ComponentFactory
{

    /**
     * Each method casts these to the type its role needs; an object of the wrong type fails with
     * ClassCastException.
     */
    public final Object store;
    public final Object context;


    public EventLoadTransaction(Object store, Object context) {
        this.store = store;
        this.context = context;
    }

    @Override
    public Object apply(Object db0) {
        SQLiteDatabase db = (SQLiteDatabase) db0;

        SqlEventStore eventStore = (SqlEventStore) this.store;
        StoreConfig config = eventStore.config;
        int limit;
        List<EventRecord> records;


            // The batch size caps the whole result, not just this first query.
            limit = config.getLoadBatchSize();

        PrioritizedContext context = (PrioritizedContext) this.context;
        records = eventStore.loadEventsFor(db, context, limit);

        // Other priorities are visited in declaration order, each asked only for the room still
        // left. Example: batch size 10 and 6 events at the context's own priority leave 4 for the
        // next priority; once the list holds 10, the loop stops.
        for (Priority priority : Priority.values()) {
            if (priority == context.priority) {
                continue;
            }

            int batchSize = config.getLoadBatchSize() - records.size();
            if (batchSize <= 0) {
                break;
            }

            records.addAll(
                    eventStore.loadEventsFor(
                            db,
                            context.withPriority(priority),
                            batchSize));
        }

        // Groups metadata rows by event id, each id mapping to a set of name/value pairs.
        Map<Long, Set<SqlEventStore.Metadata>> eventIdsToMetadata = new HashMap<>();

        // Lists the loaded ids in a WHERE clause, e.g. ids 3, 7 and 9 give event_id IN (3,7,9).
        StringBuilder rowIdsSQl = new StringBuilder("event_id IN (");

        for (int i = 0; i < records.size(); i++) {
            rowIdsSQl.append(records.get(i).getEventId());
            if (i < records.size() - 1) {
                rowIdsSQl.append(',');
            }
        }

        rowIdsSQl.append(')');

        Cursor cursor =
                db.query(
                        "event_metadata",
                        new String[]{"event_id", "name", "value"},
                        rowIdsSQl.toString(),
                        null,
                        null,
                        null,
                        null);

        try {
            while (cursor.moveToNext()) {
                long eventId = cursor.getLong(0);
                Set<SqlEventStore.Metadata> metadata = eventIdsToMetadata.get(eventId);

                if (metadata == null) {
                    metadata = new HashSet<>();
                    eventIdsToMetadata.put(eventId, metadata);
                }
                metadata.add(new SqlEventStore.Metadata(cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }

        // Records are replaced in place through the iterator, so the returned list keeps its load
        // order.
        ListIterator<EventRecord> i = records.listIterator();
        while (i.hasNext()) {
            EventRecord original = i.next();

            // Events with no metadata rows stay as the loaded objects.
            if (!eventIdsToMetadata.containsKey(original.getEventId())) {
               continue;
            }
            SimpleEvent.Builder builder = original.getEvent().toBuilder();

            // Pairs are added in HashSet iteration order, not in row order.
            for (SqlEventStore.Metadata value : eventIdsToMetadata.get(original.getEventId())) {
                builder.addMetadata(value.key, value.value);
            }

            i.set(
                    new PersistedEvent(original.getEventId(), original.getTransportContext(),
                            builder.build()));
        }


        return records;
    }

    /**
     * Resolves the Android Context from the container, asks the extractor for a version string
     * from it, and pairs that with the name held in store.
     */
    @Override
    public Object create(ComponentContainer resolver) {
        Context context = resolver.get(Context.class);
        String version = ((LibraryVersionComponent.VersionExtractor) this.context).extract(context);
        return new LibraryVersion((String) this.store, version);
    }
}
