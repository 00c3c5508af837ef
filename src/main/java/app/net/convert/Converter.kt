/*
 * Single-method contract converting one input to one output, may throw IOException.
 */
package app.net.convert

import java.io.IOException

fun interface Converter<in I, out O> {

    @Throws(IOException::class)
    fun convert(input: I): O
}
