/*
 * Its b method accepts a null Void result and always returns the shared constant i_2.d, without
 * reading its argument. The constructor only hands the process, communicator and completer to the
 * d_2 superclass.
 */
package remote.work;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.multiprocess.c_2;
import androidx.work.multiprocess.d_2;
import androidx.work.multiprocess.i_2;

import async.ResultCompleter;

import tasks.TaskRunner;

/**
 * {@link d_2} for results of {@code Void} type.
 */
public final class VoidResultSerializer extends d_2<Void> {

    public VoidResultSerializer(
            final @NonNull TaskRunner process,
            final @NonNull c_2 interProcessCommunicator,
            final @NonNull ResultCompleter completer) {
        super(process, interProcessCommunicator, completer);
    }

    @NonNull
    @Override
    public final byte[] b(@Nullable final Void result) {
        return i_2.d;
    }

}
