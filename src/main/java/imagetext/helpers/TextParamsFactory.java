/*
 * Static helpers that create a PrecomputedText params builder from a TextPaint and set a decoder's
 * memory policy.
 */
package imagetext.helpers;

import android.graphics.ImageDecoder;
import android.text.PrecomputedText;
import android.text.TextPaint;

public final class TextParamsFactory {

    public static PrecomputedText.Params.Builder newParamsBuilder(TextPaint textPaint) {
        return new PrecomputedText.Params.Builder(textPaint);
    }

    public static void setMemoryPolicy(ImageDecoder decoder) {
        // MEMORY_POLICY_LOW_RAM lets the decoder use less memory, possibly at lower quality.
        decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
    }
}
