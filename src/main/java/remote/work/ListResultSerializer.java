/*
 * d_2 subclass for lists of strings. Its b method wraps the list in a StringListParcel and
 * marshals it through ParcelConverter to produce the returned bytes. The constructor only forwards
 * the process, communicator and completer to d_2.
 */
package remote.work;

import androidx.annotation.NonNull;
import androidx.work.multiprocess.c_2;
import androidx.work.multiprocess.d_2;

import async.ResultCompleter;

import java.util.List;

import parcel.ParcelConverter;
import parcel.StringListParcel;

import tasks.TaskRunner;

public final class ListResultSerializer extends d_2<List<String>> {

    public ListResultSerializer(
            final @NonNull TaskRunner process,
            final @NonNull c_2 interProcessCommunicator,
            final @NonNull ResultCompleter completer) {
        super(process, interProcessCommunicator, completer);
    }

    @NonNull
    @Override
    public final byte[] b(final @NonNull List<String> result) {
        return ParcelConverter.marshall(new StringListParcel(result));
    }

}
