package columnassign;

import android.view.View;
import android.widget.AdapterView;

import com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool.colunmsselect.AsignColunmsToCSVActivity;

/**
 * Gives the column shown the role picked in the spinner (the item's id: 0 date, 1 description,
 * 2 withdrawals, 3 withdrawals and deposits in one column, 4 deposits, 5 categories,
 * 6 sub-categories, 7 accounts, 8 payers, 9 payees, 10 labels, 11 blank). A column has one role and
 * a role one column: the column loses its former role, the role its former column.
 */
public final class ColumnSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final AsignColunmsToCSVActivity activity;

    public ColumnSpinnerListener(AsignColunmsToCSVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int column = activity.viewPager.getCurrentItem();
        int role = activity.spinnerItems.get(position).id;
        int former = roleOf(activity, column);
        if (former != 11) {
            assign(activity, former, -1);
        }
        assign(activity, role, column);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /** The role of a column, 11 (blank) when it has none. */
    public static int roleOf(AsignColunmsToCSVActivity a, int column) {
        int[] columns = {a.dateColunm, a.descriptionColunm, a.withdrawalsColunm, a.withdrawalsDepositsColunm,
                a.depositsColunm, a.categoriesColunm, a.subCategoriesColunm, a.accountsColumn, a.payersColunm,
                a.payeesColunm, a.labelsColunm};
        for (int role = 0; role < columns.length; role++) {
            if (columns[role] == column) {
                return role;
            }
        }
        return 11;
    }

    static void assign(AsignColunmsToCSVActivity a, int role, int column) {
        switch (role) {
            case 0: a.dateColunm = column; break;
            case 1: a.descriptionColunm = column; break;
            case 2: a.withdrawalsColunm = column; break;
            case 3: a.withdrawalsDepositsColunm = column; break;
            case 4: a.depositsColunm = column; break;
            case 5: a.categoriesColunm = column; break;
            case 6: a.subCategoriesColunm = column; break;
            case 7: a.accountsColumn = column; break;
            case 8: a.payersColunm = column; break;
            case 9: a.payeesColunm = column; break;
            case 10: a.labelsColunm = column; break;
            default: break;
        }
    }
}
