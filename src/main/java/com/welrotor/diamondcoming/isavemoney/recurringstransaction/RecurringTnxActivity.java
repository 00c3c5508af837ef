/*
 * Shows the recurring-transaction screens in one fragment container and swaps fragments in
 * response to results and dialog actions. onCreate sets up the toolbar, then opens the reminder
 * list when the launching intent carries failed_transactions = true and the scheduled reminders
 * list otherwise. onFragmentResult then sends each request code to its next fragment and passes
 * the result bundle on where the target uses it.
 */
package com.welrotor.diamondcoming.isavemoney.recurringstransaction;

import expenseform.NewExpenseFragment;

import app.income.NewIncomeFragment;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.navigation.PermissionActivity;
import app.dialogs.ContextFragment;
import app.reminder.ReminderListFragment;
import app.reminder.ScheduledRemindersFragment;
import app.accounts.TransferFragment;
import app.form.AccountFormFragment;
import app.settings.AppPreferences;
import ui.ToolbarHelper;

import com.welrotor.diamondcoming.isavemoney.R;

public class RecurringTnxActivity extends PermissionActivity implements ContextFragment.NoticeListener {
    @Override
    public final int getContainerId() {
        return R.id.fragments_view;
    }

    @Override
    public final void onDialogAction(Bundle params) {
        // Dialog results are handed unchanged to the fragment now on screen.
        this.currentFragment.onSaveState(params);
    }

    @Override
    public final void setActionBarTitle(String title, boolean finishedByApp) {
        super.setActionBarTitle(title, finishedByApp);
        // The support action bar can be null, so the title is pushed only when one exists.
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.themeSettings = new AppPreferences(this.getApplicationContext());
        this.setContentView(R.layout.fragments_container_view);
        Toolbar toolbar = this.findViewById(R.id.siam_toolbar);
        this.setupToolbar(toolbar, "");
        // A missing intent or extra counts as false, so the scheduled reminders list is the
        // default first screen.
        if (this.getIntent() != null && this.getIntent().getBooleanExtra(
                "failed_transactions", false)) {
            this.replaceFragment(new ReminderListFragment(), true);
        } else {
            ScheduledRemindersFragment frag = new ScheduledRemindersFragment();
            this.replaceFragment(frag, true);
        }
        ToolbarHelper.setup(this, toolbar, null);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home button runs the activity's own back handling and still falls through to super,
        // whose return value is reported.
        if (item.getItemId() == android.R.id.home) {
            this.handleBackPress();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onFragmentResult(
            int requestCode,
            Bundle bundle) {
        // Codes 3 and 4 build the expense or income form from the bundle, 90 gives the bundle to
        // TransferFragment as arguments, and 9 and 153 ignore it. Any other code leaves the
        // current fragment in place.
        switch (requestCode) {
            case 3:
                NewExpenseFragment frag = NewExpenseFragment.newInstance(bundle);
                this.replaceFragment(frag, true);
                break;
            case 4:
                NewIncomeFragment nif = NewIncomeFragment.newInstance(bundle);
                this.replaceFragment(nif, true);
                break;
            case 9:
                ScheduledRemindersFragment frag1 = new ScheduledRemindersFragment();
                this.replaceFragment(frag1, true);
                break;
            case 90:
                TransferFragment frag2 = new TransferFragment();
                frag2.setArguments(bundle);
                this.replaceFragment(frag2, true);
                break;
            case 153:
                ReminderListFragment frag3 = new ReminderListFragment();
                this.replaceFragment(frag3, true);
                break;
            // The transfer form's "new account" (26) opens the account form, which hands the new
            // account back to the transfer (91, 92).
            case 26:
                this.pushFragment(AccountFormFragment.newInstance(bundle));
                break;
            case 91:
            case 92:
                this.saveFragmentState(bundle);
                break;
        }
    }

    public final void onCloseRequested() {
        handleBackPress();
    }

}
