package com.welrotor.diamondcoming.isavemoney.recurringstransaction;

import app.core.data.entities.Reminder;

/**
 * Callbacks for the result of one recurring transaction run.
 */
public interface OnProcess {

    public void OnNotify(Reminder schedule, String title, String message);

    public void OnNotifyFailed(String title, Reminder schedule);
}
