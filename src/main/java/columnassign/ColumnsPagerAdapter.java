/*
 * Builds the CSV column pages for the column-assignment pager. The page count comes from
 * pageCount, and each page is a new ColumnsFragment that is given its position as its column.
 */
package columnassign;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool.colunmsselect.ColumnsFragment;

/**
 * One page for each column of the CSV file, listing that column's cells.
 */
public final class ColumnsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Read as the page count. It starts at 0, so the pager shows no pages until the caller sets
     * it.
     */
    public int pageCount;

    public ColumnsPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public Fragment getItem(int position) {
        ColumnsFragment fragment = new ColumnsFragment();
        Bundle args = new Bundle();
        args.putInt("column-count", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
