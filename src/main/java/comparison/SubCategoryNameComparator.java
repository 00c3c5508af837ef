package comparison;

import app.backup2.Transaction;
import app.util.ValueUtils;

import java.util.Comparator;

/**
 * Orders sub-categories by title: accents removed, trimmed, without case.
 */
public final class SubCategoryNameComparator implements Comparator<Transaction> {
    @Override
    public int compare(Transaction a, Transaction b) {
        return ValueUtils.removeAccents(a.title).trim().toLowerCase().compareTo(ValueUtils.removeAccents(b.title).trim().toLowerCase());
    }
}
