/*
 * Contract for turning a resource of one type into a resource of another.
 */
package app.transcode;

import app.load.Options;

import app.engine.Resource;

public interface ResourceTranscoder<Z, R> {
    Resource<R> transcode(Resource<Z> toTranscode, Options options);
}
