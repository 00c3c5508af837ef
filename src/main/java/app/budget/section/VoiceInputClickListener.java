package app.budget.section;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

/** The microphone button asks a speech recognizer for the category title; VoiceResultCallback takes the answer. */
public final class VoiceInputClickListener implements View.OnClickListener {
    public final NewSectionFragment fragment;

    public VoiceInputClickListener(NewSectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NewSectionFragment.slideAnimator.setTarget(v);
        NewSectionFragment.slideAnimator.start();
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            fragment.resultLauncher.launch(intent);
        } catch (ActivityNotFoundException ex) {
            // the button is shown only when a recognizer is installed
        }
    }
}
