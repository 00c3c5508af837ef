/*
 * Identity transcoder: it hands back the very resource it receives, without converting it.
 */
package app.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.load.Options;

import app.engine.Resource;

/** Returns the given resource unchanged. */
public final class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {

    /**
     * A single shared instance serves every type parameter, because the class holds no state.
     */
    public static final UnitTranscoder<?> INSTANCE = new UnitTranscoder<>();

    @Override
    @Nullable
    public Resource<Z> transcode(@NonNull Resource<Z> toTranscode, @NonNull Options options) {
        return toTranscode;
    }
}
