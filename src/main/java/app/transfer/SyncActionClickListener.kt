package app.transfer

import android.view.View
import app.navigation.BaseFragment

/** A button of the Bluetooth sync screens: hands its action code to the sync activity. */
class SyncActionClickListener(private val fragment: BaseFragment, private val code: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.backHandler.onThemeChanged(code)
    }
}
