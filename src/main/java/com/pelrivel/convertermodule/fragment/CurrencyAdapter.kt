package com.pelrivel.convertermodule.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Currency

/** What the currency list hands on: the tapped row's text, its code first ("EUR - Euro"). */
interface CurrencyPickerCallback {
    fun onCurrencySelected(currency: String)
}

/** The converter's currency list: every currency, by its code and name. */
class CurrencyAdapter(private val callback: CurrencyPickerCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val currencies = Currency.getAvailableCurrencies().sortedBy { it.currencyCode }.map { "${it.currencyCode} - ${it.displayName}" }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = currencies[position]
        holder.itemView.setOnClickListener { callback.onCurrencySelected(currencies[position]) }
    }

    override fun getItemCount() = currencies.size
}
