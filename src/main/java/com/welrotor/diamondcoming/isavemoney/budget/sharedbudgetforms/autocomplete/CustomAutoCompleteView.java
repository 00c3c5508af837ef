/*
 * Autocomplete field that always filters with an empty string, so the adapter's filter never sees
 * the typed text.
 */
package com.welrotor.diamondcoming.isavemoney.budget.sharedbudgetforms.autocomplete;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class CustomAutoCompleteView extends AppCompatAutoCompleteTextView {

	// this is how to disable AutoCompleteTextView filter
	@Override
	public final void performFiltering(CharSequence text, int keyCode) 
	{
	    String filterText = "";
	    super.performFiltering(filterText, keyCode);
	}

	@Override
	public final void replaceText(CharSequence text) 
	{
	    super.replaceText(text);
	}

	/**
	 * Two-argument constructor, as used when the view is inflated from a layout.
	 */
	public CustomAutoCompleteView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
}
