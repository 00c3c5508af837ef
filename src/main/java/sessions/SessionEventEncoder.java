/*
 * Writes a session event into an EncoderContext as three nested values: the event type, the
 * session data and the application info.
 */
package sessions;

import encoders.EncoderContext;
import encoders.FieldKey;
import encoders.ValueEncoder;

import java.io.IOException;

public final class SessionEventEncoder implements ValueEncoder {
    /**
     * Shared instance; the encoder keeps no per-call state.
     */
    public static final sessions.SessionEventEncoder instance = new sessions.SessionEventEncoder();
    public static final FieldKey eventTypeKey = FieldKey.of("eventType");
    public static final FieldKey sessionDataKey = FieldKey.of("sessionData");
    public static final FieldKey applicationInfoKey = FieldKey.of("applicationInfo");

    @Override
    public final void encode(Object value, Object target) throws IOException {
        SessionEvent event = (SessionEvent)value;
        EncoderContext context = (EncoderContext)target;
        // Fields are added in the order event type, session data, application info, using the keys
        // declared above.
        context.add(eventTypeKey, event.eventType);
        context.add(sessionDataKey, event.sessionData);
        context.add(applicationInfoKey, event.applicationInfo);
    }
}
