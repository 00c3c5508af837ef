/*
 * Accepts any Drawable source as-is and wraps it, unchanged and unresized, in a
 * SimpleDrawableResource.
 */
package app.drawable;

import engine.Resource;

import android.graphics.drawable.Drawable;

import image.core.RequestOptions;
import image.core.ResourceDecoder;

import java.io.IOException;

public final class DrawableDecoder
    implements ResourceDecoder<Drawable, Drawable> {

    /**
     * Claims every source, including null.
     */
    @Override
    public boolean handles(Drawable source,
                           RequestOptions options) throws IOException { return true; }

    @Override
    public Resource<Drawable> decode(Drawable source, int width, int height,
              RequestOptions options) throws IOException {
        // A null source gives a null resource instead of an exception, because the resource
        // constructor rejects null.
        return (source != null) ? new SimpleDrawableResource(source) : null;
    }
}
