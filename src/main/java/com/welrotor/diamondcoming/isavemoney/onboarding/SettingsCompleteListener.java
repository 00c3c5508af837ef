package com.welrotor.diamondcoming.isavemoney.onboarding;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/** The welcome screen's remote config settings were applied (logged). */
public final class SettingsCompleteListener implements OnCompleteListener<Void> {
    @Override
    public void onComplete(Task<Void> task) {
        Log.v("RemoteValues", "Settings applied: " + task.isSuccessful());
    }
}
