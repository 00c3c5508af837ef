/*
 * Shows a bottom sheet listing CategoryFilter items to select, in a mode set through selectionMode
 * before the sheet is shown. Modes 1 to 3 load their list from the current, preceding or trend
 * filters of the activity-scoped ReportViewModel. On confirm they write the selection back there
 * and ask the view model to rebuild the matching data. Modes 4 and 5 use the selectedItems
 * supplied by the caller and report back through callback. The confirmed selection is read from
 * ItemListAdapter's class-level state, not from this dialog's fields.
 */
package app.analytics

import android.app.backup.BackupManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import app.filter.CategoryFilter
import app.cashflow.ItemListAdapter
import app.cashflow.ReportViewModel
import com.welrotor.diamondcoming.isavemoney.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.concurrent.Callable

class ItemSelectionDialog : BottomSheetDialogFragment() {

    lateinit var viewModel: ReportViewModel
    /**
     * Called on confirm in any mode other than 1 to 3, after selectedItems has been replaced, so
     * the caller can read the new selection from within the call.
     */
    var callback: Callable<*>? = null

    lateinit var titleText: TextView
    lateinit var itemList: ListView
    lateinit var adapter: ItemListAdapter

    lateinit var confirmButton: Button
    lateinit var cancelButton: Button

    var selectionMode: Int = 1
    /**
     * In modes 4 and 5 the caller must fill this before the view is created, because it is what
     * the list shows.
     */
    var selectedItems: ArrayList<CategoryFilter> = ArrayList()

    override fun getTheme(): Int = R.style.ReminderSheetStyle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
            inflater.inflate(R.layout.analytics_reminder_item_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val sharedPreferences =
                requireContext()
                        .getSharedPreferences(
                                "iSaveMoney",
                                Context.MODE_PRIVATE
                        )
                        .edit()

        val backupManager = BackupManager(requireContext())

        titleText = view.findViewById(R.id.select_label)
        itemList = view.findViewById(R.id.item_list)
        confirmButton = view.findViewById(R.id.save_button)
        cancelButton = view.findViewById(R.id.cancel_button)

        viewModel = ViewModelProvider(requireActivity()).get(ReportViewModel::class.java)

        // Modes 4 and 5 use the items already set on the dialog
        if (
                selectionMode != 5 &&
                        selectionMode != 4
        ) {
            // Any mode other than 1 or 2 that reaches this point, normally 3, lists the trend
            // filters. value!! throws if the chosen LiveData is unset.
            selectedItems =
                    if (selectionMode == 1) {
                        viewModel.currentCategoryFilters.value!!
                    } else if (selectionMode == 2) {
                        viewModel.precedingCategoryFilters.value!!
                    } else {
                        viewModel.trendCategoryFilters.value!!
                    }
        }

        if (selectionMode == 4) {
            titleText.setText(R.string.trend_value_label)
        }

        adapter = ItemListAdapter(requireContext(), selectedItems)

        // With an empty list no adapter is attached, so the ListView stays blank. Confirming still
        // reads ItemListAdapter's class-level state.
        if (selectedItems.size > 0) {
            itemList.setAdapter(adapter)
        }

        confirmButton.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Read on the ItemListAdapter class itself, not on the adapter instance
                        // above. In mode 3 the size checks use this value, while the stored list
                        // comes from selectedItemList.
                        val selected = ItemListAdapter.selectedItems()

                        if (selectionMode == 1) {
                            val items: ArrayList<CategoryFilter> =
                                    ItemListAdapter.selectedItemList
                            viewModel.currentCategoryFilters.value = items
                            // Mode 1 replaces the current filters and rebuilds the category
                            // breakdowns.
                            viewModel.updateCategoryBreakdowns()
                        } else if (selectionMode == 2) {
                            val items: ArrayList<CategoryFilter> =
                                    ItemListAdapter.selectedItemList
                            viewModel.precedingCategoryFilters.value = items
                            // Mode 2 replaces the preceding filters and rebuilds the trend
                            // breakdowns.
                            viewModel.updateTrendBreakdowns()
                        } else if (selectionMode == 3) {
                            // Mode 3 accepts only two or three selected items. Outside that range
                            // a toast is shown and the early return keeps the sheet open so the
                            // user can adjust.
                            if (selected.size < 2) {
                                Toast.makeText(
                                                requireContext(),
                                                getString(R.string.trend_value_min),
                                                Toast.LENGTH_LONG
                                        )
                                        .show()
                                return
                            }
                            if (selected.size > 3) {
                                Toast.makeText(
                                                requireContext(),
                                                getString(R.string.trend_value_max),
                                                Toast.LENGTH_LONG
                                        )
                                        .show()
                                return
                            }
                            val items: ArrayList<CategoryFilter> =
                                    ItemListAdapter.selectedItemList
                            viewModel.trendCategoryFilters.value = items
                            // Only reached with two or three items; it replaces the trend filters
                            // and rebuilds the trend series.
                            viewModel.updateTrendSeries()
                        } else {
                            // Modes 4 and 5, and any unrecognised mode, land here. The selection
                            // is kept on the dialog for the callback to read.
                            selectedItems = ItemListAdapter.selectedItemList
                            try {
                                callback?.call()
                            } catch (e: Exception) {
                                // A failing callback is only printed, and the sheet still closes
                                // below.
                                e.printStackTrace()
                            }
                        }

                        dialog!!.cancel()
                    }
                }
        )

        cancelButton.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        dialog!!.cancel()
                    }
                }
        )
    }
}
