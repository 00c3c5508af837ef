package columnassign;

import androidx.viewpager.widget.ViewPager;

import com.welrotor.diamondcoming.isavemoney.R;

import com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool.colunmsselect.AsignColunmsToCSVActivity;

/**
 * On each column shown: the hint names the column (from 1), and the role spinner shows the role
 * this column has, or "blank column" when it has none.
 */
public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final AsignColunmsToCSVActivity activity;

    public PageChangeListener(AsignColunmsToCSVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.hintTextView.setText(activity.getString(R.string.there_are_column_hint_message)
                .replace("[xxnmberxx]", "" + (position + 1)));
        activity.columnSpinner.setSelection(ColumnSpinnerListener.roleOf(activity, position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
