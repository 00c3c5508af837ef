package comparison;

import app.backup2.NamedId;
import app.util.ValueUtils;

import java.util.Comparator;

/**
 * Orders names for a picker list: accents removed, trimmed, without case.
 */
public final class NamedIdComparator implements Comparator<NamedId> {
    @Override
    public int compare(NamedId a, NamedId b) {
        return ValueUtils.removeAccents(a.name).trim().toLowerCase().compareTo(ValueUtils.removeAccents(b.name).trim().toLowerCase());
    }
}
