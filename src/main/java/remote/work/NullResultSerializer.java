/*
 * d_2 subclass for Void results. Its b method ignores the argument, which may be null, and always
 * returns the shared constant i_2.d. The constructor just forwards its three arguments.
 */
package remote.work;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.multiprocess.c_2;
import androidx.work.multiprocess.d_2;
import androidx.work.multiprocess.i_2;

import async.ResultCompleter;

import tasks.TaskRunner;

public final class NullResultSerializer extends d_2<Void> {

    public NullResultSerializer(
        @NonNull TaskRunner process,
        @NonNull c_2 interProcessCommunicator,
        @NonNull ResultCompleter completer
    ) {
        super(process, interProcessCommunicator, completer);
    }

    @NonNull
    @Override
    public final byte[] b(@Nullable Void result) {
        return i_2.d;
    }
}
