package app.payee;

import android.view.View;

/**
 * The payee list's add button: the host opens an empty payee form (its result code 24). Was
 * ClickHandler's default branch.
 */
public final class AddPayeeClickListener implements View.OnClickListener {
    public final PayeeListFragment fragment;

    public AddPayeeClickListener(PayeeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.backHandler.onFragmentResult(24, null);
    }
}
