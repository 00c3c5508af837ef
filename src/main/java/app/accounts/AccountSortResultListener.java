package app.accounts;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

/** The sort sheet's "sort" result: the account list reloads in the order now stored. */
public final class AccountSortResultListener implements FragmentResultListener {
    public final AccountFragment fragment;

    public AccountSortResultListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        fragment.loadAccounts();
    }
}
