package app.transfer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.navigation.BaseFragment
import com.welrotor.diamondcoming.isavemoney.R

/**
 * Static screen shown while searching; it only inflates its layout.
 */
class SearchingDevicesFragment : BaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments are read but the values are discarded.
        arguments?.let {
            it.getString("param1")
            it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_searching_devices, container, false)
    }

    override fun getTitleText(): String {
        return "SearchingDevicesFragment"
    }
}
