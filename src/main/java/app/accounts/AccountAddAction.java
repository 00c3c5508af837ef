package app.accounts;

import android.os.Bundle;
import android.view.View;

/**
 * The account list's add button: the host opens an empty account form (its
 * result code 26). Was SecondaryClickListener's kind 4.
 */
public final class AccountAddAction implements View.OnClickListener, Runnable {
    public final AccountFragment fragment;

    public AccountAddAction(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        run();
    }

    @Override
    public void run() {
        fragment.backHandler.onFragmentResult(26, new Bundle());
    }
}
