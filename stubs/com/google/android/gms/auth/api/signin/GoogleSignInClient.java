// Stand-in for Google Sign-In's client (play-services-auth): the sign-in screen is an intent that
// no activity answers here; its result (GoogleSignIn.getSignedInAccountFromIntent) signs in the
// local account. Sign-out and revoking access sign it out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        GoogleSignIn.signIn(context, GoogleSignIn.ACCOUNT);
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(context.getPackageName());
    }

    public Task<Void> signOut() {
        context.getSharedPreferences(GoogleSignIn.PREFS, 0).edit().clear().commit();
        return Tasks.forResult(null);
    }

    public Task<Void> revokeAccess() {
        return signOut();
    }
}
