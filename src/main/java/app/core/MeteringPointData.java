/*
 * Mutable holder for a metering point's mapped x and y, its size and its aspect ratio, filled in
 * by MeteringPointFactory.
 */
package app.core;

import android.util.Rational;

public final class MeteringPointData {

    public float x;

    public float y;

    public float size;

    public Rational aspectRatio;
}
