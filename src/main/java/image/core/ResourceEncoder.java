/*
 * Writes a resource to a file under the given options and reports success.
 */
package image.core;

import java.io.File;

public interface ResourceEncoder<T> {
   boolean encode(T resource, File file, RequestOptions options);
}
