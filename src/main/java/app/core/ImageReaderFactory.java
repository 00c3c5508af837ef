/*
 * Single-method factory that returns an ImageReaderProxy from each newInstance call.
 */
package app.core;

import app.capture.ImageReaderProxy;

public interface ImageReaderFactory {
    ImageReaderProxy newInstance();
}
