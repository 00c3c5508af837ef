// Stand-in for Google Sign-In (play-services-auth), a plain local sign-in: asking for the sign-in
// screen signs in one local account (local@localhost), which stays signed in (in the
// "google_sign_in" preferences) until sign-out. A signed-in account holds every scope it asks for.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final String PREFS = "google_sign_in";
    static final String ACCOUNT = "local@localhost";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context.getApplicationContext());
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = context.getSharedPreferences(PREFS, 0).getString("email", null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    /** The sign-in screen's result: the local account. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return Tasks.forResult(new GoogleSignInAccount(ACCOUNT));
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null;
    }

    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, Scope... scopes) {
    }

    static void signIn(Context context, String email) {
        context.getSharedPreferences(PREFS, 0).edit().putString("email", email).commit();
    }
}
