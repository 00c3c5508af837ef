/*
 * ImageInfo base for images that carry a transform matrix and a rotation; applyTo writes
 * getRotation() into the EXIF builder's orientation.
 */
package app.core;

import android.graphics.Matrix;

import app.imaging.ExifInfo;

public abstract class TransformedImageInfo implements ImageInfo {
    public abstract Matrix getTransformMatrix();
    public abstract int getRotation();
    /**
     * Redeclared abstract, so subclasses must supply a value instead of inheriting the interface
     * default of 0.
     */
    @Override
    public abstract int getRotationDegrees();
    @Override
    public final void applyTo(ExifInfo.Builder builder) {
        builder.setOrientation(getRotation());
    }
}
