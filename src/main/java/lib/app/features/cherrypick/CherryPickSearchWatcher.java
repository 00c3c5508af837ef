package lib.app.features.cherrypick;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pelrivel.sharedfeatures.cherrypick.CherryPickActivity;

/**
 * The cherry pick's search: the past expenses whose title holds the typed text (one per title, at
 * most five); the empty text shows when the search finds none.
 */
public final class CherryPickSearchWatcher implements TextWatcher {
    public final CherryPickActivity activity;

    public CherryPickSearchWatcher(CherryPickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        activity.adapter.items.clear();
        if (!text.isEmpty()) {
            activity.adapter.items.addAll(activity.repository.searchByTitle(text));
        }
        activity.adapter.notifyDataSetChanged();
        activity.emptyView.setVisibility(!text.isEmpty() && activity.adapter.items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
