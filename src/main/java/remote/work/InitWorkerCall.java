/*
 * RemoteCall for a b_2 remote that passes the fixed name "InitWorker" and the supplied callback to
 * the remote's s method. It keeps no state.
 */
package remote.work;

import androidx.annotation.NonNull;
import androidx.work.multiprocess.b_2;
import androidx.work.multiprocess.g_2;

public final class InitWorkerCall
        implements RemoteCall<b_2> {

    @Override
    public final void call(
            final @NonNull b_2 remote,
            final @NonNull g_2 callback)
        throws Throwable {

        final var sessionName = "InitWorker";

        remote.s(sessionName, callback);
    }

}
