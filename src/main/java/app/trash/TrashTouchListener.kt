package app.trash

import android.view.View
import app.sync.UndoManager
import com.welrotor.diamondcoming.isavemoney.R
import swipe.BudgetItem
import swipe.ItemClickListener
import swipe.SwipeTouchHelper

/**
 * Taps on the trash list: the buttons behind an open row delete it for good or close it again; a
 * tap on a row puts its item back and reloads the list.
 */
class TrashTouchListener(val fragment: TrashFragment, val swipeHelper: SwipeTouchHelper<BudgetItem>) :
    ItemClickListener {

    override fun onItemClick(position: Int, view: View) {
        when (view.id) {
            R.id.delete -> swipeHelper.onPrimaryAction()
            R.id.cancel -> swipeHelper.onSecondaryAction()
            else -> UndoManager(fragment.requireContext()).updateActiveState(
                fragment.adapter!!.items[position],
                object : UndoManager.UndoCallback {
                    override fun onDone() = fragment.reloadItems()
                })
        }
    }
}
