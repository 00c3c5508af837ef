/*
 * Shows the help sections in a list under an action-bar title. onViewCreated needs the host to be
 * a HelpCenterActivity with a support action bar. It sets that bar's title and builds a
 * SectionAdapter over items. Each onResume replaces the activity-owned chartData observers with a
 * fresh SectionListObserver that is given this fragment.
 */
package app.help

import android.content.Context
import com.welrotor.diamondcoming.isavemoney.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelrivel.helpcenter.HelpCenterActivity
import helpcenter.details.SectionAdapter
import model.HelpSection
import viewmodels.CashFlowViewModel

open class HelpCenterFragment : Fragment() {
    private var context: Context? = null
    /**
     * Passed to SectionAdapter in onViewCreated; nothing in this class adds to it.
     */
    val items: ArrayList<HelpSection> = ArrayList()
    var adapter: SectionAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list_help_center, container, false)
    }

    override fun onResume() {
        super.onResume()

        // The observer is tied to the activity lifecycle, so the previous one is removed before
        // a new one is added on each resume.
        val originalViewModel = ViewModelProvider(this)[CashFlowViewModel::class.java]
        // LiveData removes every chartData observer owned by the activity, not just this
        // fragment's earlier one, so only the observer added below stays.
        originalViewModel.chartData.removeObservers(requireActivity())
        originalViewModel.chartData.observe(
            requireActivity(),
            SectionListObserver(this)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws ClassCastException under any other host activity, and the !! calls throw
        // if the context or action bar is null.
        val appCompatActivity = context as HelpCenterActivity?
        appCompatActivity!!.supportActionBar!!.setTitle(
            context!!.resources.getString(R.string.transaction_detail)
        )

        val recyclerView = view.findViewById<RecyclerView>(R.id.listData)
        // The list's own size is declared fixed, and up to 20 off-screen item views stay cached
        // before they are recycled.
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemViewCacheSize(20)

        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = SectionAdapter(context!!, items)
        recyclerView.adapter = adapter
    }
}
