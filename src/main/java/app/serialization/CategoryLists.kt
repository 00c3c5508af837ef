/*
 * Loads category suggestions from two raw JSON resources, each an array of objects with a "name".
 * Both functions read the whole resource into a string in 1024-character chunks, then turn each
 * object into a StringListHolder. The second also copies each object's "items" strings. Through
 * JvmName and JvmMultifileClass, Java sees these as static methods of ArrayUtils, alongside the
 * package's other ArrayUtils files.
 */
@file:JvmName("ArrayUtils")
@file:JvmMultifileClass

package app.serialization

import android.content.res.Resources
import android.util.Log
import app.backup2.StringListHolder
import com.welrotor.diamondcoming.isavemoney.R
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.io.StringWriter
import java.io.Writer
import java.nio.charset.StandardCharsets
import org.json.JSONArray
import org.json.JSONException

fun loadCategories(resources: Resources): java.util.ArrayList<StringListHolder>? {
    val arrayList = java.util.ArrayList<StringListHolder>()
    val `is`: InputStream = resources.openRawResource(R.raw.categories4)
    val writer: Writer = StringWriter()
    val buffer = CharArray(1024)
    try {
        kotlin.run {
            val reader: Reader = BufferedReader(InputStreamReader(`is`, StandardCharsets.UTF_8))
            var n: Int
            // read returns how many characters it filled, or -1 at the end. Only those n are
            // written, because the last chunk may be shorter than the buffer.
            while (reader.read(buffer).also { n = it } != -1) {
                writer.write(buffer, 0, n)
            }
        }
        `is`.close()
    } catch (e: IOException) {
        e.printStackTrace()
        // A read failure gives null rather than an empty list.
        return null
    }
    try {
        val jsonArray = JSONArray(writer.toString())
        for (i in 0 until jsonArray.length()) {
            val p = StringListHolder()
            p.label = jsonArray.getJSONObject(i).getString("name")
            arrayList.add(p)
        }
    } catch (jsonTrace: JSONException) {
        Log.v("CategoriesSuggestion", "jsonTrace: " + jsonTrace.message)
    }
    return arrayList
}

fun loadCategoriesWithItems(resources: Resources): java.util.ArrayList<StringListHolder>? {
    val arrayList = java.util.ArrayList<StringListHolder>()
    val `is`: InputStream = resources.openRawResource(R.raw.categories3)
    val writer: Writer = StringWriter()
    val buffer = CharArray(1024)
    try {
        kotlin.run {
            val reader: Reader = BufferedReader(InputStreamReader(`is`, StandardCharsets.UTF_8))
            var n: Int
            while (reader.read(buffer).also { n = it } != -1) {
                writer.write(buffer, 0, n)
            }
        }
        `is`.close()
    } catch (e: IOException) {
        e.printStackTrace()
        return null
    }
    try {

        val jsonArray = JSONArray(writer.toString())
        for (i in 0 until jsonArray.length()) {
            val p = StringListHolder()
            val jsonObject = jsonArray.getJSONObject(i)
            p.label = jsonObject.getString("name")

            // A missing "items" array also throws, which drops this category and every one after
            // it.
            val categoryItems = jsonObject.getJSONArray("items")
            for (j in 0 until categoryItems.length()) {
                p.items.add(categoryItems.getString(j))
            }
            arrayList.add(p)
        }
    } catch (jsonTrace: JSONException) {
        Log.v("CategoriesSuggestion", "jsonTrace: " + jsonTrace.message)
    }
    return arrayList
}
