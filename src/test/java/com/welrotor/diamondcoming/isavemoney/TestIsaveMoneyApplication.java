package com.welrotor.diamondcoming.isavemoney;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.impl.Scheduler;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.Collections;
import java.util.List;

/**
 * The application Robolectric starts in every test that takes the manifest's (it takes "Test" + the
 * manifest's class when there is one): the program's own start, with a WorkManager of this test's
 * own that keeps its work queued and runs none. WorkManager's default instance would live through
 * the whole run on the first test's application, and the hourly recurring work
 * (ReminderWorker.runDueSchedules) would run on its own thread as soon as that first test idles the
 * main looper, on that test's data and notifications, racing it. A test that wants work run sets its
 * own (BackupDriveWorkerTest).
 */
public class TestIsaveMoneyApplication extends IsaveMoneyApplication {
    private WorkManagerImpl workManager;

    @Override
    public void onCreate() {
        if (workManager == null) {
            workManager = new WorkManagerImpl(this, new Configuration.Builder().build(), new WorkManagerTaskExecutor(Runnable::run), true) {
                @Override
                public List<Scheduler> createSchedulers(Context context, Configuration configuration, TaskExecutor taskExecutor) {
                    return Collections.emptyList();
                }
            };
            WorkManagerImpl.setDelegate(workManager);
        }
        super.onCreate();
    }
}
