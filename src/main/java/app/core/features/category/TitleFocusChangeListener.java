package app.core.features.category;

import android.view.View;

import com.pelrivel.sharedfeatures.categoryforms.NewCategoryActivity;

/** Clears the title's error on any focus change. */
public final class TitleFocusChangeListener implements View.OnFocusChangeListener {
    public final NewCategoryActivity activity;

    public TitleFocusChangeListener(NewCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        activity.validateField(activity.titleLayout);
    }
}
