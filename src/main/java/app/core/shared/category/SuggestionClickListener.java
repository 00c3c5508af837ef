package app.core.shared.category;

import android.os.Bundle;
import android.view.View;

import com.pelrivel.sharedfeatures.categoryforms.PickCategoryFragment;
import com.welrotor.diamondcoming.isavemoney.R;

import com.pelrivel.sharedfeatures.categoryforms.NewCategoryFragment;

/**
 * The suggestion button lists the sample category names (action 89); the one picked ("key", its
 * position) becomes the title.
 */
public final class SuggestionClickListener implements View.OnClickListener {
    public final NewCategoryFragment fragment;

    public SuggestionClickListener(NewCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        NewCategoryFragment.animator.setTarget(view);
        NewCategoryFragment.animator.start();
        Bundle args = new Bundle();
        args.putParcelableArrayList("listItems", fragment.categoryItems);
        args.putInt("action", 89);
        args.putInt("cancelButton", R.string.cancel_text);
        PickCategoryFragment picker = new PickCategoryFragment();
        picker.setArguments(args);
        picker.listener = result -> {
            fragment.titleInput.setText(fragment.categoryItems.get((int) result.getLong("key")).name);
            fragment.titleInput.setError(null);
        };
        picker.show(fragment.getChildFragmentManager(), "suggestions");
    }
}
