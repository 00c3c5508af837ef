package remote.work;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.h_2;

import futures.ResultFuture;

import java.util.List;

import workmanager.WorkManagerRuntime;

public abstract class RemoteWorkManager {

    /**
     * Returns the {@link RemoteWorkManager} held by the {@link WorkManagerRuntime} of the
     * given context, setting up multi-process support on demand.
     *
     * @param context A context object used to look up the {@link WorkManagerRuntime}.
     * @return The {@link RemoteWorkManager} for your application.
     * @throws IllegalStateException if no {@link RemoteWorkManager} could be set up.
     */
    public static @NonNull RemoteWorkManager getInstance(
            @NonNull final Context context) {

        final var instance = WorkManagerRuntime.getInstance(context);

        var manager = instance.remoteWorkManager;
        // The field is read once without the lock, then again under it. A thread that waited on
        // the lock therefore does not initialize again after another thread succeeded.
        if (manager == null) {

            // Set up multi-process support under the lock if it is still missing.
            final Object lock;
            lock = WorkManagerRuntime.LOCK;
            synchronized (lock) {
                manager = instance.remoteWorkManager;
                if (manager == null) {

                    instance.initRemoteWorkManager();

                    // Check again whether the initialization set up the manager.
                    manager = instance.remoteWorkManager;
                    // This throws only when configuration.i is non-empty. With it empty, a null
                    // manager falls through to the generic error below.
                    if (manager == null && !TextUtils.isEmpty(instance.configuration.i)) {
                        throw new IllegalStateException("Invalid multiprocess configuration."
                                + " Define an `implementation` dependency on :work:work-multiprocess"
                                + " library"
                        );
                    }
                }
            }
        }

        // The manager is still null here only if initialization left it unset and configuration.i
        // was empty.
        if (manager != null) {
            return manager;
        }

        throw new IllegalStateException(
                "Unable to initialize RemoteWorkManager"
        );
    }

    @NonNull
    public abstract ResultFuture<Void> initialize();

    @NonNull
    public abstract ResultFuture<Void> close();

    /**
     * @param uniqueWorkName The name that uniquely identifies the set of work
     * @param existingWorkPolicy Policy for handling existing work with the same name
     * @param work Work to enqueue
     * @return A {@link ResultFuture} to listen to completion
     * and any exceptions that occur
     */
    @NonNull
    public abstract ResultFuture<Void> enqueueUniqueWork(
            @NonNull String uniqueWorkName,
            @NonNull h_2 existingWorkPolicy,
            @NonNull List work);

}
