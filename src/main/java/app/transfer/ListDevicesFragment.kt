/*
 * Shows the Bluetooth devices held by the activity-scoped BluetoothViewModel and asks it to
 * connect when a row is tapped. The fragment keeps no device state of its own: the list arrives
 * from the view model's devices observable. The two buttons hand their clicks to
 * SyncActionClickListener under actions 103 and 104.
 */
package app.transfer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.activityViewModels
import app.bluetooth.DeviceListAdapter
import app.navigation.BaseFragment
import com.welrotor.diamondcoming.isavemoney.R
import sync.BluetoothViewModel
import androidx.recyclerview.widget.RecyclerView

class ListDevicesFragment : BaseFragment() {
    /**
     * activityViewModels returns the activity's instance, so devices found or connected here are
     * the same ones other fragments of that activity see.
     */
    private val viewModel: BluetoothViewModel by activityViewModels()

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
        return inflater.inflate(R.layout.fragment_list_devices, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping a row asks the view model to connect to that device and listen on it.
        val adapter = DeviceListAdapter { device,data ->
            viewModel.connectToDeviceAndListen(device)
        }
        val rvDevices: RecyclerView = view.findViewById(R.id.bt_devices_rv)
        val btnNew = view.findViewById<Button>(R.id.btn_new)
        val btnTest = view.findViewById<Button>(R.id.btn_test)
        rvDevices.adapter = adapter
        // Each new device list from the view model is passed whole to the adapter through
        // submitList, replacing what it showed.
        activity?.let {
            // Observing with the view lifecycle owner stops updates when this view is destroyed.
            viewModel.devices.observe(
                viewLifecycleOwner,
            ) { devices -> adapter.submitList(devices) }
        }
        // SyncActionClickListener picks its behaviour from the integer, so 103 and 104 must match
        // the cases it handles.
        btnNew.setOnClickListener(
            SyncActionClickListener(
                this,
                103
            )
        )
        btnTest.setOnClickListener(
            SyncActionClickListener(
                this,
                104
            )
        )
    }

    override fun getTitleText(): String {
        return "ListDevicesFragment"
    }
}
