package bindings

import android.view.View

/** The view binding's lookup of a child view by id, or null where the layout has none. */
object ViewLookup {
    @JvmStatic
    fun findChildById(id: Int, root: View): View? = root.findViewById(id)
}
