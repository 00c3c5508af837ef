/*
 * Shows a data-sending screen that displays the message passed in its arguments and a running
 * count taken from the activity-scoped BluetoothViewModel. The message is read in onCreate, before
 * any view exists, and written into the view in onViewCreated. Each value from sendEvents replaces
 * the count text.
 */
package app.transfer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import app.navigation.BaseFragment
import com.welrotor.diamondcoming.isavemoney.R
import sync.BluetoothViewModel

class SendingDataFragment : BaseFragment() {
    /**
     * Holds the message from the param1 argument; it stays null when no arguments or no such key
     * were given, and the message view then shows no text.
     */
    private var text: String? = null
    private val viewModel: BluetoothViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            text = it.getString(ARG_PARAM1)
            it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sending_data, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val msgCount = view.findViewById<TextView>(R.id.tv_count)
        val msgLast = view.findViewById<TextView>(R.id.tv_message_content)
        msgLast.text = text

        // The count text is the value's toString, so whatever type sendEvents carries is shown in
        // that form.
        activity?.let {
            // Send events update the count view; the view lifecycle governs the observer.
            viewModel.sendEvents.observe(viewLifecycleOwner) { count -> msgCount.text = count.toString() }
        }
    }

    override fun getTitleText(): String {
        return "SendingDataFragment"
    }

    /**
     * Argument keys read in onCreate; only the value under param1 is kept.
     */
    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
    }


}
