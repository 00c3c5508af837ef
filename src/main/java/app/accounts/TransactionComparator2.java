/*
 * Orders Account2 objects. When order is 0 they sort ascending by averageBalance, and for any
 * other order they sort descending. With byCount set, accounts are first grouped by type, and
 * within one type an account with id -3 compares equal to every other account.
 */
package app.accounts;

import app.backup2.Account2;

import java.util.Comparator;

public final class TransactionComparator2 implements Comparator {
    public final int order;
    public final boolean byCount;

    public TransactionComparator2(int order, boolean byCount)
    {
        this.order = order;
        this.byCount = byCount;
    }

    @Override
    public final int compare(Object one, Object two)
    {
        Account2 first = (Account2) one;
        Account2 second = (Account2) two;
        int order = this.order;
        boolean byCount = this.byCount;
        // cmp starts at -1, so a smaller type sorts first in both orders; only the balance step
        // inside one type is reversed when order is not 0.
        int cmp = -1;
        int val = 0;
        if (order == 0) {
            if (!byCount) {
                return Double.compare(first.averageBalance, second.averageBalance);
            }
            int type1 = first.type;
            int type2 = second.type;
            if(type1 == type2)
                cmp = 0;
            else if (type1 > type2)
                cmp = 1;
            if (cmp == 0) {
                // Example: two accounts of type 2 where one has id -3 give 0; ids 4 and 7 with
                // balances 50 and 20 give a positive result, so id 7 comes first.
                if (first.id == -3L || second.id == -3L)
                    return val;
                return Double.compare(first.averageBalance, second.averageBalance);
            }
        } else {
            if (!byCount)
                return Double.compare(second.averageBalance, first.averageBalance);
            int type1 = first.type;
            int type2 = second.type;
            if(type1 == type2)
                cmp = 0;
            else if (type1 > type2)
                cmp = 1;
            if (cmp == 0) {
                if (first.id == -3L || second.id == -3L)
                    return val;
                return Double.compare(second.averageBalance, first.averageBalance);
            }
        }
        val = cmp;
        return val;
    }
}
