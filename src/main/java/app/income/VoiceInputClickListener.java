package app.income;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.view.View;

import app.access.AccessChecker;

/** The microphone button asks a speech recognizer for the title; SpeechResultCallback takes the answer. */
public final class VoiceInputClickListener implements View.OnClickListener {
    public final NewIncomeFragment fragment;

    public VoiceInputClickListener(NewIncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The animator is static and shared, so each click retargets it to the clicked view.
        NewIncomeFragment.fadeAnimator.setTarget(v);
        NewIncomeFragment.fadeAnimator.start();
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            fragment.activityLauncher.launch(intent);
        } catch (ActivityNotFoundException ex) {
            // Without a recognizer the store listing of the search app opens instead.
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android" + ".com/details?id=com.google.android.googlequicksearchbox"));
            AccessChecker.checkAccess();
            fragment.startActivity(it);
        }
    }
}
