// Stand-in for the Glide image loader: with(context).asBitmap().load(uri).override(w, h).into(target)
// decodes the image behind the uri at once (on the calling thread), scaled down to fit w x h, and
// hands it to the target, or reports a failed load.
package com.bumptech.glide;

import android.content.Context;

public final class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
