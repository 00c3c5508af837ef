package app.suggestions;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Passes each change of a title field to its form, which offers the matching suggestions.
 */
public class SuggestionWatcher implements TextWatcher {
    public interface SuggestionListener {
        void filterSuggestions(CharSequence text);
    }

    public final SuggestionListener listener;
    /** The field whose text is watched. */
    public View target;

    public SuggestionWatcher(SuggestionListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        listener.filterSuggestions(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
