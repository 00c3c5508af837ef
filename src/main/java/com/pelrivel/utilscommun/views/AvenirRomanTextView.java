/*
 * Text view that replaces the typeface set during construction, including any from layout
 * attributes, with the platform sans-serif typeface.
 */
package com.pelrivel.utilscommun.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AvenirRomanTextView extends AppCompatTextView {
    public AvenirRomanTextView (Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(Typeface.SANS_SERIF);
    }
}
