/*
 * Recognises WebP input and hands its whole stream to a single-sample extractor that emits it as
 * one image/webp sample. sniff compares two 4-byte words of the input with fixed constants and
 * gives up after the first mismatch. read, init and seek all pass straight to the inner extractor,
 * which holds all parsing state, and release does nothing.
 */
package media.webp;

import I3.DefaultExtractorInput;
import I3.Extractor;
import I3.ExtractorInput;
import I3.ExtractorOutput;
import I3.PositionHolder;
import I3.SingleSampleExtractor;

import java.io.IOException;

import k3.ParsableByteArray;

public final class WebpExtractor implements Extractor
{
    /**
     * Four-byte buffer kept on the instance and reused by each sniff call for both comparisons.
     */
    public final ParsableByteArray scratch = new ParsableByteArray(4);
    public final SingleSampleExtractor imageExtractor;

    public WebpExtractor()
    {
        // The MIME type given here is the one attached to the single sample this extractor emits.
        imageExtractor = new SingleSampleExtractor(-1, -1, "image/webp");
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException
    {
        return imageExtractor.read(input, seekPosition);
    }

    @Override
    public void init(ExtractorOutput output) {
        imageExtractor.init(output);
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        ParsableByteArray scratch = this.scratch;
        scratch.C(4);
        DefaultExtractorInput defaultInput = (DefaultExtractorInput) input;
        // "RIFF" container header
        defaultInput.a(scratch.a, 0, 4, false);
        // A mismatch on the first word returns false at once, so the second comparison runs only
        // when the first word matches.
        if (scratch.v() != 1380533830L) {
            return false;
        }
        defaultInput.h(4, false);
        scratch.C(4);
        defaultInput.a(scratch.a, 0, 4, false);
        // "WEBP" form type
        if(scratch.v() == 1464156752L) return true;
        return false;
    }

    @Override
    public void seek(long position, long timeUs) {
        imageExtractor.seek(position, timeUs);
    }

    @Override
    public void release() {
    }
}
