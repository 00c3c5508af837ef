/*
 * Dropbox restore screen: it applies the same passcode lock check as the other backup screens,
 * then configures its toolbar and action bar directly. It also receives BaseForm notices and
 * branches on their "action" value. Home (up) closes it.
 */
package com.pelrivel.syncmodule.backuptools;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;

import core.app.data.preferences.AppPreferences;
import app.common.ui.BaseActivity;

public class DropBoxRestoreActivity extends BaseActivity implements BaseForm.NoticeListener {

    @Override
    public void onNotice(Bundle bundle) {
        int res = bundle.getInt("action");
        switch (res) {
            case 120:
                int position = bundle.getInt("position");
                throw new NullPointerException();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setPreferences(this.prefs = new AppPreferences(getApplicationContext()));

        // Only a non-empty stored passcode sets the locked flag; an empty one leaves it as it was.
        if (!this.prefs.getPasscode()
                .equals("")) {
            prefs.setLocked(true);
        }

        setContentView(R.layout.activity_drop_box_restore);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        // The primary color is applied to the toolbar before Q().A receives it and the action bar
        // is read back through R().
        toolbar.setBackgroundColor(this.getPrimaryColor());

        Q().A(toolbar);
        v.b.c.a actionBar = R();
        actionBar.o(true);
        actionBar.u(getString(R.string.title_activity_restore_from_dropbox));
        actionBar.m(true);
        actionBar.q(R.drawable.ic_baseline_clear_base);

        getIntent().getExtras();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, and the item still goes on to the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
