/*
 * Reads a bundled raw text resource, chosen by index, fully into one String decoded as UTF-8; the
 * file annotations merge it into the ArrayUtils facade class. Characters are copied from a
 * buffered reader into a StringWriter until read returns -1.
 */
@file:JvmName("ArrayUtils")
@file:JvmMultifileClass

package app.serialization

import android.content.res.Resources
import com.welrotor.diamondcoming.isavemoney.R
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader
import java.io.StringWriter
import java.io.Writer
import java.nio.charset.StandardCharsets

fun loadRawTextForIndex(resources: Resources, resourceIndex:Int): String? {
    // Unknown indexes fall back to app_options, the same resource as index 0.
    val resourceStream = when(resourceIndex){
        0 -> { resources.openRawResource(R.raw.app_options) }
        1 -> { resources.openRawResource(R.raw.app_titles_mostcommon) }
        3 -> { resources.openRawResource(2131951624) }
        2 -> { resources.openRawResource(R.raw.app_titles_on_lexicon) }
        else ->{resources.openRawResource( R.raw.app_options)}
    }
    val writer: Writer = StringWriter()
    val buffer = CharArray(1024)
    try {
        val reader: Reader =
            BufferedReader(InputStreamReader(resourceStream, StandardCharsets.UTF_8))
        var n: Int
        // Each read returns n, the number of characters it put in the buffer, and only buffer[0,
        // n) is written: a 2500-character file gives chunks of 1024, 1024 and 452.
        while ((reader.read(buffer).also { n = it }) != -1) {
            writer.write(buffer, 0, n)
        }
        resourceStream.close()
    } catch (e: IOException) {
        e.printStackTrace()
        return null
    }
    return writer.toString()
}
