package app.importcsv.dialog;

import app.model.json.TransactionRow;

import com.welrotor.diamondcoming.isavemoney.supports.importcsv.CSVEditActivity;

/**
 * The row that an edit dialog of the import changes, and the screen that lists it.
 */
public final class ImportedRow {
    public final CSVEditActivity activity;
    public final TransactionRow row;

    public ImportedRow(CSVEditActivity activity, TransactionRow row) {
        this.activity = activity;
        this.row = row;
    }
}
