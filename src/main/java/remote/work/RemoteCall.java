/*
 * Single-method contract for one call on a remote of type T with a g_2 callback. It may throw any
 * Throwable.
 */
package remote.work;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.work.multiprocess.g_2;

@SuppressLint("LambdaLast")
@FunctionalInterface
public interface RemoteCall<T> {

    void call(
        final @NonNull T remote,
        final @NonNull g_2 callback) throws Throwable;
}
