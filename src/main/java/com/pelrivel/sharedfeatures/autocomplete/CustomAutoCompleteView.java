/*
 * Forces the superclass filter to run with an empty constraint on every call, so the typed text
 * never narrows the suggestions being filtered; replacing the text is passed straight to the
 * superclass.
 */
package com.pelrivel.sharedfeatures.autocomplete;

import android.content.Context;
import android.util.AttributeSet;

import v.b.i.d;

public class CustomAutoCompleteView extends d {
    public CustomAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* (non-Javadoc)
     * @see android.widget.AutoCompleteTextView#performFiltering(java.lang.CharSequence, int)
     */
    @Override
    public void performFiltering(CharSequence text, int keyCode) {
        // Always filter with an empty constraint
        super.performFiltering("", keyCode);
    }

    /* (non-Javadoc)
     * @see android.widget.AutoCompleteTextView#replaceText(java.lang.CharSequence)
     */
    @Override
    public void replaceText(CharSequence text) {
        // Plain delegation that keeps the superclass behaviour unchanged.
        super.replaceText(text);
    }

}
