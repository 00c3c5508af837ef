/*
 * Callback that closes the stored firstImage when the source it is registered on calls f.
 */
package app.core;

import androidx.camera.core.ImageProcessingUtil;
import androidx.camera.core.b_2;
import androidx.camera.core.d_2;

public final class ImageProxyCloser implements b_2.a_2 {
    public final d_2 secondImage;
    public final d_2 firstImage;

    public ImageProxyCloser(d_2 secondImage, d_2 firstImage) {
        this.secondImage = secondImage;
        this.firstImage = firstImage;
    }

    @Override
    public final void f(b_2 source) {
        int i = ImageProcessingUtil.a;
        this.firstImage.close();
    }
}
