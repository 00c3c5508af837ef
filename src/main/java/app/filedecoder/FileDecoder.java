/*
 * Accepts any object that casts to File and wraps that same File in a FileResource, ignoring the
 * two int arguments and the options.
 */
package app.filedecoder;

import app.decode.Options;
import app.decode.ResourceDecoder;

import app.resource.Resource;

import java.io.File;
import java.io.IOException;

public final class FileDecoder implements ResourceDecoder {
    @Override
    public final boolean handles(Object obj, Options options) throws IOException {
        File file = (File) obj;
        return true;
    }

    @Override
    public final Resource decode(Object obj, int i8, int i9, Options options) throws IOException {
        File file = (File) obj;
        return new FileResource(file);
    }
}
