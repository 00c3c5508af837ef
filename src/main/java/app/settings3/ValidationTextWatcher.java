/*
 * Passes text edits to an input filter: on every text change the target, cast to EditorHolder, has
 * its controller's applyFilter called with null and the whole current text. The mode is stored and
 * read, but every mode takes the same path, and the before and after callbacks do nothing.
 */
package app.settings3;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;

import com.google.android.material.textfield.TextInputLayout;

import input.InputFilterController;
import editor.EditorHolder;

public final class ValidationTextWatcher implements TextWatcher {
    public final int mode;
    /**
     * Must be an EditorHolder, or onTextChanged fails with a ClassCastException.
     */
    public final KeyEvent.Callback target;

    public ValidationTextWatcher(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        int currentMode = this.mode;
        KeyEvent.Callback callback = this.target;
        switch (currentMode) {
            // Any edit clears the email error, so the user sees the message go away as soon as
            // they start correcting.
            // case 0 (the budget export's email field) is supports.ExportEmailErrorClearWatcher
            default:
                InputFilterController controller = ((EditorHolder) callback).controller;
                // String.valueOf turns a null sequence into the text "null".
                String text = String.valueOf(charSequence);
                controller.getClass();
                // The full text is passed on each change; start, before and count are not used.
                controller.applyFilter(null, text);
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int currentMode = this.mode;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        int currentMode = this.mode;
    }

    private final void notifyTextChanged(int start, int before, int count, CharSequence changedText) {
    }

    private final void notifyTextChangeStarted(int start, int before, int count, CharSequence originalText) {
    }

    private final void notifyBeforeChange(Editable editable) {
    }

    private final void notifyAfterChange(Editable editable) {
    }
}
