package app.core.features.split;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import swipe.ItemClickListener;
import com.pelrivel.sharedfeatures.expenseforms.SplitTransactionActivity;

/**
 * A tap on a row makes it the one that takes speech; its microphone asks a recognizer for the
 * part's note (the activity takes the answer, request 22).
 */
public final class SplitTouchListener implements ItemClickListener {
    public final SplitTransactionActivity activity;
    public final RecyclerView list;

    public SplitTouchListener(SplitTransactionActivity activity, RecyclerView list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onItemClick(int position, View view) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        activity.selectedPosition = position;
        if (view != null && view.getId() == R.id.split_speech) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            try {
                activity.startActivityForResult(intent, 22);
            } catch (ActivityNotFoundException e) {
                // no recognizer is installed
            }
        }
    }
}
