package lib.app.features.cherrypick;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pelrivel.sharedfeatures.cherrypick.CherrypickFragment;

/**
 * The cherry pick's search: the past expenses whose title holds the typed text (one per title, at
 * most five); the empty text shows when the search finds none.
 */
public final class CherrypickFragmentSearchWatcher implements TextWatcher {
    public final CherrypickFragment fragment;

    public CherrypickFragmentSearchWatcher(CherrypickFragment fragment) {
        this.fragment = fragment;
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
        fragment.adapter.items.clear();
        if (!text.isEmpty()) {
            fragment.adapter.items.addAll(fragment.repository.searchByTitle(text));
        }
        fragment.adapter.notifyDataSetChanged();
        fragment.emptyView.setVisibility(!text.isEmpty() && fragment.adapter.items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
