/*
 * Reads the spec under the processor's lock and releases that lock before taking the dispatcher's
 * own lock. It then records the spec and its tracking job under the same spec id, so both maps are
 * updated together within one critical section.
 */
package app.work.dispatch;

import app.work.constraints.ConstraintWatcher;
import app.work.ids.ChannelCopier;
import app.work.runtime.MediaMetadata;
import app.work.runtime.RunningWork;
import app.work.spec.LineChartSelectListener;

import concurrent.TrackingJob;

// Looks up the running work for the given key and, if its spec has constraints, starts tracking them
// under the dispatcher's lock.
public final class WorkStarter implements Runnable
{
    public final String key;
    public final ForegroundDispatcher host;

    public WorkStarter(ForegroundDispatcher host, String key)
    {
        this.host = host;
        this.key = key;
    }

    public final void run()
    {
        LineChartSelectListener spec;
        MediaMetadata localMediaMetadata = this.host.workManager.processor;
        String str = this.key;
        // Only the lookup runs under this lock. The spec is copied to a local, so the two locks
        // are never held at once.
        Object lock = localMediaMetadata.lock;
        synchronized (lock)
        {
            RunningWork localRunningWork = localMediaMetadata.getRunningWork(str);
            if (localRunningWork != null) {
                spec = localRunningWork.spec;
            } else {
                spec = null;
            }
        }
        // A missing work item or a spec without constraints leaves both maps untouched.
        if (spec != null && spec.hasConstraints()) {
            synchronized (this.host.lock)
            {
                this.host.trackedSpecs.put(ChannelCopier.idOf(spec), spec);
                ForegroundDispatcher dispatcher = this.host;
                TrackingJob future = ConstraintWatcher.watch(
                        dispatcher.constraintsTracker, spec, dispatcher.taskExecutor.getDispatcher(), dispatcher
                );
                String str1 = ChannelCopier.idOf(spec);
                // put replaces any earlier job for the same id, so running this twice for one key
                // keeps only the newer job in the map.
                dispatcher.trackedJobs.put(str1, future);
            }
        }
    }
}
