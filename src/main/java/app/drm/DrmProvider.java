/*
 * Supplies DRM objects for media source configs: provideDrm fails with NullPointerException when
 * config.drm is null and otherwise returns the static instance b_2.a.
 */
package app.drm;

import androidx.media3.exoplayer.drm.DefaultDrmSessionManager;

import media.MediaSourceConfig;

import java.util.HashMap;

import loader.LicenseLoader;

public final class DrmProvider {
    public final Object lock = new Object();

    public final androidx.media3.exoplayer.drm.b_2 provideDrm(MediaSourceConfig config) {
        // getClass() serves here only as a null check on config.drm.
        config.drm.getClass();
        config.drm.getClass();
        return androidx.media3.exoplayer.drm.b_2.a;
    }

    public static DefaultDrmSessionManager createDrmSessionManager(MediaSourceConfig.Settings settings) {
        new LicenseLoader();
        settings.getClass();
        new HashMap<>();
        throw null;
    }
}
