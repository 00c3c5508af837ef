/*
 * Hosts budget screens in a test activity that inflates the budget layout and reports
 * fragment_container as their container. Of the callbacks the screens make, selectItem appends
 * each position to opened and keeps the latest arguments, and setSubtitle keeps the last subtitle.
 * The rest do nothing, so a test reads what a screen asked for from these fields.
 */
package base;

import android.os.Bundle;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;

/** The main screen's part that the budget screens talk to, as MainActivity hosts them. */
public class BudgetHost extends BaseBudgetActivity {
    public final ArrayList<Integer> opened = new ArrayList<>();
    public Bundle arguments;
    public String subtitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budget);
    }

    @Override
    public int getContainerId() {
        return R.id.fragment_container;
    }

    @Override public void setOptionButtons(int[] options) { }
    @Override public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    @Override public void onActionButtonClicked() { }
    @Override public void selectItem(int position, Bundle arguments) { opened.add(position); this.arguments = arguments; }
    @Override public void refreshDrawerItems() { }
    @Override public void onBackNavigation() { }
}
