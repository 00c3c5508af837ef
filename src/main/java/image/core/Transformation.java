/*
 * A key that maps a resource to a new one for a requested output size.
 */
package image.core;

import engine.Resource;

import android.content.Context;

public interface Transformation<T> extends Key {
    Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight);
}
