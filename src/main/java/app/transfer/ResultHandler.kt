/*
 * Consumes a value for one of two targets chosen by kind, and always returns Unit to fit a
 * function type that returns Any. Kind 0 shows a string message after a resource string. Any other
 * kind reads the value as a rate flow result.
 */
package app.transfer

import android.view.KeyEvent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import rate.RateFlow
import rate.dialog.RateHelper

class ResultHandler(
    val target: Any,
    val view: KeyEvent.Callback,
    val kind: Int,
) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> {
                val msg = value as String?
                val context = (target as SyncDataFragment).context
                // When the fragment is detached and has no context, the text is left unchanged.
                if (context != null) {
                    (view as TextView).text = context.getString(2132017566) + " " + msg
                }
            }
            else -> {
                val result = value as RateFlow.Result
                val helper = target as RateHelper
                // Only NONE disables the helper, and the activity is refreshed afterwards in both
                // cases.
                helper.enabled = result != RateFlow.Result.NONE
                helper.update(view as FragmentActivity)
            }
        }
        return Unit
    }
}
