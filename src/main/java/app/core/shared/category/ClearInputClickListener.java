package app.core.shared.category;

import android.view.View;

import com.pelrivel.sharedfeatures.categoryforms.NewCategoryFragment;

/** The clear button beside the category title empties it. */
public final class ClearInputClickListener implements View.OnClickListener {
    public final NewCategoryFragment fragment;

    public ClearInputClickListener(NewCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.titleInput.setText("");
    }
}
