/*
 * Compresses the bitmap held in a resource into a byte array and returns it wrapped in a new
 * resource. The source resource is released once encoding is done. The default settings are JPEG
 * at quality 100.
 */
package app.transcode;

import app.load.Options;

import app.engine.Resource;

import android.graphics.Bitmap;

import app.data.BytesResource;

import java.io.ByteArrayOutputStream;

/** ResourceTranscoder for converting {@link android.graphics.Bitmap} to a {@code byte[]}. */
public final class BitmapToBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format;
    public final int quality;

    public BitmapToBytesTranscoder() {
        this.format = Bitmap.CompressFormat.JPEG;
        this.quality = 100;
    }

    @Override
    public Resource<byte[]> transcode(Resource<Bitmap> bitmapResource, Options options) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap bitmap = bitmapResource.get();
        // The bitmap is read only here, before recycle is called on its resource, so all of its
        // bytes are already in the stream when the resource is released.
        bitmap.compress(format, quality, baos);
        bitmapResource.recycle();
        return new BytesResource(baos.toByteArray());
    }
}
