/*
 * Shows a permission prompt with allow and reject buttons and sends both clicks to
 * SyncActionClickListener with this fragment as target. Code 109 is used for allow and 102 for
 * reject, so the listener can tell the two answers apart.
 */
package app.transfer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.navigation.BaseFragment
import com.welrotor.diamondcoming.isavemoney.R

class GrantPermissionFragment : BaseFragment() {

    override fun getTitleText(): String {
        return "GrantPermissionFragment"
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_grant_permission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val allow = view.findViewById<Button>(R.id.allow)
        val reject = view.findViewById<Button>(R.id.reject)
        // The listeners are set in onViewCreated, after the layout exists, since findViewById
        // needs the inflated view.
        allow.setOnClickListener(SyncActionClickListener(this, 109))
        reject.setOnClickListener(SyncActionClickListener(this, 102))
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle, the block is skipped.
        arguments?.let {
            val param1 = it.getString(ARG_PARAM1)
            val param2 = it.getString(ARG_PARAM2)
        }
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
    }
}
