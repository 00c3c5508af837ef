package lib.app.features.cherrypick;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelrivel.sharedfeatures.cherrypick.CherryPickActivity;

import swipe.ItemClickListener;

/**
 * A tap on a result hands the expense back to the form that opened the cherry pick
 * ("expense_id"), which copies it.
 */
public final class CherryPickItemClickListener implements ItemClickListener {
    public final CherryPickActivity activity;

    public CherryPickItemClickListener(CherryPickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, View view) {
        Intent result = new Intent();
        result.putExtra("expense_id", (int) activity.adapter.items.get(position).id);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
