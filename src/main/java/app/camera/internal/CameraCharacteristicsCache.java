/*
 * Caches camera characteristic values for one camera id and lazily builds the supported output
 * size table. Values read through getCharacteristic are kept in a map guarded by this object's
 * monitor. The torch level and flash checks read through that cache. The output size table is
 * built once from the stream configuration map, together with an output-size quirk and the camera
 * id.
 */
package app.camera.internal;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;

import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedOutputSizeQuirk;

import app.callbacks.CodecInfo;
import app.callbacks.ImportSession;

import java.util.HashMap;

import quirks.QuirkRegistry;

public final class CameraCharacteristicsCache {
    /**
     * Only non-null values are stored, so a missing key is looked up on the characteristics again
     * on every request.
     */
    public final HashMap<CameraCharacteristics.Key<?>, Object> cache = new HashMap<>();
    /**
     * Stays null until getSupportedOutputSizes first succeeds.
     */
    public RendererCapabilities outputSizes = null;
    public final CameraCharacteristicsWrapper characteristicsWrapper;
    public final String cameraId;

    public CameraCharacteristicsCache(CameraCharacteristics characteristics, String cameraId) {
        // The wrapper subclass is chosen from the running SDK level, not from the characteristics.
        if (Build.VERSION.SDK_INT >= 28) {
            this.characteristicsWrapper = new CameraCharacteristicsApi28(characteristics);
        } else {
            this.characteristicsWrapper = new CameraCharacteristicsWrapper(characteristics);
        }
        this.cameraId = cameraId;
    }

    public final <T> T getCharacteristic(CameraCharacteristics.Key<T> key) {
        // The sensor orientation is always read directly, never from the cache.
        if (key.equals(CameraCharacteristics.SENSOR_ORIENTATION)) {
            return this.characteristicsWrapper.characteristics.get(key);
        }
        Object value;
        synchronized (this) {
            value = this.cache.get(key);
            // On a miss the platform is queried while the lock is held. A non-null result is
            // stored for later calls.
            if (value == null) {
                Object fresh = this.characteristicsWrapper.characteristics.get(key);
                if (fresh != null) {
                    this.cache.put(key, fresh);
                }
                return (T) fresh;
            }
        }
        return (T) value;
    }

    public final int getDefaultTorchLevel() {
        Integer level;
        // Falls back to level 1 in three cases: no flash, SDK level below 35, or the platform
        // returns no default level.
        if (this.isFlashInfoAvailable() && Build.VERSION.SDK_INT >= 35) {
            level = this.getCharacteristic(CameraCharacteristics.FLASH_TORCH_STRENGTH_DEFAULT_LEVEL);
        } else {
            level = null;
        }
        return level == null ? 1 : level.intValue();
    }

    public final RendererCapabilities getSupportedOutputSizes() {
        if (this.outputSizes == null) {
            StreamConfigurationMap map;
            // Some devices throw NullPointerException or AssertionError when reading this key.
            // Both become IllegalArgumentException with the same message.
            try {
                map = this.getCharacteristic(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            } catch (NullPointerException | AssertionError ex) {
                String message = ex.getMessage();
                throw new IllegalArgumentException(message);
            }

            if (map == null) {
                throw new IllegalArgumentException("StreamConfigurationMap is null!");
            }

            String cameraId = this.cameraId;
            ImportSession session = new ImportSession();
            // cacheDir receives the ExtraSupportedOutputSizeQuirk from the quirk registry. handle
            // receives a CodecInfo built from this camera id.
            session.cacheDir = (ExtraSupportedOutputSizeQuirk) QuirkRegistry.INSTANCE.getQuirk(ExtraSupportedOutputSizeQuirk.class);
            session.handle = new CodecInfo(cameraId);
            this.outputSizes = new RendererCapabilities(map, session);
        }

        return this.outputSizes;
    }

    public final boolean isFlashInfoAvailable() {
        Boolean available = this.getCharacteristic(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        // A missing key counts as no flash.
        return available != null && available;
    }
}
