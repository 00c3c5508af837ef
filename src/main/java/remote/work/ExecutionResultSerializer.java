/*
 * d_2 subclass for u_2.a_2.c_2 results. Its b method ignores the result and returns the shared
 * constant i_2.d, so every result yields the same array. The constructor only forwards its three
 * arguments to d_2.
 */
package remote.work;

import androidx.annotation.NonNull;
import androidx.work.multiprocess.c_2;
import androidx.work.multiprocess.d_2;
import androidx.work.multiprocess.i_2;
import androidx.work.u_2;

import async.ResultCompleter;

import tasks.TaskRunner;

public final class ExecutionResultSerializer extends d_2<u_2.a_2.c_2> {

    public ExecutionResultSerializer(
            final @NonNull TaskRunner process,
            final @NonNull c_2 interProcessCommunicator,
            final @NonNull ResultCompleter completer) {
        super(process, interProcessCommunicator, completer);
    }

    @NonNull
    @Override
    public final byte[] b(
            final u_2.a_2.@NonNull c_2 result) {
        return i_2.d;
    }

}
