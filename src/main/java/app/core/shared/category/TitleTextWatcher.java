package app.core.shared.category;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pelrivel.sharedfeatures.categoryforms.NewCategoryFragment;

/** The clear button beside the title shows only while the title holds text. */
public final class TitleTextWatcher implements TextWatcher {
    public final NewCategoryFragment fragment;

    public TitleTextWatcher(NewCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        boolean empty = editable == null || editable.length() == 0;
        fragment.clearButton.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
