/*
 * Callbacks ProcessRecurringTransaction uses to report a finished or failed schedule to its
 * caller.
 */
package com.welrotor.diamondcoming.isavemoney.recurringstransaction;

import app.backup2.ReminderSchedule;

public interface OnProcess {

    public void OnNotify(ReminderSchedule schedule, String title, String message);

    public void OnNotifyFailed(String title, ReminderSchedule schedule);
}
