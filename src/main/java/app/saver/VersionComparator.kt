package app.saver

import app.locale.LocaleListValue
import app.saveable.SaverScope

/**
 * Saves each locale of a [LocaleListValue] (kind 0), or compares two strings by the
 * number before their first ':' (any other kind).
 */
class VersionComparator(@JvmField val kind: Int) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
    0 -> {
        val scope = p1 as SaverScope
        val locales = (p2 as LocaleListValue).locales
        // One slot per locale; a locale whose saved form is null is stored as false.
        val saved = ArrayList<Any>(locales.size)
        for (index in 0 until locales.size) {
            saved.add(SaverRegistry.saveValue(locales[index], SaverRegistry.localeSaver, scope))
        }
        saved
    }

    else -> {
        // Only the text before the first ':' counts and it must parse as an Int, else toInt
        // throws; "12:a" against "3:b" gives 9.
        val headVersion1 = (p1 as String).split(":".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()[0].toInt()

        val headVersion2 = (p2 as String).split(":".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()[0].toInt()

        headVersion1 - headVersion2
    }
}
}
