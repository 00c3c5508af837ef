/*
 * Holds four untyped fields whose meaning depends on which method is called. buildChart and
 * formatDateLabel read auth as AppPreferences, data as a list of Category and extra as an int
 * array, and turn dated amounts into one chart point per day over a range. then reads action as a
 * RecaptchaAction, auth as FirebaseAuth, data as a String and extra as a RecaptchaHelper. It
 * passes a successful task through and, for some failures, continues through a recaptcha token
 * request. Callers must fill the fields with the types that the method they call expects, or the
 * casts throw.
 */
package app.budget.ui;

import app.recaptcha.RecaptchaClient;
import app.recaptcha.RecaptchaContinuation;
import app.recaptcha.RecaptchaHelper;

import app.backup2.Category;
import app.chart.ChartBuilder;
import app.chart.data.ChartEntry;
import app.chart.model.ChartDataSet2;
import app.chart.model.ChartPoint;
import app.date.DateFormatter;
import app.settings.AppPreferences;
import app.tasks.TaskCallback;
import app.util.ValueUtils;

import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth_api.zzaei;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public final class RecaptchaTaskContinuation implements Continuation, TaskCallback {
    public Object action;
    public Object auth;
    public Object data;
    public Object extra;

    /**
     * Works in three passes: it flattens the rows, lays out one zero entry per day from begin to
     * end, then adds each row's budget to its day's entry before handing the points to
     * ChartBuilder.
     */
    public ChartDataSet2 buildChart(int type, String timePeriod, long begin, long end) {
        Calendar monthFirst = Calendar.getInstance();
        Calendar monthLast = Calendar.getInstance();
        // The month bounds worked out here are never used afterwards.
        monthFirst.set(Calendar.DAY_OF_MONTH, monthFirst.getActualMinimum(Calendar.DAY_OF_MONTH));
        monthFirst.setTimeInMillis(ValueUtils.startOfDay(monthFirst.getTimeInMillis()));
        monthLast.set(Calendar.DAY_OF_MONTH, monthFirst.getActualMaximum(Calendar.DAY_OF_MONTH));
        monthLast.setTimeInMillis(ValueUtils.endOfDay(monthLast.getTimeInMillis()));
        ArrayList<Category> listData = new ArrayList();
        ArrayList<Category> chartData = (ArrayList) this.data;
        // Kinds 0 and 1 are kept as they are. A kind 4 row is replaced by copies of its children
        // as kind 1 rows that carry only dueDate and budget, whatever the children's own kind. Any
        // other kind is dropped.
        for (Category item : chartData) {
            Log.v("NEXT_EXPENSE:2", "Tnx: " + item.budget);
            int i = item.kind;
            if (i == 0) {
                listData.add(item);
            } else if (i == 1) {
                listData.add(item);
            } else if (i == 4) {
                Iterator it = item.children.iterator();
                while (it.hasNext()) {
                    Category ic = (Category) it.next();
                    Category cat = new Category();
                    cat.kind = 1;
                    cat.dueDate = ic.dueDate;
                    cat.budget = ic.budget;
                    listData.add(cat);
                }
            }
        }
        ArrayList arrayList = new ArrayList();
        Calendar mFrom = Calendar.getInstance();
        mFrom.setTimeInMillis(begin);
        Calendar mTo = Calendar.getInstance();
        mTo.setTimeInMillis(end);
        // Each step keeps begin's time of day, so the last day gets an entry only if end falls at
        // or after that time on it; begin equal to end gives exactly one entry.
        while (mFrom.getTimeInMillis() <= mTo.getTimeInMillis()) {
            String dt = DateFormatter.formatDate(mFrom.getTimeInMillis() / 1000, ((AppPreferences) this.auth).getDateFormat());
            ChartEntry chartEntry = new ChartEntry(dt, 0.0d);
            chartEntry.dayKey = formatDateLabel(mFrom.getTimeInMillis());
            chartEntry.timeMillis = mFrom.getTimeInMillis();
            arrayList.add(chartEntry);
            mFrom.add(Calendar.DAY_OF_MONTH, 1);
        }
        Iterator listDataIt = listData.iterator();
        while (listDataIt.hasNext()) {
            Category item2 = (Category) listDataIt.next();
            int i2 = item2.kind;
            // type 0 sums only kind 1 items, type 1 only kind 0 items
            if ((i2 == 1 || type != 0) && (i2 == 0 || type != 1)) {
                // dueDate is in seconds, hence the *1000. The key has no year, so the amount goes
                // to the first entry with the same day and month, and a row whose day matches no
                // entry adds to nothing.
                String key = formatDateLabel(item2.dueDate * 1000L);
                Iterator it2 = arrayList.iterator();
                int i3 = 0;
                while (it2.hasNext()) {
                    ChartEntry chartEntry2 = (ChartEntry) it2.next();
                    if (key.equals(chartEntry2.dayKey)) {
                        ChartEntry entry = (ChartEntry) arrayList.get(i3);
                        entry.amount += item2.budget;
                        break;
                    }
                    i3++;
                }
            }
        }
        ArrayList dataSetEntries = new ArrayList();
        Iterator entryIt = arrayList.iterator();
        while (entryIt.hasNext()) {
            ChartEntry e = (ChartEntry) entryIt.next();
            float budget = (float) e.amount;
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(e.timeMillis);
            dataSetEntries.add(new ChartPoint(e.timeMillis, budget, e));
        }
        return ChartBuilder.build(type, dataSetEntries, (int[]) this.extra, timePeriod, false);
    }

    /**
     * Formats a millisecond time as day and month in the user's order and separator by dropping
     * the year from the preference format. For example, dd.MM.yyyy gives dd.MM and yyyy-MM-dd
     * gives MM-dd. Format names are matched ignoring case, and unknown ones fall back to MM/dd.
     */
    public String formatDateLabel(long dueDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dueDate);
        long epoch = calendar.getTimeInMillis() / 1000;
        String providedFormat = ((AppPreferences) this.auth).getDateFormat();
        if (providedFormat.equalsIgnoreCase("dd/MM/yyyy")) {
            providedFormat = "dd/MM";
        } else if (providedFormat.equalsIgnoreCase("dd.MM.yyyy")) {
            providedFormat = "dd.MM";
        } else if (providedFormat.equalsIgnoreCase("dd-MM-yyyy")) {
            providedFormat = "dd-MM";
        } else if (providedFormat.equalsIgnoreCase("yyyy/MM/dd")) {
            providedFormat = "MM/dd";
        } else if (providedFormat.equalsIgnoreCase("yyyy.MM.dd")) {
            providedFormat = "MM.dd";
        } else if (providedFormat.equalsIgnoreCase("yyyy-MM-dd")) {
            providedFormat = "MM-dd";
        } else if (providedFormat.equalsIgnoreCase("MM/dd/yyyy")) {
            providedFormat = "MM/dd";
        } else if (providedFormat.equalsIgnoreCase("MM.dd.yyyy")) {
            providedFormat = "MM.dd";
        } else if (providedFormat.equalsIgnoreCase("MM-dd-yyyy")) {
            providedFormat = "MM-dd";
        } else {
            providedFormat = "MM/dd";
        }
        return DateFormatter.formatDate(epoch, providedFormat);
    }

    @Override // com.google.android.gms.tasks.Continuation
    public Object then(Task task) {
        Task forException;
        RecaptchaAction recaptchaAction = (RecaptchaAction) this.action;
        FirebaseAuth firebaseAuth = (FirebaseAuth) this.auth;
        String str = (String) this.data;
        RecaptchaHelper recaptchaHelper = (RecaptchaHelper) this.extra;
        if (task.isSuccessful()) {
            return Tasks.forResult(task.getResult());
        }
        Exception exc = task.getException();
        // A failed task must carry an exception; a null one makes checkNotNull throw here.
        Preconditions.checkNotNull(exc);
        if (!zzaei.zzd(exc)) {
            Log.e("RecaptchaCallWrapper", "Initial task failed for action ".concat(String.valueOf(recaptchaAction)) + "with exception - " + exc.getMessage());
            return Tasks.forException(exc);
        }
        // Level 4 is Log.INFO, so the fallback is logged only when info logging is enabled for
        // this tag.
        if (Log.isLoggable("RecaptchaCallWrapper", 4)) {
            Log.i("RecaptchaCallWrapper", "Falling back to recaptcha enterprise flow for action ".concat(String.valueOf(recaptchaAction)));
        }
        RecaptchaClient recaptchaClient;
        // The RecaptchaClient on firebaseAuth is read, created when null and read again, each
        // access under the FirebaseAuth lock, so the token request uses whichever client is stored
        // at that moment.
        synchronized (firebaseAuth) {
            recaptchaClient = firebaseAuth.j;
        }
        if (recaptchaClient == null) {
            RecaptchaClient newClient = new RecaptchaClient(firebaseAuth.a, firebaseAuth);
            synchronized (firebaseAuth) {
                firebaseAuth.j = newClient;
            }
        }
        synchronized (firebaseAuth) {
            recaptchaClient = firebaseAuth.j;
        }
        // The returned task completes only after the token request, the helper and
        // RecaptchaContinuation have each run, in that order.
        forException = recaptchaClient.fetchToken(str, Boolean.FALSE, recaptchaAction).continueWithTask(recaptchaHelper).continueWithTask(new RecaptchaContinuation(str, recaptchaClient, recaptchaAction, recaptchaHelper));
        return forException;
    }
}
