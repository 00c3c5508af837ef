// Stand-in for the subsampling-scale-image-view library's zoomable image view: a plain ImageView
// that shows the whole bitmap it is given (no zoom or pan).
package com.davemorrissey.labs.subscaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SubsamplingScaleImageView extends ImageView {
    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(ImageSource source) {
        setImageBitmap(source.bitmap);
    }
}
