/*
 * Lets the user send app invitations through the Google App Invites API, and also checks whether
 * the activity was opened from an invitation deep link. onCreate picks a theme from the stored
 * preference before inflating the layout, then gives the toolbar a matching background. It wires
 * the invite button, builds a GoogleApiClient tied to this activity, and asks that client for any
 * pending invitation. A click builds an invitation Intent and starts it with request code 0, and
 * onActivityResult handles only that code. A successful send logs how many invitations went out; a
 * failed send, like a failed Play services connection, shows a snackbar.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.common.ui.BaseActivity;
import app.settings.AppPreferences;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Invokes the App Invite screen by building an Intent.
 * The invitation can be customized with a message, custom image, and call-to-action
 * text.
 */
public class InviteFriendActivity extends BaseActivity implements
        View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Every log entry from this activity is written under MainActivity's simple class name.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Built in onCreate with enableAutoManage, so its connection follows this activity's lifecycle
     * instead of being connected and disconnected by hand.
     */
    private GoogleApiClient client;
    private AppPreferences prefs;
    FirebaseAnalytics firebaseAnalytics;
    /**
     * Set by updateActionBarDrawable and read only once, in onCreate, to set the toolbar
     * background.
     */
    private Drawable actionBarDrawable;


    /**
     * Show a snackbar message.
     * @param message Message to be shown.
     */
    private void showSnackbar(String message) {
        // The snackbar attaches to snackbar_layout, so it needs setContentView to have run first;
        // onCreate does this before any caller can be reached.
        Snackbar.make((ViewGroup)findViewById(R.id.snackbar_layout), message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Build a basic invitation. You can include a custom message and app-specific
     * call-to-action button text.
     */
    private void sendInvitation() {
        // Every text field comes from string resources. Request code 0 is the same one
        // onActivityResult checks, so the result of this screen is handled there.
        Intent intent = new AppInviteInvitation.IntentBuilder(
                getString(R.string.invitation_title))
                .setMessage(getString(R.string.invitation_message))
                .setDeepLink(Uri.parse(getString(R.string.invitation_deep_link)))
                .setCustomImage(Uri.parse(getString(R.string.invitation_custom_image)))
                .setCallToActionText(getString(R.string.invitation_cta))
                .build();
        startActivityForResult(intent, 0);
    }

    /**
     * Build a custom invitation with HTML email content and an email subject.
     */
    private void sendCustomInvitation() {
        // The service replaces the %%APPINVITE_LINK_PLACEHOLDER%% token in the HTML body with the
        // invitation link. The call also uses request code 0, so its result goes through the same
        // branch as the basic invitation.
        Intent intent = new AppInviteInvitation.IntentBuilder(
                getString(R.string.invitation_title))
                .setMessage(getString(R.string.invitation_message))
                .setDeepLink(Uri.parse(getString(R.string.invitation_deep_link)))
                .setEmailHtmlContent("<html><body><h1>App Invites</h1>" +
                    "<a href=\"%%APPINVITE_LINK_PLACEHOLDER%%\">" +
                    "Install Now!</a></body></html>")
                .setEmailSubject(getString(R.string.invitation_subject))
                .build();
        startActivityForResult(intent, 0);
    }

    /**
     * Uses the same preference mapping as the theme choice in onCreate. The values 1, 2 and 3 pick
     * action_bar_1, action_bar_2 and action_bar_3, and any other value falls back to action_bar;
     * for example, a choice of 5 gives action_bar. prefs must already be set.
     */
    private void updateActionBarDrawable() {
        // Both branches load the same drawable. On API 23 and later the two-argument overload is
        // called with a null theme; older versions get the one-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (prefs.getThemeChoice()==1) {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_1, null);
            } else  if (prefs.getThemeChoice()==2) {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_2, null);
            } else  if (prefs.getThemeChoice()==3) {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_3, null);
            } else {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar, null);
            }
        } else {
            if (prefs.getThemeChoice()==1) {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_1);
            } else  if (prefs.getThemeChoice()==2) {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_2);
            } else  if (prefs.getThemeChoice()==3) {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_3);
            } else {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar);
            }
        }

    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including App Invites) will not
        // be available.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
        // No retry is made; the snackbar is the only sign to the user that invitations are
        // unavailable.
        showSnackbar(getString(R.string.google_play_services_error));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);

        // Both invitation builders use request code 0, so this branch covers both kinds of
        // invitation.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // Get the invitation IDs of all sent messages
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                // The count of sent invitations only goes to the log and is never shown to the
                // user. For example, three recipients give ids.length 3, formatted through
                // sent_invitations_fmt.
                Log.d(TAG, getString(R.string.sent_invitations_fmt, ids.length));

            } else {
                // Sending failed or it was canceled, show failure message to the user
                showSnackbar(getString(R.string.send_failed));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_button: sendInvitation(); break;
            case R.id.custom_invite_button: sendCustomInvitation(); break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // prefs must be created before the theme is chosen and before updateActionBarDrawable
        // runs, because both read the theme choice from it.
        prefs = new AppPreferences(getApplicationContext());

        //Set theme
        if (prefs.getThemeChoice()==1)
            setTheme(R.style.AppThemeBlueGrey);
        else  if (prefs.getThemeChoice()==2)
            setTheme(R.style.AppThemePurple);
        else  if (prefs.getThemeChoice()==3)
            setTheme(R.style.AppThemeBlue);
        else
            setTheme(R.style.AppThemeOrange);

        // setTheme is called above this line, so the inflated views pick up the chosen theme.
        setContentView(R.layout.activity_invite_friend);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        // Fills actionBarDrawable, which the next line needs; if the order is swapped, the toolbar
        // background would be set to null.
        updateActionBarDrawable();
        toolbar.setBackground(actionBarDrawable);
        setSupportActionBar(toolbar);
        // This is non-null only because setSupportActionBar was just called with the toolbar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);

        actionBar.setTitle(getString(R.string.title_activity_invite_friend));
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The up arrow is replaced with a clear icon, so the home button looks like a close
        // control.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);

        // Button listeners
        findViewById(R.id.invite_button).setOnClickListener(this);

        // Build a GoogleApiClient with AppInvite API for receiving deep links
        client = new GoogleApiClient.Builder(this)
                .addApi(AppInvite.API)
                .enableAutoManage(this, this)
                .build();

        // Check if this app was launched from a deep link. Setting autoLaunchDeepLink to true
        // would automatically launch the deep link if one is found.
        boolean autoLaunchDeepLink = true;
        // The result is only logged. Any deep-link launch is left to the API, because
        // autoLaunchDeepLink is true.
        AppInvite.AppInviteApi.getInvitation(client, this, autoLaunchDeepLink)
                .setResultCallback(new ResultCallback<AppInviteInvitationResult>() {
                    @Override
                    public void onResult(AppInviteInvitationResult result) {
                        Log.d(TAG, "getInvitation:onResult:" + result.getStatus());
                    }
                });

        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }


}
