/*
 * Shows a screen with two cards, one to discover devices and one for a file. Each card's click
 * goes to SyncActionClickListener with this fragment as target, and the codes 103 and 104 select
 * which action that listener runs.
 */
package app.transfer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.navigation.BaseFragment
import com.welrotor.diamondcoming.isavemoney.R

class DeviceScanFragment : BaseFragment() {

    /**
     * Inflates without attaching, because the fragment manager adds the returned view to the
     * container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_import_export, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read only when present; with no bundle the block is skipped.
        arguments?.let {
            val param1 = it.getString(ARG_PARAM1)
            val param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val discoverDevices = view.findViewById<LinearLayout>(R.id.discover_devices_card)
        val file = view.findViewById<LinearLayout>(R.id.file_card)
        discoverDevices.setOnClickListener(SyncActionClickListener(this, 103))
        file.setOnClickListener(SyncActionClickListener(this, 104))
    }

    override fun getTitleText(): String {
        return "DiscoverDevicesFragment"
    }



    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
    }
}
