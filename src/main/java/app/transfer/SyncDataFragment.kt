/*
 * Lets the user pick which data groups to sync with six switches whose state lives in a
 * SyncOptions object held by an activity-scoped BluetoothViewModel. On view creation it stores a
 * fixed default selection in the view model and checks the switches from it. After that, each
 * switch reads the view model's options, changes its one field and stores them back. Observers
 * copy the view model's title into the header and re-check all six switches on each status
 * emission.
 */
package app.transfer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import app.navigation.BaseFragment
import com.welrotor.diamondcoming.isavemoney.R
import sync.BluetoothViewModel
import sync.SyncOptions

internal class SyncDataFragment : BaseFragment() {
    override fun getTitleText(): String {
        return "SyncDataFragment"
    }

    /**
     * Holds only options this fragment builds itself; the switch listeners read and write through
     * the view model instead.
     */
    private var settings: SyncOptions? = null

    /**
     * Scoped to the host activity, so that activity's other fragments share these options.
     */
    val viewModel: BluetoothViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString(ARG_PARAM1)
            it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sync_data, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val headerText = view.findViewById<TextView>(R.id.selectDataHeader)
        val syncAllButton = view.findViewById<Button>(R.id.syncAllDataButton)
        val actionButton = view.findViewById<Button>(R.id.actionButton)
        val expenseCategoryToggle = view.findViewById<Switch>(R.id.sync_toggle_expense_category)
        val paymentMethodToggle = view.findViewById<Switch>(R.id.sync_toggle_payment_methods)
        val currencyToggle = view.findViewById<Switch>(R.id.sync_toggle_currencies)
        val transactionsToggle = view.findViewById<Switch>(R.id.sync_toggle_transactions)
        val incomeCategoryToggle = view.findViewById<Switch>(R.id.sync_toggle_income_category)
        val receiptsToggle = view.findViewById<Switch>(R.id.sync_toggle_receipts)

        syncAllButton.setOnClickListener {
            // A fresh SyncOptions carries its own defaults, not the selection below, and this
            // listener does not touch the switches.
            settings = SyncOptions()

            viewModel.setSettings(settings!!)
        }

        // Runs on every view creation, so any earlier selection in the shared view model is
        // replaced with A to D on and E and F off.
        settings = SyncOptions().apply {
            optionA = true
            optionB = true
            optionC = true
            optionD = true
            optionE = false
            optionF = false
        }

        viewModel.setSettings(settings!!)

        // The switches are set before their listeners are attached below, so these assignments do
        // not write back to the view model.
        expenseCategoryToggle.isChecked = settings!!.optionA
        paymentMethodToggle.isChecked = settings!!.optionB
        currencyToggle.isChecked = settings!!.optionC
        transactionsToggle.isChecked = settings!!.optionD
        // Income categories map to optionF and receipts to optionE, matching the listeners below.
        incomeCategoryToggle.isChecked = settings!!.optionF
        receiptsToggle.isChecked = settings!!.optionE

        // Each listener throws if getSettings returns null; otherwise it changes one field of the
        // returned object and stores it again.
        expenseCategoryToggle.setOnCheckedChangeListener { _, isChecked ->
            val settingsA = viewModel.getSettings()!!
            settingsA.optionA = isChecked
            viewModel.setSettings(settingsA)
        }

        paymentMethodToggle.setOnCheckedChangeListener { _, isChecked ->
            val settingsB = viewModel.getSettings()!!
            settingsB.optionB = isChecked
            viewModel.setSettings(settingsB)
        }

        currencyToggle.setOnCheckedChangeListener { _, isChecked ->
            val settingsC = viewModel.getSettings()!!
            settingsC.optionC = isChecked
            viewModel.setSettings(settingsC)
        }

        transactionsToggle.setOnCheckedChangeListener { _, isChecked ->
            val settingsD = viewModel.getSettings()!!
            settingsD.optionD = isChecked
            viewModel.setSettings(settingsD)
        }

        receiptsToggle.setOnCheckedChangeListener { _, isChecked ->
            val settingsE = viewModel.getSettings()!!
            settingsE.optionE = isChecked
            viewModel.setSettings(settingsE)
        }

        incomeCategoryToggle.setOnCheckedChangeListener { _, isChecked ->
            val settingsF = viewModel.getSettings()!!
            settingsF.optionF = isChecked
            viewModel.setSettings(settingsF)
        }

        actionButton.setOnClickListener {
            // Sends the data (the navigation destinations it named stand nowhere).
            backHandler.onThemeChanged(108)
        }

        // Observers are registered only while the fragment is attached to an activity.
        activity?.let {
            // Observed with the view lifecycle owner, so these observers are removed with this
            // fragment's view.
            viewModel.titleData.observe(viewLifecycleOwner) { title ->
                headerText.text = title

            }

            // A null emission throws here.
            viewModel.statusLiveData.observe(viewLifecycleOwner) { options ->

                expenseCategoryToggle.isChecked = options?.optionA!!
                // Setting isChecked to a different value fires that switch's listener, which
                // writes the same value back through the view model.
                paymentMethodToggle.isChecked = options.optionB
                currencyToggle.isChecked = options.optionC
                transactionsToggle.isChecked = options.optionD
                receiptsToggle.isChecked = options.optionE
                incomeCategoryToggle.isChecked = options.optionF

            }
        }
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
    }
}
