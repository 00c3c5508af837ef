/*
 * Takes the speech recognition result and writes the first recognized phrase into the income title
 * field.
 */
package app.income;

import android.app.Activity;
import android.speech.RecognizerIntent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/** The speech recognizer's first result becomes the income title; other results are ignored. */
public final class SpeechResultCallback implements ActivityResultCallback<ActivityResult> {
    public final NewIncomeFragment fragment;

    public SpeechResultCallback(NewIncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(ActivityResult res) {
        // On a cancelled or failed result the title stays unchanged.
        if (res.getResultCode() == Activity.RESULT_OK) {
            // Only index 0 of the recognized phrases is used, and it replaces any text already
            // typed.
            fragment.titleInput.setText(res.getData().getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
        }
    }
}
