/*
 * Checks that starting the application enqueues one periodic work request tagged iSaveMoneyWorks.
 * The request runs the recurring-transaction worker every hour, and running onCreate a second time
 * must not add another.
 */
package com.welrotor.diamondcoming.isavemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IsaveMoneyApplicationTest {

    @Test
    public void startEnqueuesTheHourlyRecurringWorkOnce() throws Exception {
        IsaveMoneyApplication app = ApplicationProvider.getApplicationContext();
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(app);

        List<WorkInfo> infos = workManager.getWorkInfosByTag("iSaveMoneyWorks").get();
        assertEquals(1, infos.size());
        String id = infos.get(0).getId().toString();
        // Room refuses queries on the main thread.
        WorkSpec spec = Executors.newSingleThreadExecutor()
                .submit(() -> workManager.getWorkDatabase().workSpecDao().getWorkSpec(id)).get();
        // The stored WorkSpec, read from WorkManager's own database, gives the interval and the
        // worker class name, which WorkInfo does not expose.
        assertTrue(spec.isPeriodic());
        assertEquals(TimeUnit.HOURS.toMillis(1), spec.intervalDuration);
        assertEquals("com.welrotor.diamondcoming.isavemoney.recurringstransaction.RecurringTransactionWorker",
                spec.workerClassName);

        // A second onCreate on the same application must still leave one request under the tag, so
        // repeated starts do not stack hourly runs.
        app.onCreate();
        assertEquals(1, workManager.getWorkInfosByTag("iSaveMoneyWorks").get().size());
    }
}
