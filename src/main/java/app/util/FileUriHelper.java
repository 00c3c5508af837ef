package app.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The content URI of one of the app's files, through the app's file provider.
 */
public final class FileUriHelper {
    public static Uri getUri(Context context, String path, String authority) {
        return FileProvider.getUriForFile(context, authority, new File(path));
    }
}
