/*
 * Abstracts reading one camera characteristic by key, typed by the key's value type.
 */
package app.callbacks;

import android.hardware.camera2.CameraCharacteristics;

public interface CharacteristicsReader {
  <T> T getCharacteristic(CameraCharacteristics.Key<T> key);
}
