package app.budget.section;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Kind 0: the button that empties the category title shows only while the title holds text
 * (as the income form's TextEmptyWatcher does with its clear button).
 */
public final class TextWatcherAdapter implements TextWatcher {
    public final NewSectionFragment fragment;
    public final int kind;

    public TextWatcherAdapter(NewSectionFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        boolean empty = editable == null || editable.length() == 0;
        fragment.pickButton.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
