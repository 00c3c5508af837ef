package lib.app.features.cherrypick;

import android.os.Bundle;
import android.view.View;

import com.pelrivel.sharedfeatures.cherrypick.CherrypickFragment;

import swipe.ItemClickListener;

/**
 * A tap on a result hands the expense back to the form through the host ("action" 175,
 * "expense_id"), as the form hosts take the cherry pick's answer.
 */
public final class CherrypickFragmentItemClickListener implements ItemClickListener {
    public final CherrypickFragment fragment;

    public CherrypickFragmentItemClickListener(CherrypickFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position, View view) {
        Bundle result = new Bundle();
        result.putInt("action", 175);
        result.putInt("expense_id", (int) fragment.adapter.items.get(position).id);
        fragment.backHandler.saveFragmentState(result);
    }
}
