/*
 * Implements DecoderSource by passing the string and both flags unchanged to
 * DecoderLookup.findDecoders, letting its DecoderQueryException propagate.
 */
package app.ads2;

import java.util.List;

import yads.DecoderLookup;
import yads.DecoderQueryException;
import yads.DecoderSource;

public final class DecoderInfoProvider implements DecoderSource {

    @Override
    public List getDecoderInfos(String s, boolean b, boolean b2) throws DecoderQueryException {
        return DecoderLookup.findDecoders(s, b, b2);
    }
}
