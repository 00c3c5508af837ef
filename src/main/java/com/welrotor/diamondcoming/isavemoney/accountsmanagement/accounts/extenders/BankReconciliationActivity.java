/*
 * Lets the user pick an account and a bank statement to reconcile, then hands both ids to
 * CompleteReconciliationActivity. onCreate reads an optional reconciliation id, fills the account
 * spinner from AccountDao and fills the statement spinner by querying the statement table
 * directly. Each list starts with a placeholder item of id 0. When the user presses next,
 * onOptionsItemSelected checks both selections and only moves on when both are real ids.
 */
package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders;

import spinner.AccountItemAdapter;
import spinner.SpinnerItem;
import app.backup2.Account2;
import app.backup2.Statement;
import app.dialogs.ContextFragment;
import app.db.AccountDao;
import app.statements.StatementDao;
import app.navigation.PermissionActivity;
import app.settings.AppPreferences;
import app.database.DatabaseProvider;
import ui.ToolbarHelper;

import com.welrotor.diamondcoming.isavemoney.R;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.LinkedList;

public class BankReconciliationActivity extends PermissionActivity implements ContextFragment.NoticeListener {

    public Spinner accountSpinner;
    public ArrayList<SpinnerItem>  accountItems;
    public AccountItemAdapter accountAdapter;

    public Spinner statementSpinner;
    public ArrayList<SpinnerItem>  statementItems;
    public AccountItemAdapter statementAdapter;

    /**
     * Stays -1 for a new reconciliation; only a "reconciliationId" extra of 0 or more switches the
     * toolbar title to edit mode.
     */
    public int reconciliationId = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppPreferences settings = new AppPreferences(getApplicationContext());
        applyTheme(settings);
        setContentView(R.layout.bank_reconciliation);

        Toolbar toolbar = findViewById(R.id.toolbar);

        if(getIntent().getExtras() != null){
            // The default of -1 also covers an extras bundle that lacks this key.
            reconciliationId = getIntent().getExtras().getInt("reconciliationId", -1);
        }

        String title = getString(R.string.new_reconciliation);
        if (reconciliationId >= 0) {
            title = getString(R.string.edit_reconciliation);
        }
        setupToolbar(toolbar, title);

        Context context = getApplicationContext();
        SharedPreferences.Editor editor = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE).edit();
        BackupManager bmanager = new BackupManager(context);

        accountSpinner = findViewById(R.id.accountSpinner);
        statementSpinner = findViewById(R.id.statementSpinner);

        //Accounts
        accountAdapter = new AccountItemAdapter(getApplicationContext(), new LinkedList<>());
        accountSpinner.setAdapter(accountAdapter);
        ArrayList<Account2> accounts = new AccountDao(getApplicationContext()).listAccounts();

        accountItems = new ArrayList<>();
        // The placeholder uses id 0 so the id <= 0 check on save treats "nothing chosen" as an
        // error.
        accountItems.add(new SpinnerItem(0,getString(R.string.select_account)));
        for (Account2 a : accounts){
            // Account ids are cast from long to int because SpinnerItem and the later intent
            // extras carry int ids.
            accountItems.add(new SpinnerItem((int)a.id, a.name));
        }
        accountAdapter.setItems(accountItems);

        //Statement Reconciliation
        statementAdapter = new AccountItemAdapter(getApplicationContext(), new LinkedList<>());
        statementSpinner.setAdapter(statementAdapter);

        Context dbContext = getApplicationContext();
        String[] columns = new String[]{
                "_id",
                "statement_number",
                "statement_date",
                "stating_balance",
                "note",
                "custom_string",
                "custom_int",
                "active",
                "insert_date",
                "last_update",
                "token",
        };
        SQLiteDatabase db = DatabaseProvider.openDatabase(dbContext);
        ArrayList<Statement> statements = new ArrayList<>();
        // The query has no where clause, so every stored statement row is listed, whatever its
        // active flag.
        Cursor cursor = db.query("statement", columns, null, null, null, null, null);
        // moveToFirst reads the first row and moveToNext then reads the rest; an empty table
        // leaves the list empty and only the placeholder is shown.
        if (cursor.moveToFirst()) {
            statements.add(StatementDao.cursorToStatement(cursor));
        }
        while (cursor.moveToNext()) {
            statements.add(StatementDao.cursorToStatement(cursor));
        }
        // The cursor is closed before the database so every row is already copied into Statement
        // objects.
        cursor.close();
        if (db.isOpen()) {
            db.close();
        }

        statementItems = new ArrayList<>();
        // This placeholder also has id 0, so the same id <= 0 check rejects an unchosen statement.
        statementItems.add(new SpinnerItem(0,getString(R.string.select_account)));
        for (Statement a : statements){
            statementItems.add(new SpinnerItem(a.id, a.statementNumber));
        }
        statementAdapter.setItems(statementItems);

        ToolbarHelper.setup(this, toolbar, null);

    }


    @Override
    public final void onDialogAction(Bundle data) {

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.action_next, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Up navigation cancels with an empty result; the method still falls through to the super
        // call below.
        if (id == android.R.id.home){
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }

        if (id == R.id.action_next) {
            int errors = 0;
            // Both spinners always hold at least the placeholder, so getSelectedItem is cast to
            // SpinnerItem.
            SpinnerItem selectedAccount = ((SpinnerItem)accountSpinner.getSelectedItem());
            SpinnerItem selectedStatement = ((SpinnerItem)statementSpinner.getSelectedItem());
            if(selectedAccount.id <= 0){
                View selectedAccountView = accountSpinner.getSelectedView();
                // The error icon is set on the TextView with id textView inside the spinner's
                // selected row view.
                TextView accountErrorText = selectedAccountView.findViewById(R.id.item_title);
                accountErrorText.setError(getString(R.string.value_required));
                errors += 1;
            }

            if(selectedStatement.id <= 0){
                View selectedStatementView = statementSpinner.getSelectedView();
                TextView statementErrorText = selectedStatementView.findViewById(R.id.item_title);
                statementErrorText.setError(getString(R.string.value_required));
                errors += 1;
            }

            // Both checks run before this test, so both spinners show their errors together.
            if(errors <= 0){
                Intent intent = new Intent(this, CompleteReconciliationActivity.class);
                Bundle bundle = new Bundle();
                // The id is passed under the key "reconciliation" and may still be -1 for a new
                // reconciliation.
                bundle.putInt("reconciliation", reconciliationId);
                bundle.putInt("account_id", selectedAccount.id);
                bundle.putInt("statement_id", selectedStatement.id);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }

        }

        return super.onOptionsItemSelected(item);
    }
}
