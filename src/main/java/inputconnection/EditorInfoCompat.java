/*
 * Static helpers that place surrounding-text details into an EditorInfo for input methods.
 * setSurroundingText stores a copy of the text plus the selection head and end in the extras
 * Bundle under fixed keys, creating the Bundle first when it is missing. The API 30 helper instead
 * uses the platform method with an offset of 0.
 */
package inputconnection;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.inputmethod.EditorInfo;

@SuppressLint({"PrivateConstructorForUtilityClass"})
public final class EditorInfoCompat {

    public static final class EditorInfoApi30Impl {
        public static void setInitialSurroundingText(EditorInfo editorInfo, CharSequence charSequence) {
            // Offset 0 declares that the given text starts at the very beginning of the editor's
            // content.
            editorInfo.setInitialSurroundingSubText(charSequence, 0);
        }
    }

    public static void setSurroundingText(EditorInfo editorInfo, CharSequence charSequence, int i, int i2) {
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        // A null text stays null in the extras; otherwise a SpannableStringBuilder copy is stored,
        // so later edits to the caller's text do not change it.
        SpannableStringBuilder spannableStringBuilder = charSequence != null ? new SpannableStringBuilder(charSequence) : null;
        editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", spannableStringBuilder);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", i);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", i2);
    }
}
