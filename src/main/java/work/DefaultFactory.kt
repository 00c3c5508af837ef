/*
 * Supplies a new SvgDecoder factory, built with argument 0, on each call.
 */
package work

import app.image.ImageDecoderProvider
import app.svg.SvgDecoder
import media.image.ImageDecoder

class DefaultFactory : ImageDecoderProvider {
    override fun createFactory(): ImageDecoder.Factory {
        return SvgDecoder.Factory(0)
    }
}
