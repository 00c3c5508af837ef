/*
 * Turns a preview coordinate into MeteringPointData by mapping it through the subclass's transform
 * matrix.
 */
package app.core;

import android.graphics.Matrix;
import android.util.Rational;

import app.preview.PreviewPointFactory;

public abstract class MeteringPointFactory {
    public Rational aspectRatio;

    public final MeteringPointData createMeteringPoint(float f, float f2, float f3) {
        float f4;
        float f5;
        // Always casts itself to PreviewPointFactory, so any other subclass throws
        // ClassCastException here.
        PreviewPointFactory factory = (PreviewPointFactory) this;
        float[] fArr = {f, f2};
        // The matrix is read under the factory's monitor. Without a matrix the input point is
        // ignored and DEFAULT_POINT is used, while size is passed through unmapped.
        synchronized (factory) {
            Matrix matrix = factory.transformMatrix;
            if (matrix == null) {
                f4 = PreviewPointFactory.DEFAULT_POINT.x;
                f5 = PreviewPointFactory.DEFAULT_POINT.y;
            } else {
                matrix.mapPoints(fArr);
                f4 = fArr[0];
                f5 = fArr[1];
            }
        }
        MeteringPointData point = new MeteringPointData();
        point.x = f4;
        point.y = f5;
        point.size = f3;
        point.aspectRatio = this.aspectRatio;
        return point;
    }
}
