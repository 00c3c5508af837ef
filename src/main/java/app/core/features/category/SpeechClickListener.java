package app.core.features.category;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

import com.pelrivel.sharedfeatures.categoryforms.NewCategoryActivity;

/**
 * The microphone button asks a speech recognizer for the category title; the activity takes the
 * answer (request 22).
 */
public final class SpeechClickListener implements View.OnClickListener {
    public final NewCategoryActivity activity;

    public SpeechClickListener(NewCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NewCategoryActivity.alphaAnimatorSet.setTarget(view);
        NewCategoryActivity.alphaAnimatorSet.start();
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            activity.startActivityForResult(intent, 22);
        } catch (ActivityNotFoundException e) {
            // the button shows only when a recognizer is installed
        }
    }
}
