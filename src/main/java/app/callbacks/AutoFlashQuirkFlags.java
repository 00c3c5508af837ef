/*
 * Records, once at construction, whether the auto-flash under-exposure quirk is present, alongside
 * a mutable flash-active flag that starts false.
 */
package app.callbacks;

import app.quirks.Quirks;

import androidx.camera.camera2.internal.compat.quirk.AutoFlashUnderExposedQuirk;

public final class AutoFlashQuirkFlags {
  public boolean flashActive = false;
  public final boolean underExposedQuirkPresent;

  public AutoFlashQuirkFlags(Quirks quirks) {
    underExposedQuirkPresent = quirks.get(AutoFlashUnderExposedQuirk.class) != null;
  }
}
