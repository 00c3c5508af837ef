/*
 * Dropbox upload screen built on CloudBackupActivity, whose fields (settings, connecting, buttons,
 * containers, toolbarBackground) it fills in. onCreate applies the stored theme, marks Dropbox as
 * linked when a token exists, inflates the layout, binds views, reads the file path to send from
 * the intent, and only then wires the listeners. The upload button hands off to startCloudAction
 * with Mode.UPLOAD, and the connect button starts the Dropbox OAuth2 sign-in.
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

public class DropBoxBackupActivity extends CloudBackupActivity {

    /**
     * Dereferences uploadButton and connectButton, so it must run after onCreate has found them,
     * or it throws a NullPointerException.
     */
    @Override
    public void setupListeners() {

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCloudAction(Mode.UPLOAD);
            }
        });

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //signin with authentication
                Auth.startOAuth2Authentication(DropBoxBackupActivity.this, "YOUR_DROPBOX_APP_KEY");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new AppPreferences(getApplicationContext());

        // Codes 1 to 3 pick a style and anything else uses orange; this comes before
        // setContentView so the inflated views use it.
        if(settings.getTheme() == 1) {
            setTheme(R.style.AppThemeBlueGrey);
        }else if(settings.getTheme() == 2) {
            setTheme(R.style.AppThemePurple);
        }else if(settings.getTheme() == 3) {
            setTheme(R.style.AppThemeBlue);
        }else {
            setTheme(R.style.AppThemeOrange);
        }
        if(!settings.getDropBoxToken().equals("")) {
            settings.setDropBoxLinked(true);
        }
        // Each creation starts with the inherited connecting flag cleared.
        connecting = false;
        setContentView(R.layout.activity_backup_to_dropbox);
        Toolbar toolbar = findViewById(R.id.my_toolbar);

        // Must run before the next line, which reads the toolbarBackground it fills.
        loadToolbarBackground();
        toolbar.setBackground(toolbarBackground);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.title_activity_backup_to_dropbox));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);

        uploadButton = findViewById(R.id.export);
        connectButton = findViewById(R.id.connect_btn);


        backupContainer = findViewById(R.id.backup_container);
        authenticationContainer = findViewById(R.id.authentication_container);
        Bundle extra = getIntent().getExtras();

        // The launcher must supply extras, since getExtras() is used without a null check; a
        // missing key gives an empty path.
        fullFilePath = extra.getString("fullFilePath","");
        setupListeners();

        firebaseAnalytics =  FirebaseAnalytics.getInstance(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home/up item closes the screen; every item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
