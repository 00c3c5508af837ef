/*
 * A resource encoder that also reports which kind of data it writes for the given options.
 */
package image.core;

import engine.Resource;

public interface StreamEncoder<T> extends ResourceEncoder<Resource<T>> {
    SourceKind getEncodeStrategy(RequestOptions options);
}
