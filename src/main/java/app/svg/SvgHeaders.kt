/*
 * Holds the byte patterns the SVG factory matches when sniffing content.
 */
package app.svg

import binary.ByteBlock

object SvgHeaders {

    init {
        ByteBlock.EMPTY
    }

    val svgPrefix = ByteBlock.Encoder.fromUtf8("<svg")

    val tagStart = ByteBlock.Encoder.fromUtf8("<")
}
