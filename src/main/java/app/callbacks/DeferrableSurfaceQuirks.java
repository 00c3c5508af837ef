/*
 * Captures three surface-related quirk flags at construction and uses them to decide whether
 * closeSurfaces acts. If any flag is set and a list is given, it calls a() on every surface and
 * logs once afterwards.
 */
package app.callbacks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.Logger2;

import app.quirks.Quirks;

import androidx.camera.camera2.internal.compat.quirk.ConfigureSurfaceToSecondarySessionFailQuirk;
import androidx.camera.camera2.internal.compat.quirk.PreviewOrientationIncorrectQuirk;
import androidx.camera.camera2.internal.compat.quirk.TextureViewIsClosedQuirk;
import androidx.camera.core.impl.DeferrableSurface;

import java.util.ArrayList;

/**
 * Check device specific quirks about deferrable surfaces.
 */
public final class DeferrableSurfaceQuirks {
    public final boolean textureViewClosed;
    public final boolean previewOrientationIncorrect;
    public final boolean secondarySessionConfigureFails;

    public DeferrableSurfaceQuirks(@NonNull Quirks quirks, @NonNull Quirks extraQuirks) {
        // Only this flag comes from the second Quirks argument; the other two come from the first.
        textureViewClosed = extraQuirks.contains(TextureViewIsClosedQuirk.class);
        previewOrientationIncorrect =
                quirks.contains(PreviewOrientationIncorrectQuirk.class);
        secondarySessionConfigureFails =
                quirks.contains(ConfigureSurfaceToSecondarySessionFailQuirk.class);
    }

    /**
     * Force close a group of deferrable surfaces when any of the quirks is present.
     *
     * @param deferrableSurfaces the deferrable surfaces to be closed.
     */
    public final void closeSurfaces(@Nullable ArrayList<DeferrableSurface> deferrableSurfaces) {
        // A null list or no set flag makes the call a no-op; an empty list with a flag set still
        // logs.
        if ((textureViewClosed || previewOrientationIncorrect || secondarySessionConfigureFails)
                && deferrableSurfaces != null) {
            for (DeferrableSurface deferrableSurface : deferrableSurfaces) {
                deferrableSurface.a();
            }
            Logger2.debug("ForceCloseDeferrableSurface", "deferrableSurface closed");
        }
    }
}
