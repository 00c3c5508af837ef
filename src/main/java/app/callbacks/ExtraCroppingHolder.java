/*
 * Reads the extra-cropping quirk from the global QuirkRegistry once at construction and keeps the
 * returned value in a final field.
 */
package app.callbacks;

import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk;

import app.devicequirks.QuirkRegistry;

/** The container for the quirks. */
public final class ExtraCroppingHolder {

  public final ExtraCroppingQuirk extraCroppingQuirk;
  
  public ExtraCroppingHolder() {
	  extraCroppingQuirk = QuirkRegistry.quirks.get(ExtraCroppingQuirk.class);
  }
}
