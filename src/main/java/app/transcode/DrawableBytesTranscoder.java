package app.transcode;

import app.backup.AnimatedDrawableTranscoder;
import app.bitmap.BitmapResource;
import app.drawable.AnimatedDrawable;
import app.options.TranscodeOptions;
import app.pool.BitmapPool;
import app.resource.Resource;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Transcodes a drawable resource to bytes: bitmaps through the bytes transcoder, animated drawables
 * through their own. Its member stood in app.db.SubCategoryDao, whose fields held the pool and the
 * two delegate transcoders in this role.
 */
public final class DrawableBytesTranscoder implements ResourceTranscoder {

    public Object context;
    public Object backupManager;
    public Object columns;

    public DrawableBytesTranscoder(BitmapPool pool, BitmapToBytesTranscoder bitmapTranscoder, AnimatedDrawableTranscoder animatedTranscoder) {
        this.context = pool;
        this.backupManager = bitmapTranscoder;
        this.columns = animatedTranscoder;
    }

    // in this role the fields hold the bitmap pool and the two delegate transcoders
    @Override
    public Resource transcode(Resource drawableResource, TranscodeOptions requestOptions) {
        // Assumes the wrapped object is a Drawable; any other type throws ClassCastException.
        // Drawables that are neither bitmap nor animated yield null.
        Drawable drawable = (Drawable)(drawableResource.get());
        if(drawable instanceof BitmapDrawable) {
            Bitmap bd = ((BitmapDrawable)drawable).getBitmap();
            // The bitmap is wrapped with the pool held in the context field before it is handed to
            // the bytes transcoder.
            app.bitmap.BitmapResource resource = app.bitmap.BitmapResource.obtain((BitmapPool) this.context, bd);
            return ((BitmapToBytesTranscoder) this.backupManager).transcode(resource, requestOptions);
        }else if(drawable instanceof AnimatedDrawable) {
            return ((AnimatedDrawableTranscoder)this.columns).transcode(drawableResource, requestOptions);
        }else {
            return null;
        }
    }
}
