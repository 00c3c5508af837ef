package core.app.forms.payer;

import android.view.View;
import android.widget.CompoundButton;

import com.pelrivel.communforms.payer.NewPayerFragment;

/**
 * Written from its caller (NewPayerFragment): the goal fields show while the box is ticked.
 */
public final class GoalCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final NewPayerFragment fragment;

    public GoalCheckListener(NewPayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        fragment.goalOptionsLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
    }
}
