package app.core.screens.category;

import android.os.Bundle;
import android.view.View;

import com.pelrivel.sharedfeatures.categoryforms.CategoryDetailsFragment;

/** The add button opens the expense form on this category (request 3 of the host). */
public final class AddItemClickListener implements View.OnClickListener {
    public final CategoryDetailsFragment fragment;

    public AddItemClickListener(CategoryDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putLong("category", fragment.categoryId);
        fragment.backHandler.onFragmentResult(3, bundle);
    }
}
