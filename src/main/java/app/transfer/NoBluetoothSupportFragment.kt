/*
 * Shows the screen used when the device offers no Bluetooth support; its single wired button hands
 * its click to SyncActionClickListener under action 102.
 */
package app.transfer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.navigation.BaseFragment
import com.welrotor.diamondcoming.isavemoney.R

class NoBluetoothSupportFragment : BaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString("param1")
            it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_no_bluetooth_support, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button is looked up by id in fragment_no_bluetooth_support, and what its click does
        // is decided in SyncActionClickListener by the number 102.
        val btnBack: Button = view.findViewById(R.id.btn_back_to_main)
        btnBack.setOnClickListener(
            SyncActionClickListener(
                this,
                102
            )
        )
    }

    /**
     * The title is the class name as a fixed string.
     */
    override fun getTitleText(): String {
        return "NoBluetoothSupportFragment"
    }
}
