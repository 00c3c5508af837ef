/*
 * Shows a screen with a single enable button whose click goes to SyncActionClickListener under
 * code 105, with this fragment as the target that listener receives.
 */
package app.transfer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.navigation.BaseFragment
import com.welrotor.diamondcoming.isavemoney.R

class DiscoverableFragment : BaseFragment() {

    override fun getTitleText(): String {
        return "DiscoverableFragment"
    }



    /**
     * The view is returned unattached, and the fragment manager places it in container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_discoverable, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val param1 = it.getString(ARG_PARAM1)
            val param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val enable = view.findViewById<Button>(R.id.enable)
        // The listener is set here, after inflation, because findViewById needs the inflated view.
        enable.setOnClickListener(SyncActionClickListener(this, 105))
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
    }
}
