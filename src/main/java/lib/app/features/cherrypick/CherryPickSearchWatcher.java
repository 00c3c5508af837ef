package lib.app.features.cherrypick;

import android.text.Editable;
import android.text.TextWatcher;

/** The cherry pick's search (CherryPickActivity's, CherrypickFragment's) as the text is typed. */
public final class CherryPickSearchWatcher implements TextWatcher {
    /** Lists the past expenses whose title holds the typed text. */
    public interface Search {
        void search(String text);
    }

    public final Search search;

    public CherryPickSearchWatcher(Search search) {
        this.search = search;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        search.search(s.toString().trim());
    }
}
