/*
 * Holds the platform CameraCharacteristics so version-specific subclasses can be chosen by the
 * cache while callers read the same field.
 */
package app.camera.internal;

import android.hardware.camera2.CameraCharacteristics;

public class CameraCharacteristicsWrapper {
    public final CameraCharacteristics characteristics;

    public CameraCharacteristicsWrapper(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }
}
