@file:JvmName("ArrayUtils")
@file:JvmMultifileClass

package app.serialization

import android.content.res.Resources
import com.welrotor.diamondcoming.isavemoney.R
import java.io.IOException

/**
 * The currency list (a JSON array of objects with a "name" and its "codes": the comma-separated
 * locales, such as en_US, whose currency it is; the first is stored as the currency setting) that
 * the settings' currency picker shows; null if it can't be read.
 */
fun readCurrencyJson(resources: Resources): String? =
    try {
        resources.openRawResource(R.raw.currencies).bufferedReader(Charsets.UTF_8).use { it.readText() }
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }
