/*
 * Lets ImageDecoder return a partially decoded image instead of failing, by returning true for
 * every decode error.
 */
package media.image;

import android.graphics.ImageDecoder;
import android.graphics.ImageDecoder.OnPartialImageListener;

public final class AllowPartialImageListener implements OnPartialImageListener {
    @Override
    public final boolean onPartialImage(ImageDecoder.DecodeException decodeException) {
        return true;
    }
}
