/*
 * A text view whose three constructors each load Avenir-Roman.otf from the app's assets and apply
 * it as the typeface. Construction from code and from XML therefore gives the same font.
 */
package com.welrotor.diamondcoming.isavemoney.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.ab;
import android.util.AttributeSet;

public class AvenirRomanTextView extends ab{
	
	public AvenirRomanTextView(Context context){
        super(context);
        
        // createFromAsset builds a new Typeface on every construction. It throws at runtime if the
        // asset file is not present.
        setTypeface(Typeface.createFromAsset(context.getAssets(),"Avenir-Roman.otf"));
    }
    public AvenirRomanTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(),"Avenir-Roman.otf"));
    }
    public AvenirRomanTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        setTypeface(Typeface.createFromAsset(context.getAssets(),"Avenir-Roman.otf"));
    }
}
