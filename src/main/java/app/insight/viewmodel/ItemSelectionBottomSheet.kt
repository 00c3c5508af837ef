/*
 * Presents a bottom sheet listing income or expense labels from the activity-scoped
 * InsightViewModel and writes the user's picks back into it. selectedTab picks the list: 1 shows
 * expenseLabels, and any other value shows incomeLabels. Confirm copies
 * ItemListAdapter.selectedItemList, which is class-level state rather than part of this adapter
 * instance, into the matching LiveData, so observers in fragments that share the view model are
 * updated. Cancel just closes the sheet.
 */
package app.insight.viewmodel

import android.app.backup.BackupManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import androidx.lifecycle.ViewModelProvider
import app.cashflow.ItemListAdapter
import com.welrotor.diamondcoming.isavemoney.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ItemSelectionBottomSheet : BottomSheetDialogFragment() {

    lateinit var viewModel: InsightViewModel
    lateinit var listView: ListView
    lateinit var confirmButton: Button
    lateinit var cancelButton: Button
    lateinit var adapter: ItemListAdapter
    /**
     * Must be set before onViewCreated runs, because the list is chosen there and not refreshed
     * afterwards.
     */
    var selectedTab = 1

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_item_selection_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        val activity = requireActivity()
        val preferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        val backupManager = BackupManager(context)

        listView = view.findViewById(R.id.confirm_list)
        confirmButton = view.findViewById(R.id.confirm_button)
        cancelButton = view.findViewById(R.id.cancel_button)
        viewModel = ViewModelProvider(activity).get(InsightViewModel::class.java)


        // The non-null assertion throws if the chosen label list was never assigned, so it must be
        // populated before this sheet opens.
        val items = if (selectedTab == 1) {
            viewModel.expenseLabels.value!!
        } else {
            viewModel.incomeLabels.value!!
        }
        adapter = ItemListAdapter(
            context,
            items
        )
        // With no items, the adapter is never attached and the list stays empty.
        if (items.size > 0) {
            listView.adapter = adapter
        }
        confirmButton.setOnClickListener {
            val values = ItemListAdapter.selectedItemList
            // Only tabs 1 and 2 write back; any other value closes the sheet without saving.
            when (selectedTab) {
                1 -> {
                    viewModel.expenseLabels.value = values
                }
                2 -> {
                    viewModel.incomeLabels.value = values
                }
            }
            dialog!!.cancel()
        }
        cancelButton.setOnClickListener {
            dialog!!.cancel()
        }

    }

}
