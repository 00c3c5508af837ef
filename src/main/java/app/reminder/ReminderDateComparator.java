/*
 * Orders reminder schedules by nextOccurred ascending, compared as doubles, so the earliest
 * upcoming schedule sorts first.
 */
package app.reminder;

import app.backup2.ReminderSchedule;

import java.util.Comparator;

public final class ReminderDateComparator implements Comparator {
    @Override
    public final int compare(Object obj1, Object obj2) {
        ReminderSchedule DTO1 = (ReminderSchedule) obj1;
        ReminderSchedule DTO2 = (ReminderSchedule) obj2;
        return Double.compare(DTO1.nextOccurred, DTO2.nextOccurred);
    }
}
