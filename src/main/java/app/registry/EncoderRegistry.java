/*
 * Keeps a list of EncoderEntry pairs and returns the first encoder whose registered type is the
 * requested class or a supertype of it.
 */
package app.registry;

import image.core.StreamEncoder;

import java.util.ArrayList;

public final class EncoderRegistry
{
    public final ArrayList entries = new ArrayList();

    public EncoderRegistry()
    {
    }

    /**
     * Scans in insertion order under the instance lock and returns on the first match, so an
     * earlier, broader type is chosen over a later, narrower one. Returns null when nothing
     * matches.
     */
    public synchronized <Z> StreamEncoder<Z> getEncoder(Class<Z> requestedType)
    {
        int count = entries.size();
        int i = 0;
        while (i < count) {
            EncoderEntry entry = (EncoderEntry) entries.get(i);
            if (entry.type.isAssignableFrom(requestedType)) {
                @SuppressWarnings("unchecked")
                StreamEncoder<Z> encoder = (StreamEncoder<Z>) entry.encoder;
                return encoder;
            }
            i = i + 1;
        }
        return null;
    }

    public static final class EncoderEntry<T>
    {
        public final Class<T> type;
        public final StreamEncoder<T> encoder;

        public EncoderEntry(Class<T> type, StreamEncoder<T> encoder)
        {
            this.type = type;
            this.encoder = encoder;
        }
    }
}
