package app.forecast

import android.view.View
import android.widget.Toast
import com.welrotor.diamondcoming.isavemoney.R

/** The forecast settings' step buttons: one step more (up) or less, not below the least step. */
class StepClickListener(val fragment: EstimatorSettingsFragment, val up: Boolean) : View.OnClickListener {
    override fun onClick(view: View) {
        val steps = fragment.stepValue.text.toString()
        // An empty field counts as 0; other text that is not a number would throw.
        val value = if (steps != "") steps.toInt() else 0
        if (up) {
            fragment.stepValue.text = (value + 1).toString()
            fragment.themeSettings.setFcstStep(value + 1)
        } else if (value <= fragment.pendingStep) {
            // At or below the least step, the max-period toast shows only when the value is 7.
            if (value == 7) {
                Toast.makeText(fragment.context, fragment.getString(R.string.tdu_c_msg_max_period), Toast.LENGTH_LONG).show()
            }
        } else {
            fragment.stepValue.text = (value - 1).toString()
            fragment.themeSettings.setFcstStep(value - 1)
        }
    }
}
