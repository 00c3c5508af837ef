/*
 * Wraps the new-category form: onCreate passes the intent's "type" extra on as "category_type",
 * and the "id" extra only when present. It then shows the form and sets up the toolbar. Dialog
 * results go to the current fragment's onSaveState, and the home item and the back callback both
 * call handleBackPress.
 */
package com.welrotor.diamondcoming.isavemoney.budget.formsWrappers;

import com.welrotor.diamondcoming.isavemoney.R;

import app.budget.section.NewSectionFragment;
import app.dialogs.ContextFragment;
import app.navigation.PermissionActivity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import ui.ToolbarHelper;

public class AddCategoryActivity extends PermissionActivity
        implements ContextFragment.NoticeListener {

    @Override
    public final int getContainerId() {
        return R.id.fragment_container;
    }

    @Override
    public final void onDialogAction(Bundle arguments) {
        // Dialog results are handed to the form shown.
        currentFragment.onSaveState(arguments);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_category);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, "");

        Bundle bundle = new Bundle();

        if (getIntent() != null) {
            // -1 stands for no id, so the form gets no "id" key; an id of -1 itself looks the same
            // as a missing one.
            long catId = getIntent().getLongExtra("id", -1);
            String type = getIntent().getStringExtra("type");
            // Put even when the extra is absent, in which case the value is null.
            bundle.putString("category_type", type);

            if (catId != -1) {
                bundle.putLong("id", catId);
            }
        }

        NewSectionFragment fragment = new NewSectionFragment();
        fragment.setArguments(bundle);
        replaceFragment(fragment, true);

        ToolbarHelper.setup(this, toolbar, null);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            handleBackPress();
        }
        return super.onOptionsItemSelected(item);
    }




    @Override
    public final void onBackHandled() {
        handleBackPress();
    }
}
