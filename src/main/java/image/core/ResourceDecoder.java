/*
 * A decoder contract: handles checks a source against the options, and decode builds a resource of
 * the given size.
 */
package image.core;

import engine.Resource;

import java.io.IOException;

public interface ResourceDecoder<T, Z> {
    boolean handles(T source, RequestOptions options) throws IOException;

    Resource<Z> decode(T source, int width, int height, RequestOptions options) throws IOException;
}
