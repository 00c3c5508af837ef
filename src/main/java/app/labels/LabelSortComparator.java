/*
 * Applies the same ordering as LabelNameComparator: each title goes through
 * ValueUtils.removeAccents, trim and toLowerCase and is then compared with String.compareTo, so
 * "bills" sorts before "Food" because case is ignored.
 */
package app.labels;

import app.backup2.ExpenseRecord;

import app.util.ValueUtils;

import java.util.Comparator;

/**
 * Сортировка для labels-list
 */
public final class LabelSortComparator
    implements Comparator<ExpenseRecord> {
    @Override
    public int compare(ExpenseRecord r1, ExpenseRecord r2) {
        String title1 = ValueUtils.removeAccents(r1.title)
            .trim().
            toLowerCase();

        String title2 = ValueUtils.removeAccents(r2.title).trim().toLowerCase();

        return title1.compareTo(title2);
    }
}
