/*
 * Decodes animated WebP, and on Android 12 (API level S) and later also animated AVIF, into
 * AnimatedImageDrawable resources through the platform ImageDecoder. Two ResourceDecoder adapters
 * share one AnimatedImageDecoder instance, which holds the header parsers and the array pool. Each
 * adapter first detects the image type in handles(). Its decode() then turns the input into an
 * ImageDecoder.Source and passes it to the static decodeAnimated. ByteBuffer input is wrapped
 * directly, while InputStream input is first read completely into a ByteBuffer.
 */
package app.drawable;

import engine.Resource;

import pool.Repository;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import image.core.RequestOptions;
import image.core.ResourceDecoder;

import imagetext.helpers.HeaderDecodedListener;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import util.BitmapUtils;
import util.ByteBufferUtil;

// Декодирование анимированных изображений (WebP, AVIF) через ImageDecoder.
public final class AnimatedImageDecoder {

    /**
     * Wraps one decoded animation and reports it as a plain Drawable, so callers asking for
     * Drawable can accept it.
     */
    public static final class AnimatedDrawableResource implements Resource {
        public final AnimatedImageDrawable drawable;

        public AnimatedDrawableResource(AnimatedImageDrawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public Class<Drawable> getResourceClass() {
            return Drawable.class;
        }

        @Override
        public Object get() {
            return drawable; // AnimatedImageDrawable — это Drawable
        }

        /**
         * Estimates memory as two full frames at the intrinsic size; for example, a 100x50 image
         * with 4 bytes per ARGB_8888 pixel gives 100 * 50 * 4 * 2 = 40000 bytes.
         */
        @Override
        public int getSize() {
            // Оценка размера: два кадра ARGB_8888
            return drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight()
                * BitmapUtils.getBytesPerPixel(Bitmap.Config.ARGB_8888)
                * 2;
        }

        /**
         * Releasing the resource stops playback and removes every animation callback registered on
         * the drawable.
         */
        @Override
        public void recycle() {
            drawable.stop();
            drawable.clearAnimationCallbacks();
        }
    }

    /**
     * Декодер анимированных изображений из ByteBuffer
     */
    public final static class ByteBufferDecoder implements ResourceDecoder<ByteBuffer, Drawable> {
        public final AnimatedImageDecoder decoder;

        public ByteBufferDecoder(AnimatedImageDecoder decoder) {
            this.decoder = decoder;
        }

        @Override
        public boolean handles(ByteBuffer source,
        RequestOptions options) throws IOException {
            // Only the header is inspected, using the shared parsers; AVIF counts only when the
            // running SDK is S or newer, so on older devices an animated AVIF makes handles()
            // return false.
            ImageHeaderParser.ImageType type = ImageHeaderParserUtils.getType(this.decoder.parsers, source);
            return type == ImageHeaderParser.ImageType.ANIMATED_WEBP || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            && type == ImageHeaderParser.ImageType.ANIMATED_AVIF);
        }

        @Override
        public Resource decode(ByteBuffer source, int width, int height,
        RequestOptions options) throws IOException {
            ImageDecoder.Source is = ImageDecoder.createSource(source);
            // The same decode path is used for buffer input and for stream input.
            return decodeAnimated(is, width, height, options);
        }
    }

    public AnimatedImageDecoder(ArrayList<ImageHeaderParser> parsers, Repository arrayPool) {
        this.parsers = parsers;
        this.arrayPool = arrayPool;
    }

    /**
     * Header parsers used by both handles() variants to detect the image type.
     */
    public final ArrayList<ImageHeaderParser> parsers;
    /**
     * Used only by the stream variant's type lookup.
     */
    public final Repository arrayPool;

    public final static class StreamDecoder implements ResourceDecoder<InputStream, Drawable> {
        public final AnimatedImageDecoder decoder;

        public StreamDecoder(AnimatedImageDecoder decoder) {
            this.decoder = decoder;
        }

        @Override
        public boolean handles(InputStream source,
        RequestOptions options) throws IOException {
            // Applies the same type rule as the ByteBuffer path, but the stream lookup also
            // receives the shared array pool.
            ImageHeaderParser.ImageType type = ImageHeaderParserUtils.getType(decoder.parsers, source, decoder.arrayPool);
            return type == ImageHeaderParser.ImageType.ANIMATED_WEBP || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
           && type == ImageHeaderParser.ImageType.ANIMATED_AVIF);
        }

        @Override
        public Resource decode(InputStream source, int width, int height,
        RequestOptions options) throws IOException {
            // The whole stream is read into a ByteBuffer so that ImageDecoder can use its
            // ByteBuffer source; memory use grows with the size of the file.
            ByteBuffer buffer = ByteBufferUtil.fromStream(source);
            ImageDecoder.Source is = ImageDecoder.createSource(buffer);
            return decodeAnimated(is, width, height, options);
        }
    }

    /**
     * Decodes with a HeaderDecodedListener built from the requested width, height and options. If
     * the result is anything other than an AnimatedImageDrawable, for example a BitmapDrawable for
     * single-frame content, it throws IOException, so this path never returns a non-animated
     * resource.
     */
    public static Resource decodeAnimated(ImageDecoder.Source source, int width, int height,
    RequestOptions options) throws IOException {
            Drawable drawable = ImageDecoder.decodeDrawable(source,
            new HeaderDecodedListener(
            width, height, options));
            if (drawable instanceof AnimatedImageDrawable) {
                return new AnimatedDrawableResource((AnimatedImageDrawable) drawable);
            } else {
                throw new IOException("Received unexpected drawable type for animated image, failing: " + drawable);
            }
    }
}
