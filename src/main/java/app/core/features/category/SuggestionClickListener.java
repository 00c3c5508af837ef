package app.core.features.category;

import android.os.Bundle;
import android.view.View;

import com.pelrivel.sharedfeatures.categoryforms.NewCategoryActivity;
import com.pelrivel.sharedfeatures.categoryforms.PickCategoryFragment;
import com.welrotor.diamondcoming.isavemoney.R;

/**
 * The suggestion button lists the sample category names (action 89); the name picked comes back
 * to the activity's onNotice, which writes it in the title.
 */
public final class SuggestionClickListener implements View.OnClickListener {
    public final NewCategoryActivity activity;

    public SuggestionClickListener(NewCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NewCategoryActivity.alphaAnimatorSet.setTarget(view);
        NewCategoryActivity.alphaAnimatorSet.start();
        Bundle args = new Bundle();
        args.putParcelableArrayList("listItems", activity.searchItems);
        args.putInt("action", 89);
        args.putInt("cancelButton", R.string.cancel_text);
        PickCategoryFragment picker = new PickCategoryFragment();
        picker.setArguments(args);
        picker.listener = activity::onNotice;
        picker.show(activity.getSupportFragmentManager(), "suggestions");
    }
}
