/*
 * Dropbox restore screen built on CloudBackupActivity, sharing its fields and cloud actions.
 * onCreate applies the stored theme, marks Dropbox as linked when a token exists, inflates the
 * layout, binds the connect and restore buttons and the two containers, and then wires the
 * listeners. The restore button calls startCloudAction with Mode.DOWNLOAD; the connect button
 * starts the Dropbox OAuth2 sign-in. A dialog result with action code 120 restores the inherited
 * backupFiles entry at the returned position.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;

import com.dropbox.core.android.Auth;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.settings.AppPreferences;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welrotor.diamondcoming.isavemoney.dialogs.DialogCallbacks;

public class DropBoxRestoreActivity extends CloudBackupActivity implements DialogCallbacks.OfferActionListener {

    /**
     * Dialog results arrive here; only action 120 acts, and any other code, or a bundle without
     * "action" (read as 0), is ignored.
     */
    @Override
    public void onOfferAction(Bundle result) {

        switch (result.getInt("action")) {
            case 120:
                // The position must be a valid index into the inherited backupFiles list, or get()
                // throws IndexOutOfBoundsException; for example, position 2 restores the third
                // listed file.
                int pos = result.getInt("position");
                restoreFile(backupFiles.get(pos));
                break;
        }
    }

    @Override
    public void setupListeners() {
        // Needs restoreButton and connectButton already found, which is why onCreate calls this
        // last among the view setup.
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCloudAction(Mode.DOWNLOAD);
            }
        });

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Dropbox SDK sign-in flow for the given app key.
                Auth.startOAuth2Authentication(DropBoxRestoreActivity.this, "YOUR_DROPBOX_APP_KEY");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new AppPreferences(getApplicationContext());

        // Codes 1, 2 and 3 map to their styles and all others to orange; it must precede
        // setContentView to affect the inflated views.
        if(settings.getTheme() == 1) {
            setTheme(R.style.AppThemeBlueGrey);
        }else if(settings.getTheme() == 2) {
            setTheme(R.style.AppThemePurple);
        }else if(settings.getTheme() == 3) {
            setTheme(R.style.AppThemeBlue);
        }else {
            setTheme(R.style.AppThemeOrange);
        }
        // A non-empty stored token marks Dropbox as linked; the flag is never cleared here.
        if(!settings.getDropBoxToken().equals("")) {
            settings.setDropBoxLinked(true);
        }
        // Clears the inherited connecting flag on every creation.
        connecting = false;
        setContentView(R.layout.activity_drop_box_restore);
        Toolbar toolbar = findViewById(R.id.my_toolbar);

        // Fills toolbarBackground, which the next line reads, so the order matters.
        loadToolbarBackground();
        toolbar.setBackground(toolbarBackground);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.title_activity_restore_from_dropbox));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);

        connectButton = findViewById(R.id.connect_btn);
        restoreButton = findViewById(R.id.restore);

        backupContainer = findViewById(R.id.backup_container);
        authenticationContainer = findViewById(R.id.authentication_container);
        Bundle extra = getIntent().getExtras();

        setupListeners();

        firebaseAnalytics =  FirebaseAnalytics.getInstance(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only home/up finishes; the call still falls through to the superclass for every item.
        if (item.getItemId() == android.R.id.home) {
           finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
