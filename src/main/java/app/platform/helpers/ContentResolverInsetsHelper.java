/*
 * Static pass-throughs for opening an image-typed asset, enabling overlapping rendering on a
 * render node and setting system window insets.
 */
package app.platform.helpers;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.graphics.Insets;
import android.graphics.RenderNode;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.WindowInsets;

import java.io.FileNotFoundException;

public final class ContentResolverInsetsHelper {
    public static AssetFileDescriptor openTypedAssetFile(ContentResolver contentResolver, Uri uri, Bundle bundle) throws FileNotFoundException {
        // Asks the provider for any image MIME type with no cancellation signal. The bundle
        // reaches the provider as options, and FileNotFoundException propagates to the caller.
        return contentResolver.openTypedAssetFile(uri, "image/*", bundle, (CancellationSignal) null);
    }

    public static void enableOverlappingRendering(RenderNode renderNode) {
        renderNode.setHasOverlappingRendering(true);
    }

    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }
}
