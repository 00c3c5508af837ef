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
