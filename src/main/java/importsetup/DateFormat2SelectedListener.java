package importsetup;

import com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool.ImportCSVActivity;

/** The right-hand date format spinner: stores its choice as the left one does. */
public final class DateFormat2SelectedListener extends DateFormatSelectedListener {
    public DateFormat2SelectedListener(ImportCSVActivity activity) {
        super(activity);
    }
}
