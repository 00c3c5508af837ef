/*
 * Looks up the capture-session on-closed quirk once from the supplied Quirks and keeps the
 * returned instance in a final field for later checks.
 */
package app.callbacks;

import androidx.annotation.NonNull;

import app.quirks.Quirks;

import androidx.camera.camera2.internal.compat.quirk.CaptureSessionOnClosedNotCalledQuirk;

/**
 * The device specific quirks for Capture Session.
 */
public final class CaptureSessionQuirks {

    public final CaptureSessionOnClosedNotCalledQuirk captureSessionOnClosedQuirk;

    public CaptureSessionQuirks(@NonNull Quirks quirks) {
        captureSessionOnClosedQuirk =
                quirks.get(CaptureSessionOnClosedNotCalledQuirk.class);
    }
}
