package app.budget.ui

import android.os.Bundle
import android.view.View
import com.pelrivel.receiptmodule.CropImageActivity
import com.isseiaoki.simplecropview.CropImageView
import yads.t1_2
import app.budget.preferences.DashboardFragment
import app.budget.ui.DateRangeAdapter.DateRangeViewHolder
import app.dialogs.DialogHelper
import app.settings3.AboutFragment

class TertiaryClickListener(val target: Any, val action: kotlin.Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            // 0 (the date-range header's save button) is set in DateRangeAdapter itself.
            // 1: the currency converter's key, moved to app.ui.listeners.ConverterKeyListener
            // The create callback runs first, then the dialog is cancelled; a null dialog throws
            // here.
            // 2 (the label picker's add button) moved to app.labels.LabelPickerClickListener.

            3 -> (target as DashboardFragment).dashboardListener.openScreen(1, Bundle())
            4 -> t1_2.b(target as t1_2, v)

            // 5 (the about screen's rate button) moved to app.settings3.AboutRateClickListener

            6 -> with(target as DialogHelper) {
                // Mirrors the confirm path: onCancel runs, then the dialog is dismissed.
                dgReturn.onCancel()
                this.dismiss()
            }

            else -> (target as CropImageActivity).cropImageView
                .rotateImage(CropImageView.RotateDegrees.ROTATE_M90D)
        }
    }
}
