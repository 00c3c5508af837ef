/*
 * Groups ModelEntry objects into lists by string key and keeps the keys in first-use order.
 * listForKey returns the live list for a key, creating and storing it when absent, so callers add
 * entries to it directly. findTypes walks the keys in that order to collect matching resource
 * classes.
 */
package app.registry;

import image.core.ResourceDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ModelRegistry
{
    public final ArrayList keys = new ArrayList();
    public final HashMap modelsByKey = new HashMap();


    public ModelRegistry()
    {
    }

    public synchronized List<ModelEntry<?, ?>> listForKey(String key)
    {
        // The contains check keeps keys free of duplicates and ordered by first request.
        if (!keys.contains(key)) {
            keys.add(key);
        }

        List<ModelEntry<?, ?>> bucket = (List) modelsByKey.get(key);
        if (bucket == null) {
            bucket = new ArrayList<ModelEntry<?, ?>>();
            modelsByKey.put(key, bucket);
        }
        return bucket;
    }

    /**
     * Collects each distinct resourceClass whose entry accepts dataClass (its dataClass is the
     * given class or a supertype) and which is the requested resourceClass or a subtype. For
     * example, asking with String and Object gathers the resource classes of entries registered
     * for String, CharSequence or Object.
     */
    public synchronized ArrayList findTypes(Class dataClass, Class resourceClass)
    {
        ArrayList out = new ArrayList();
        for (String key : (ArrayList<String>) keys) {
            List entries = (List) modelsByKey.get(key);
            if (entries == null) {
                continue;
            }
            for (Object entryObj : entries) {
                ModelEntry entry = (ModelEntry) entryObj;
                boolean matchesData = entry.dataClass.isAssignableFrom(dataClass);
                boolean matchesResource = resourceClass.isAssignableFrom(entry.resourceClass);
                // The contains check keeps each class once, in the order it is first met.
                if (matchesData && matchesResource && !out.contains(entry.resourceClass)) {
                    out.add(entry.resourceClass);
                }
            }
        }
        return out;
    }

    public static final class ModelEntry<T, R>
    {
        public final Class<T> dataClass;
        public final Class<R> resourceClass;
        public final ResourceDecoder<T, R> transform;

        public ModelEntry(Class<T> dataClass, Class<R> resourceClass, ResourceDecoder<T, R> transform)
        {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.transform = transform;
        }
    }
}
