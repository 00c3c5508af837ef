/*
 * An AutoCompleteTextView that always runs its filtering on an empty string instead of the typed
 * text. When a suggestion is chosen, the text replacement is passed to the base class unchanged.
 */
package com.welrotor.diamondcoming.isavemoney.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class CustomAutoCompleteView extends AutoCompleteTextView {
	
	public CustomAutoCompleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Throws away the typed text and filters with "" instead, keeping the original key code. The
	 * adapter's filter therefore never sees what the user typed.
	 */
	@Override
	    protected void performFiltering(CharSequence text, int keyCode) {
	        String filterText = "";
	        super.performFiltering(filterText, keyCode);
	    }
	    
	@Override
	 protected void replaceText(CharSequence text) {
		super.replaceText(text);
	    
	}
	
	public CustomAutoCompleteView(Context context) {
		super(context);
	}
	public CustomAutoCompleteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
