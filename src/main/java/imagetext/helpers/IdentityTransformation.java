/*
 * A generic pass-through transformation: it returns the given resource and adds nothing to the
 * digest.
 */
package imagetext.helpers;

import O5.k_2;

import Q5.s_2;

import android.content.Context;

import java.security.MessageDigest;

public final class IdentityTransformation<T> implements k_2<T> {

    /**
     * A shared instance of a raw type, used in place of new objects.
     */
    public static final IdentityTransformation INSTANCE = new IdentityTransformation<>();

    @Override
    public s_2<T> a(Context context, s_2<T> resource,
            int outWidth, int outHeight) {
        // Returns the resource unchanged.
        return resource;
    }

    @Override
    public void b(MessageDigest messageDigest) {
        // No-op
    }
}
