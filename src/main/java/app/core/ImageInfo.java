/*
 * Describes a captured image's metadata: timestamp, tag bundle, rotation (0 unless overridden) and
 * a way to write it into EXIF.
 */
package app.core;

import app.capture.TagBundle;
import app.imaging.ExifInfo;

public interface ImageInfo {
    default int getRotationDegrees() {
        return 0;
    }

    long getTimestamp();

    TagBundle getTagBundle();

    void applyTo(ExifInfo.Builder builder);
}
