// Stand-in for Google Sign-In's signed-in account (play-services-auth): an email and its Account.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.Set;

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

    /** Every scope is held here, so none is listed apart (the Drive file scope the app asks for). */
    public Set<Scope> getGrantedScopes() {
        return Collections.singleton(new Scope("https://www.googleapis.com/auth/drive.file"));
    }
}
