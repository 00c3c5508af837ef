/*
 * Inflates a two-button screen and hands each button's clicks to a SyncActionClickListener built
 * from this fragment and a distinct action code.
 */
package app.transfer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.navigation.BaseFragment
import com.welrotor.diamondcoming.isavemoney.R

internal class BluetoothDisabledFragment : BaseFragment() {
    override fun getTitleText(): String {
        return "BluetoothDisabledFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both argument strings are read and discarded, so the arguments have no effect on this
        // screen.
        arguments?.let {
            it.getString(ARG_PARAM1)
            it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bluetooth_disabled, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigning to a non-null Button makes each lookup throw if the layout lacks that id.
        val listItemButton: Button = view.findViewById(R.id.listItemButton)
        val settingsButton: Button = view.findViewById(R.id.settings_btn_return)

        // Asks again to turn Bluetooth on (the help destination it named stands nowhere).
        listItemButton.setOnClickListener(SyncActionClickListener(this, 100))

        // Codes 100 and 102 are interpreted only by SyncActionClickListener.
        settingsButton.setOnClickListener(SyncActionClickListener(this, 102))
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
    }
}
