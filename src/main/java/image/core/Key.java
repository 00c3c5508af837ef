/*
 * Contract for a cache key: it feeds identifying bytes into a digest and defines matching equals
 * and hashCode.
 */
package image.core;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface Key {
    Charset UTF_8 = Charset.forName("UTF-8");

    void updateDigest(MessageDigest digest);

    @Override
    boolean equals(Object o);

    @Override
    int hashCode();
}
