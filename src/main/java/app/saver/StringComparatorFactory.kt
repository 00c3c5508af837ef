package app.saver

import app.locale.LocaleValue
import java.util.Locale

/** Saves a locale as its language tag (kind 0), or compares two strings ignoring case (any other kind). */
class StringComparatorFactory(@JvmField val kind: Int) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
    // p1 is not used; the locale is saved as its language tag.
    0 -> (p2 as LocaleValue).locale.toLanguageTag()

    else -> {
        // Both strings must be non-null; lowercasing uses the default locale, so the order can
        // differ between locales.
        val first = p1 as String?
        val second = p2 as String?

        first!!.lowercase(Locale.getDefault()).compareTo(
            second!!.lowercase(Locale.getDefault()),
        )
    }
}
}
