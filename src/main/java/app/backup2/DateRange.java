/*
 * Plain holder for start and end times and days; it has no behaviour.
 */
package app.backup2;

public final class DateRange {

    public long startTime, endTime;
    public int startDay, endDay;

    public DateRange() {
    }
}
