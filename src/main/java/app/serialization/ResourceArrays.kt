@file:JvmName("ArrayUtils")
@file:JvmMultifileClass

package app.serialization

import android.content.res.Resources
import com.welrotor.diamondcoming.isavemoney.R

/** The app's string arrays and strings by resource name, loaded when the application starts. */
val loadedArrays = HashMap<String, Array<String>>()
val loadedStrings = HashMap<String, String>()

fun loadArrays(resources: Resources) {
    for (field in R.array::class.java.fields) {
        loadedArrays[field.name] = resources.getStringArray(field.getInt(null))
    }
}

fun loadStrings(resources: Resources) {
    for (field in R.string::class.java.fields) {
        loadedStrings[field.name] = resources.getString(field.getInt(null))
    }
}

/** The name of the entry whose id is [type] (an account type), or "" when none has it. */
fun typeName(type: Int, types: java.util.ArrayList<app.backup2.NamedId>?): String =
    types?.firstOrNull { it.id == type.toLong() }?.name ?: ""

// Each entry has the form "<id>::<name>"; entries without a name part are skipped
fun parseIdNamePairs(properties: Array<String>): java.util.ArrayList<app.backup2.NamedId> {
    // Example: "12 ::Clock" gives id 12 and name "Clock". Only the id is trimmed, and parts after
    // the second are ignored.
    val possibleApps = java.util.ArrayList<app.backup2.NamedId>()
        for (prop in properties) {
            // Trailing empty parts are dropped, so "5::" has one part and is skipped.
            var value = prop.split("::").dropLastWhile { it.isEmpty() }
            if (value.size > 1){
                // A non-numeric id throws NumberFormatException and aborts the whole parse.
                val appNamedId =  app.backup2.NamedId(value[1],value[0].trim { it <= ' ' }.toLong())
                possibleApps.add(appNamedId)
            }
        }

    return possibleApps
}
