/*
 * Single-method source that returns a Cursor for a Uri; ContentQuery holds one.
 */
package app.loader;

import android.database.Cursor;
import android.net.Uri;

public interface CursorSource { Cursor query(Uri uri); }
