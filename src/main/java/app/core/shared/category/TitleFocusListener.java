package app.core.shared.category;

import android.view.View;

import com.pelrivel.sharedfeatures.categoryforms.NewCategoryFragment;

/** Clears the title's error on any focus change. */
public final class TitleFocusListener implements View.OnFocusChangeListener {
    public final NewCategoryFragment fragment;

    public TitleFocusListener(NewCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        fragment.titleInput.setError(null);
    }
}
