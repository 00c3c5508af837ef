/*
 * Captures two auto-flash capture quirk checks as final booleans at construction: one from the
 * given Quirks and one from the global QuirkRegistry.
 */
package app.callbacks;

import app.devicequirks.QuirkRegistry;
import app.quirks.Quirks;

import androidx.camera.camera2.internal.compat.quirk.CrashWhenTakingPhotoWithAutoFlashAEModeQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailWithAutoFlashQuirk;

public final class AutoFlashQuirks {
  public final boolean imageCaptureFailsWithAutoFlash;
  public final boolean crashesOnAutoFlashAeMode;

  public AutoFlashQuirks(Quirks quirks) {
    imageCaptureFailsWithAutoFlash = quirks.contains(ImageCaptureFailWithAutoFlashQuirk.class);
    // Unlike the other flag, this lookup ignores the constructor argument and reads the shared
    // registry.
    crashesOnAutoFlashAeMode =
        QuirkRegistry.quirks.get(CrashWhenTakingPhotoWithAutoFlashAEModeQuirk.class) != null;
  }
}
