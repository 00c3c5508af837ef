package lib.app.features.cherrypick;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelrivel.sharedfeatures.cherrypick.CherryPickActivity;

/** The cherry pick's search as the text is typed. */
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
        activity.adapter.search(activity.repository, s.toString().trim(), activity.emptyView);
    }
}
