package com.welrotor.diamondcoming.isavemoney;

import app.serialization.ArrayUtils;

import androidx.startup.AppInitializer;
import androidx.work.Constraints;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManagerInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.welrotor.diamondcoming.isavemoney.recurringstransaction.RecurringTransactionWorker;
import com.google.common.util.concurrent.ListenableFuture;
import com.zipoapps.premiumhelper.PremiumHelperApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class IsaveMoneyApplication extends PremiumHelperApplication {
public boolean initialized;
public String lastMessage;
/** What a notification or the widget started the program for (new_expense, new_income, ...), set by MainActivity. */
public String pendingAction = "";
/** Whether the user got past the screen lock in this run (MainActivity reads it; the lock screens set it before they start it). */
public boolean authenticated;

    /**
     * The two lists built here are not stored anywhere.
     */
    public IsaveMoneyApplication() {
        new ArrayList<>();
        new ArrayList<>();
        lastMessage = "";
    }

    @Override public void onCreate() {
        super.onCreate();
        initialized = false;
        Constraints constraints = new Constraints.Builder()
                .build();
        ArrayUtils.loadArrays(getApplicationContext().getResources());
        ArrayUtils.loadStrings(getApplicationContext().getResources());
        // Runs the recurring transaction worker every hour with no constraints.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(
                RecurringTransactionWorker.class, 1, TimeUnit.HOURS)
                .addTag("iSaveMoneyWorks")
                .setConstraints(constraints)
                .build();
        // WorkManager starts from androidx.startup's provider, which Android creates before onCreate;
        // where providers come later (Robolectric), this starts it now. Once started, it is a no-op.
        AppInitializer.getInstance(this).initializeComponent(WorkManagerInitializer.class);
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(getApplicationContext());
        // Blocks on the lookup so the worker is enqueued only when no work with this tag exists,
        // avoiding a second copy on each start.
        ListenableFuture<List<WorkInfo>> listenableFuture = workManager.getWorkInfosByTag("iSaveMoneyWorks");
        try
        {
            List<WorkInfo> workInfoList = listenableFuture.get();
            if(workInfoList == null || workInfoList.size() == 0){
                workManager.enqueue(Collections.singletonList(request));
            }
        } catch(ExecutionException | InterruptedException e) {
            // Do nothing
        }
    }
}
