/*
 * Exposes a PNG-only Extractor by passing read, init, sniff and seek straight to a single
 * SingleSampleExtractor set up for the image/png MIME type, and keeps no state beyond that inner
 * extractor.
 */
package image.png;

import extractor.Extractor;
import extractor.ExtractorInput;
import extractor.ExtractorOutput;
import extractor.PositionHolder;
import extractor.SingleSampleExtractor;

import java.io.IOException;

public final class PngExtractorWrapper implements Extractor {
    // 35152 is 0x8950, the first two bytes of the PNG file signature
    public final SingleSampleExtractor extractor = new SingleSampleExtractor(35152, 2, "image/png");

    @Override
    public final int read(ExtractorInput input, PositionHolder holder) throws IOException {
        return this.extractor.read(input, holder);
    }

    @Override
    public final void init(ExtractorOutput output) {
        this.extractor.init(output);
    }

    @Override
    public final boolean sniff(ExtractorInput input) throws IOException {
        return this.extractor.sniff(input);
    }

    @Override
    public final void release() {
    }

    @Override
    public final void seek(long position, long timeUs) {
        this.extractor.seek(position, timeUs);
    }
}
