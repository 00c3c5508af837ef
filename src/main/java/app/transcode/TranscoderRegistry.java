/*
 * Keeps a list of transcoder entries and answers which output classes can be produced from a data
 * class for a requested resource class.
 */
package app.transcode;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class TranscoderRegistry {
    public final ArrayList<Entry<?, ?>> entries = new ArrayList<>();

    public static final class Entry<Z, R> {
        public final Class<Z> dataClass;
        public final Class<R> resourceClass;
        public final ResourceTranscoder<Z, R> transcoder;

        public Entry(@NonNull Class<Z> dataClass, @NonNull Class<R> resourceClass, @NonNull ResourceTranscoder<Z, R> transcoder) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.transcoder = transcoder;
        }

        /**
         * Matches when the given data class is this entry's source class or a subclass of it, and
         * this entry's output class is the requested class or a subclass of it.
         */
        boolean handles(@NonNull Class<?> dataClass, @NonNull Class<?> resourceClass) {
            return this.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <Z, R> ArrayList<Class<R>> getTranscodeClasses(
            @NonNull Class<Z> dataClass, @NonNull Class<R> resourceClass) {
        ArrayList<Class<R>> result = new ArrayList<>();
        // If the data already fits the requested type, only the requested class is returned and no
        // entry is checked. For example, asking for Object from Bitmap yields just Object.
        if (resourceClass.isAssignableFrom(dataClass)) {
            result.add(resourceClass);
            return result;
        }

        for (Entry<?, ?> entry : entries) {
            // The contains check lists each output class once, even when several entries produce
            // it.
            if (entry.handles(dataClass, resourceClass) && !result.contains(entry.resourceClass)) {
                result.add((Class<R>) entry.resourceClass);
            }
        }
        return result;
    }
}
