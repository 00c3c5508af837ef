/*
 * Writes a process-details object into an EncoderContext as four named fields: process name, pid,
 * importance and the default-process flag.
 */
package sessions;

import encoders.EncoderContext;
import encoders.FieldKey;
import encoders.ValueEncoder;

import java.io.IOException;

public final class ProcessDetailsEncoder implements ValueEncoder {
    /**
     * Holds no state, so one shared instance serves all encodings.
     */
    public static final ProcessDetailsEncoder instance = new ProcessDetailsEncoder();
    public static final FieldKey processNameKey = FieldKey.of("processName");
    public static final FieldKey pidKey = FieldKey.of("pid");
    public static final FieldKey importanceKey = FieldKey.of("importance");
    public static final FieldKey defaultProcessKey = FieldKey.of("defaultProcess");

    @Override
    public final void encode(Object value, Object target) throws IOException {
        // The value must be a MetadataNotifier and the target an EncoderContext; any other type
        // throws ClassCastException before any field is written.
        MetadataNotifier details = (MetadataNotifier)value;
        EncoderContext context = (EncoderContext)target;
        context.add(processNameKey, details.processName);
        context.addInt(pidKey, details.pid);
        context.addInt(importanceKey, details.importance);
        context.addBoolean(defaultProcessKey, details.defaultProcess);
    }
}
