/*
 * Dropbox backup screen: it loads preferences, marks them locked when the stored passcode is
 * non-empty, sets its layout and toolbar title, and closes on the Home (up) button.
 */
package com.pelrivel.syncmodule.backuptools;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;

import core.app.data.preferences.AppPreferences;
import app.common.ui.BaseActivity;

public class DropBoxBackupActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setPreferences(this.prefs = new AppPreferences(getApplicationContext()));

        // The lock is set only when a passcode string is stored; otherwise the locked flag is left
        // unchanged.
        if (!this.prefs.getPasscode()
                .equals("")) {
            prefs.setLocked(true);
        }

        setContentView(R.layout.activity_backup_to_dropbox);
        this.setupToolbar((Toolbar) findViewById(R.id.my_toolbar), getString(R.string.title_activity_backup_to_dropbox));

        getIntent().getExtras().getString("fullFilePath", "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, but the item is still passed to the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


}
