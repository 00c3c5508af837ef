/*
 * Decodes SVG sources. Factory accepts a fetch result when its MIME type is image/svg+xml or its
 * bytes look like SVG, and builds an SvgDecoder carrying the factory's fixed render settings.
 * decode then runs the blocking work through runInterruptible.
 */
package app.svg

import android.content.Context
import app.budget.ui.ConverterFunction
import fetch.FetchResult
import kotlinx.coroutines.runInterruptible
import media.image.DrawResult
import media.image.ImageDecoder
import media.image.ImageSource
import request.ImageOptions
import work.IndexedTask

class SvgDecoder(
    val source: ImageSource,
    val options: ImageOptions,
    val factory: RenderPolicy.Type,
    val densityProvider: (Context) -> Float,
    val useDensity: Boolean,
    val preserveAspect: Boolean
) : ImageDecoder {

    override suspend fun decode(): DrawResult {
        // runInterruptible interrupts the running thread if the calling coroutine is cancelled.
        return runInterruptible(block = IndexedTask(this, 1))
    }


    /**
     * A [ImageDecoder.Factory] that decodes SVG files.
     */
    class Factory : ImageDecoder.Factory {

        val options = RenderPolicy.Type.STANDARD

        val densityProvider: (Context) -> Float = defaultScale

        val useDensity: Boolean = true
        val preserveAspect: Boolean = true

        override fun create(result: FetchResult, imageOptions: ImageOptions): ImageDecoder? {
            // A declared SVG MIME type skips the byte check.
            if (result.mimeType != "image/svg+xml") {
                val source = result.source.source()
                // The sniffed source must start with "<" and the indexOf call must find "<svg";
                // otherwise returning null declines the result.
                val isSvg = source.rangeEquals(0L, SvgHeaders.tagStart) &&
                    source.indexOf(1024L, SvgHeaders.svgPrefix) != -1L
                if (!isSvg) return null
            }
            return SvgDecoder(
                source = result.source,
                options = imageOptions,
                factory = options,
                densityProvider = densityProvider,
                useDensity = useDensity,
                preserveAspect = preserveAspect
            )
        }
    }

    companion object {
        val defaultScale = ConverterFunction(2)
    }
}
