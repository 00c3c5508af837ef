/*
 * Plain holder for schedule settings plus a list of RecurringItem entries; active defaults to 1.
 */
package app.backup2;

import java.util.ArrayList;

public final class Forecast {
    public final ArrayList<RecurringItem> items = new ArrayList<>();
    public int scheduleId, frequency, count, repeatMode = 0, active = 1;
    public long startDate, endDate, lastRun;
    public Double amount;
    public String name;
}
