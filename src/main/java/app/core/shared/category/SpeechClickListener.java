package app.core.shared.category;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

import com.pelrivel.sharedfeatures.categoryforms.NewCategoryFragment;

/**
 * The microphone button asks a speech recognizer for the category title; the fragment takes the
 * answer (request 22).
 */
public final class SpeechClickListener implements View.OnClickListener {
    public final NewCategoryFragment fragment;

    public SpeechClickListener(NewCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        NewCategoryFragment.animator.setTarget(view);
        NewCategoryFragment.animator.start();
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            fragment.startActivityForResult(intent, 22);
        } catch (ActivityNotFoundException e) {
            // the button shows only when a recognizer is installed
        }
    }
}
