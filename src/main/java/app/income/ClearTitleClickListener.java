package app.income;

import android.view.View;

/** The clear button beside the income title empties it. */
public final class ClearTitleClickListener implements View.OnClickListener {
    public final NewIncomeFragment fragment;

    public ClearTitleClickListener(NewIncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.titleInput.setText("");
    }
}
