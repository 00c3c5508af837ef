/*
 * Asks each ImageHeaderParser in a list, in list order, for an image's orientation or type and
 * returns the first answer that is not the unknown value (-1 or ImageType.UNKNOWN). Streams that
 * cannot mark are wrapped in a RecyclableBufferedInputStream backed by the array pool, then marked
 * once and reset after every parser, so each parser reads from the same start. Byte buffers are
 * rewound to position 0 instead. A null source, an empty list, or a list where every parser
 * answers unknown gives the unknown value.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class ImageHeaderParserUtils {
    public static int getOrientation(ArrayList list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // The mark limit is 5 MiB (5 × 1024 × 1024 = 5242880); reading further than this can
        // invalidate the mark that reset() returns to.
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = (ImageHeaderParser) list.get(i);
            int orientation;
            try {
                orientation = imageHeaderParser.getOrientation(inputStream, arrayPool);
            } finally {
                // Reset runs in finally, so the stream returns to the mark even when a parser
                // throws; the exception still propagates and ends the loop.
                inputStream.reset();
            }
            // -1 means this parser could not tell. With parsers [A, B] where A gives -1 and B
            // gives 6, the result is 6 and no later parser runs.
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;

    }


    public static ImageHeaderParser.ImageType getType(ArrayList arrayList, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        ImageType imageType;
        if (inputStream == null) {
            return ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        inputStream.mark(5242880);
        int size = arrayList.size();
        for (int i2 = 0; i2 < size; i2++) {
            ImageHeaderParser imageHeaderParser = (ImageHeaderParser) arrayList.get(i2);
            try {
                imageType = imageHeaderParser.getType(inputStream);
            } finally {
                inputStream.reset();
            }
            // UNKNOWN passes the turn to the next parser. The first known type wins, even if a
            // later parser would name a different one.
            if (imageType != ImageType.UNKNOWN) {
                return imageType;
            }
        }
        return ImageType.UNKNOWN;
    }

    public static ImageHeaderParser.ImageType getType(ArrayList list, ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        int size = list.size();
        for (int i2 = 0; i2 < size; i2++) {
            ImageHeaderParser imageHeaderParser = (ImageHeaderParser) list.get(i2);
            ImageHeaderParser.ImageType imageType;
            try {
                // Every parser gets the buffer from position 0 because the finally block rewinds
                // it, even after a parser throws.
                imageType = imageHeaderParser.getType(byteBuffer);
            } finally {
                // rewind the buffer for the next parser
                ((Buffer) byteBuffer).position(0);
            }
            if (imageType != ImageHeaderParser.ImageType.UNKNOWN) {
                return imageType;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
