/*
 * Once the fetch-and-activate task completes, logs whether it succeeded along with the three
 * string values the activity's remoteConfig returns.
 */
package com.welrotor.diamondcoming.isavemoney.onboarding;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/** The welcome screen's remote values were fetched and activated: the values now in force are logged. */
public final class RemoteConfigCompleteListener implements OnCompleteListener<Boolean> {
    public final WelcomeScreenActivity activity;

    public RemoteConfigCompleteListener(WelcomeScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        // The values are read whatever the task's outcome, so after a failure the log shows
        // whatever remoteConfig returns at that moment.
        Log.v("RemoteValues", "Values 2: " + task.isSuccessful() + " / "
                + activity.remoteConfig.getString("onboarding_screen_variant") + " / "
                + activity.remoteConfig.getString("checkout_variant") + " / "
                + activity.remoteConfig.getString("user_dashboard_color"));
    }
}
