/*
 * Screen that hosts the data export fragment under a toolbar with an up arrow. onCreate sets the
 * layout and toolbar and adds the fragment only on a fresh start; the up arrow closes the
 * activity.
 */
package com.welrotor.diamondcoming.isavemoney.supports.export;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;

import androidx.appcompat.app.ActionBar;

import export.EndDateFragment;
import app.navigation.PermissionActivity;
import ui.ToolbarHelper;

public class DataExportActivity extends PermissionActivity {
    @Override
    public final int getContainerId() {
        // Same container id that onCreate replaces the fragment into.
        return 2131362579;
    }

    @Override
    public final void setActionBarTitle(String title, boolean isBackActivity) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar == null) {
            return;
        }
        supportActionBar.setTitle(title);
        // The up arrow is shown whatever isBackActivity says.
        supportActionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558450);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, getString(2132018865));
        ToolbarHelper.setup(this, toolbar, null);
        boolean addToBack = false;
        // On recreation the fragment manager restores the earlier fragment, so adding one again
        // would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        EndDateFragment fragment = new EndDateFragment();
        try {
            // A failed commit is swallowed, leaving the screen with only its toolbar.
            getSupportFragmentManager().beginTransaction().replace(2131362579, fragment, "DataExportFragment").commit();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
