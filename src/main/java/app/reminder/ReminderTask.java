/*
 * Runs ReminderWorker.runDueSchedules off the main thread, with the application as its context,
 * and returns null as the task result.
 */
package app.reminder;

import android.app.Application;
import android.os.AsyncTask;

public final class ReminderTask extends AsyncTask {
    public final Application application;

    public ReminderTask(Application application) {
        this.application = application;
    }

    @Override
    public final Object doInBackground(Object... params) {
        new ReminderWorker(this.application).runDueSchedules();
        return null;
    }

}
