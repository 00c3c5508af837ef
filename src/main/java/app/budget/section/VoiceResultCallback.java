/*
 * Receives the result of a speech-recognition activity started for NewSectionFragment and writes
 * the first recognized phrase into that fragment's category input.
 */
package app.budget.section;

import android.app.Activity;
import android.speech.RecognizerIntent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/** The speech recognizer's top result becomes the category title; other results are ignored. */
public final class VoiceResultCallback implements ActivityResultCallback<ActivityResult> {
    public final NewSectionFragment fragment;

    public VoiceResultCallback(NewSectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // A cancelled or failed recognition changes nothing, so the input keeps what the user
        // typed.
        if (result.getResultCode() == Activity.RESULT_OK) {
            fragment.categoryInput.setText(result.getData().getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
        }
    }
}
