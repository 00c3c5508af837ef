/*
 * Pairs a worker object with a request id for two uses. As a RemoteCall it marshals the string
 * form of worker.b.a and the request id into a WorkerRequestParcel and sends the bytes with the
 * callback through the remote's j method. As an mf1 it passes the worker, the request id and the
 * received value to zn0.a.
 */
package remote.work;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.work.multiprocess.RemoteListenableWorker;
import androidx.work.multiprocess.a_2;
import androidx.work.multiprocess.g_2;

import parcel.ParcelConverter;
import parcel.WorkerRequestParcel;

import yads.ce2;
import yads.me2;
import yads.mf1;
import yads.zn0;

public final class RemoteWorkerCall implements RemoteCall, mf1 {

    @NonNull
    public final Object worker;
    public final int requestId;

    public RemoteWorkerCall(@NonNull final Object worker,
                     final int requestId) {
        super();
        this.worker = worker;
        this.requestId = requestId;
    }

    @Override
    public void call(final @NonNull Object remote,
                     final @NonNull g_2 callback)
        throws RemoteException {
        // The remote must be an a_2, the worker a RemoteListenableWorker here and a ce2 in invoke,
        // or the casts throw ClassCastException.
        final var aRemote = (a_2) remote;

        // Identify the worker by its id together with the request id.
        final var worker = (RemoteListenableWorker) this.worker;
        final var id = worker.b.a.toString();
        final var requestId = this.requestId;
        final var args = new WorkerRequestParcel(id, requestId);

        final byte[] request = ParcelConverter.marshall(args);

        aRemote.j(request, callback);
    }

    @Override
    public void invoke(@NonNull final Object value) {
        final var event = (ce2) this.worker;
        final var requestId = this.requestId;
        final var result = (me2) value;
        zn0.a(event, requestId, result);
    }
}
