/*
 * Static helpers that set an ImageDecoder to software allocation and call build on a
 * PrecomputedText params builder.
 */
package imagetext.helpers;

import android.graphics.ImageDecoder;
import android.text.PrecomputedText;

public final class ImageDecoderConfig {

    public static void configureAllocator(ImageDecoder decoder) {
        // ALLOCATOR_SOFTWARE makes the decoder return software bitmaps rather than hardware ones.
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }

    public static void buildParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }
}
