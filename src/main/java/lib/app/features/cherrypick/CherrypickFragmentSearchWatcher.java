package lib.app.features.cherrypick;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelrivel.sharedfeatures.cherrypick.CherrypickFragment;

/** The cherry pick's search as the text is typed. */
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
        fragment.adapter.search(fragment.repository, s.toString().trim(), fragment.emptyView);
    }
}
