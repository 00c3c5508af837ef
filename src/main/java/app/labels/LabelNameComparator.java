/*
 * Orders label records by title after each title passes through ValueUtils.removeAccents, trim and
 * toLowerCase, so " Food" and "food" compare equal.
 */
package app.labels;

import app.backup2.ExpenseRecord;

import app.util.ValueUtils;

import java.util.Comparator;

public final class LabelNameComparator
    implements  Comparator<ExpenseRecord> {

    public int compare(ExpenseRecord r1, ExpenseRecord r2) {
        String title1 = ValueUtils.removeAccents(r1.title).trim().toLowerCase();
        String title2 = ValueUtils.removeAccents(r2.title).trim().toLowerCase();

        return title1.compareTo(title2);
    }

}
