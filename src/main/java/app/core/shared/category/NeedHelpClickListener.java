package app.core.shared.category;

import android.content.Intent;
import android.view.View;

import com.pelrivel.helpcenter.HelpCenterActivity;

import com.pelrivel.sharedfeatures.categoryforms.NewCategoryFragment;

/** The category form's need-help link opens the help center. */
public final class NeedHelpClickListener implements View.OnClickListener {
    public final NewCategoryFragment fragment;

    public NeedHelpClickListener(NewCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startActivity(new Intent(fragment.getActivity(), HelpCenterActivity.class));
    }
}
