/*
 * Moves the column-assignment pager one page forward on each click.
 */
package columnassign;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool.colunmsselect.AsignColunmsToCSVActivity;

/**
 * Shows the next column of the CSV file.
 */
public final class NextClickListener implements View.OnClickListener {
    public final AsignColunmsToCSVActivity activity;

    public NextClickListener(AsignColunmsToCSVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // ViewPager clamps the index to its last page, so a click on the last column leaves the
        // pager where it is.
        activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() + 1);
    }
}
