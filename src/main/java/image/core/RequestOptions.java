/*
 * Maps Option keys to values and serves as a Key. updateDigest walks the map by index. For each
 * entry it caches the option's UTF-8 key bytes on first use and passes them, with the stored
 * value, to that option's updater. get returns the stored value when the option is present,
 * otherwise the option's own default. Equality and hashing delegate to the map, so two instances
 * with the same entries match.
 */
package image.core;

import java.security.MessageDigest;

import imageutil.CachedHashArrayMap;

public final class RequestOptions implements Key {
    public final CachedHashArrayMap<Option<?>, Object> values = new CachedHashArrayMap<>();

    @SuppressWarnings("unchecked")
    @Override
    public void updateDigest(MessageDigest messageDigest) {
        for (int i = 0; i < values.size; i++) {
            final Option<?> option = (Option<?>) values.keyAt(i);
            final Object value = values.valueAt(i);

            final Option.Updater<Object> updater = (Option.Updater<Object>) option.updater;
            // Get the bytes
            if (option.cachedBytes == null) {
                option.cachedBytes = option.key.getBytes(Key.UTF_8);
            }
            // Add the option to the digest.
            updater.update(option.cachedBytes, value, messageDigest);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Option<T> option) {
        return values.containsKey(option) ? (T) values.get(option) : option.value;
    }


    @Override
    public boolean equals(Object o) {
        if (o instanceof RequestOptions) {
            RequestOptions other = (RequestOptions) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }
}
