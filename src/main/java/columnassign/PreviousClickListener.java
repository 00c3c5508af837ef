/*
 * Moves the column-assignment pager one page back on each click.
 */
package columnassign;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool.colunmsselect.AsignColunmsToCSVActivity;

/**
 * Shows the previous column of the CSV file.
 */
public final class PreviousClickListener implements View.OnClickListener {
    public final AsignColunmsToCSVActivity activity;

    public PreviousClickListener(AsignColunmsToCSVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // ViewPager clamps the index at 0, so on the first column the target of -1 leaves the
        // pager where it is.
        activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() - 1);
    }
}
