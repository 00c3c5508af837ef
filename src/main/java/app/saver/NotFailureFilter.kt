package app.saver

import app.geometry.Quad
import app.shapes.RectValue
import com.zipoapps.premiumhelper.util.PremiumResult

/**
 * Restores a [StringValue] (kind 0), converts a [Quad] to a [RectValue] (kind 1),
 * or tells whether a result is not a failure (any other kind).
 */
class NotFailureFilter(@JvmField val kind: Int) : (Any?) -> Any? {

    override fun invoke(it: Any?): Any? = when (kind) {
    // A null saved string throws.
    0 -> StringValue((it as String?)!!)

    1 -> {
        val quad = it as Quad
        RectValue(quad.left, quad.top, quad.right, quad.bottom)
    }

    else -> {
        val result = it as PremiumResult
        // Any result that is not a Failure counts as true.
        result !is PremiumResult.Failure
    }
}
}
