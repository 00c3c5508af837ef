// Stand-in for Glide's RequestBuilder (see Glide): decodes the uri's image, no larger than the
// override size, into the target.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.bumptech.glide.request.target.CustomTarget;

import java.io.InputStream;

public final class RequestBuilder<T> {
    private final Context context;
    private Uri uri;
    private int width = Integer.MAX_VALUE;
    private int height = Integer.MAX_VALUE;

    RequestBuilder(Context context) {
        this.context = context;
    }

    public RequestBuilder<T> load(Uri uri) {
        this.uri = uri;
        return this;
    }

    public RequestBuilder<T> override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <Y extends CustomTarget<T>> Y into(Y target) {
        Bitmap bitmap = null;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap == null) {
            target.onLoadFailed(null);
            return target;
        }
        float scale = Math.min(1f, Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        // The target gets null for the transition, whereas Glide itself passes a transition
        // object, a no-op one when none is set.
        target.onResourceReady((T) bitmap, null);
        return target;
    }
}
