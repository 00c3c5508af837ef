/*
 * RemoteCall for a b_2 remote that wraps the stored WorkChain in a ContinuationParcel.Info and
 * sets it as the continuation of a new ContinuationParcel. It marshals that parcel with
 * ParcelConverter and sends the bytes with the callback through the remote's k method. A fresh
 * parcel is built on every call.
 */
package remote.work;

import androidx.annotation.NonNull;
import androidx.work.multiprocess.b_2;
import androidx.work.multiprocess.g_2;

import parcel.ContinuationParcel;
import parcel.ParcelConverter;

import workmanager.WorkChain;

public final class WorkManagerRequestCall
        implements RemoteCall<b_2> {

    @NonNull
    public final WorkChain workManager;

    public WorkManagerRequestCall(@NonNull final WorkChain workManager) {
        super();
        this.workManager = workManager;
    }

    @Override
    public final void call(
            final @NonNull b_2 remote,
            final @NonNull g_2 callback)
        throws Throwable {

        final var workCall
                = new ContinuationParcel();
        final var aWorkManager
                = this.workManager;
        workCall.continuation = new ContinuationParcel.Info(aWorkManager);

        final byte[] request = ParcelConverter.marshall(workCall);

        remote.k(request, callback);
    }

}
