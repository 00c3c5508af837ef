package app.core.features.category;

import android.view.View;

import com.pelrivel.sharedfeatures.categoryforms.NewCategoryActivity;

/** The clear button beside the category title empties it. */
public final class ClearInputClickListener implements View.OnClickListener {
    public final NewCategoryActivity activity;

    public ClearInputClickListener(NewCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.titleInput.setText("");
    }
}
