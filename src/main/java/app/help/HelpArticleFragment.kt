/*
 * Shows help entries in a list and filters them by a search query. onAttach keeps the context.
 * onViewCreated binds the header, list and footer views, gives the list an ItemAdapter, and
 * attaches an ArticleListObserver to the view model's chartData for the view's lifecycle. search
 * scans each entry of each section in items and gives the matches to the adapter, so it must not
 * run before onViewCreated has set the lateinit adapter.
 */
package app.help

import android.content.Context
import com.welrotor.diamondcoming.isavemoney.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import helpcenter.details.ItemAdapter
import model.HelpEntry
import model.HelpSection
import viewmodels.CashFlowViewModel

open class HelpArticleFragment : Fragment() {
    /**
     * Set in onAttach, which the fragment lifecycle runs before onViewCreated reads it with !!.
     */
    private var context: Context? = null
    private lateinit var headerText: TextView
    lateinit var footerText: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ItemAdapter

    /**
     * Nothing in this class adds to this list; search only reads it.
     */
    val items: ArrayList<HelpSection> = ArrayList()
    /**
     * One result list that is reused: search clears and refills it, and the adapter is given this
     * same instance each time.
     */
    val entries: ArrayList<HelpEntry> = ArrayList()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_help_article, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headerText = view.findViewById(R.id.headerText)
        recyclerView = view.findViewById(R.id.articleList)
        footerText = view.findViewById(R.id.footerText)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = ItemAdapter(context!!)
        recyclerView.adapter = adapter

        val originalViewModel = ViewModelProvider(this)[CashFlowViewModel::class.java]
        // Observing with the view's lifecycle as owner removes this observer when the fragment's
        // view is destroyed.
        originalViewModel.chartData.observe(
            viewLifecycleOwner,
            ArticleListObserver(this)
        )
    }

    /** The search field's text: the articles whose title holds it fill the list. */
    fun search(query: String) {
        entries.clear()
        // A blank query adds nothing, so the list empties. Otherwise the trimmed query is matched
        // case-insensitively against entry.text, so "  Budget " matches "monthly budget".
        for (section in items) for (entry in section.entries) {
            if (query.isNotBlank() && entry.text.contains(query.trim(), true)) entries.add(entry)
        }
        // The adapter gets the same list instance on every call, so notifyDataSetChanged is what
        // redraws the list.
        adapter.items = entries
        adapter.notifyDataSetChanged()
    }
}
