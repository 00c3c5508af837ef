/*
 * Selects the characteristics wrapper on devices at API level 28 or later and adds nothing beyond
 * the base wrapper.
 */
package app.camera.internal;

import android.hardware.camera2.CameraCharacteristics;

public final class CameraCharacteristicsApi28 extends CameraCharacteristicsWrapper {
    public CameraCharacteristicsApi28(CameraCharacteristics characteristics) {
        super(characteristics);
    }
}
