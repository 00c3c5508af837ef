/*
 * A named option whose identity is its non-empty key alone. equals and hashCode ignore value and
 * updater, so two options that share a key are interchangeable as map keys. value is the default
 * that RequestOptions.get returns when nothing is set. The updater writes key bytes and a value
 * into a digest, and options made by of() use EMPTY_UPDATER, which writes nothing and so never
 * changes a cache key. RequestOptions fills cachedBytes lazily, and it is volatile so other
 * threads see the stored array.
 */
package image.core;

import android.text.TextUtils;

import java.security.MessageDigest;

import text.StringConcat;

public final class Option<T> {

    public static final Updater<Object> EMPTY_UPDATER = new Updater<Object>() {
        @Override
        public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
        }
    };
    public final String key;
    public final T value;
    public final Updater<T> updater;
    public volatile byte[] cachedBytes;

    public Option(String key, T value, Updater<T> updater) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.key = key;
        this.value = value;
        this.updater = updater;
    }

    @SuppressWarnings("unchecked")
    public static <T> Option<T> of(T value, String key) {
        return new Option<T>(key, value, (Updater<T>) EMPTY_UPDATER);
    }


    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return StringConcat.append(new StringBuilder("Option{key='"), key, "'}");
    }

    public interface Updater<T> {
        void update(byte[] keyBytes, T value, MessageDigest messageDigest);
    }
}
