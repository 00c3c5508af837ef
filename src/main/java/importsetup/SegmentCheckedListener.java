package importsetup;

import android.view.View;
import android.widget.RadioGroup;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool.ImportCSVActivity;

/**
 * Switches the CSV import between its two sets of format spinners: the default one, or the one
 * shown for the second choice.
 */
public final class SegmentCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final ImportCSVActivity activity;

    public SegmentCheckedListener(ImportCSVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean second = checkedId == R.id.from_radio_button;
        activity.leftLayout.setVisibility(second ? View.GONE : View.VISIBLE);
        activity.rightLayout.setVisibility(second ? View.VISIBLE : View.GONE);
    }
}
