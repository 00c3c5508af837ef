// Stand-in for Google Sign-In's signed-in account (play-services-auth): an email and its Account.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return email;
    }

    public Account getAccount() {
        return new Account(email, "com.google");
    }
}
