package com.welrotor.diamondcoming.isavemoney.supports.recyclebin;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;

import modules.app.screens.adapters.ItemAdapter;
import modules.app.screens.supports.recyclebin.TrashDismissCallbacks;
import modules.app.screens.supports.recyclebin.TrashItemClickListener;
import modules.base.data.model.Account2;
import modules.base.data.model.HistoryRecord;
import modules.base.data.model.Payee;
import modules.base.data.model.Payer;
import modules.base.data.prefs.AppPreferences;
import modules.base.data.repository.AccountRepository;
import modules.base.data.repository.BudgetDbHelper;
import modules.base.data.repository.EntryWriter;
import modules.base.data.repository.PayeeRepository;
import modules.base.data.repository.PayerRepository;
import modules.base.ui.config.AppConfig;
import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
import swipe.BudgetItem;

/**
 * Fragment to restore elements from Trash.
 */
public class TrashFragment extends BaseFragment {

    public static final int REQUEST_NONE = 0;

    public View rootView;
    public RecyclerView recyclerView;
    public ImageView closeButton;
    public ItemAdapter adapter;
    public LinearLayout emptyView, instructionView;
    public AppPreferences preferenceStore;
    public ProgressBar progressBar;

    /**
     * Set visibility for progress spinner.
     * @param visible Show progress bar.
     */
    public static void setProgressVisible(TrashFragment fragment, Boolean visible) {
        // Does nothing before the view is created, when progressBar is still null.
        if (fragment.progressBar != null) {
            if (visible) fragment.progressBar.setVisibility(View.VISIBLE);
            else fragment.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleAction(Bundle bundle) {
        // Only action 137 triggers a reload; any other action is ignored.
        switch (bundle.getInt("action")) {
            case 137:
                reloadItems();
                break;
        }
    }

    /**
     * Rebuilds the trash list from scratch on every call: purges old trash rows, then gathers
     * deleted or archived trash entries followed by inactive accounts, payees and payers, so the
     * adapter always holds the full set in that order.
     */
    public final void reloadItems() {

        Context context = o();
        EntryWriter entryWriter = new EntryWriter(context);

        AccountRepository accountRepository = new AccountRepository(context);
        PayeeRepository payeeRepository = new PayeeRepository(context);
        PayerRepository payerRepository = new PayerRepository(context);

        // Remove trash entries older than seven days
        SQLiteDatabase cleanupDatabase = new BudgetDbHelper(entryWriter.context).getReadableDatabase();
        // The cutoff is now minus seven days, compared in whole seconds, so insert_date must be
        // stored in seconds; a millisecond value would never fall at or below this limit.
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.DAY_OF_MONTH, -7);
        // Deleting before querying keeps expired rows from being shown; the cleanup runs even when
        // the list is later empty.
        cleanupDatabase.delete("trash", "insert_date <= ?",
                new String[]{String.valueOf(limit.getTimeInMillis() / 1000L)});
        if (cleanupDatabase.isOpen()) {
            cleanupDatabase.close();
        }
        // The purge changes stored data, so the backup manager is told even if no row matched.
        entryWriter.backupManager.dataChanged();

        // Get trash entries
        SQLiteDatabase entriesDatabase = new BudgetDbHelper(entryWriter.context).getReadableDatabase();
        ArrayList<HistoryRecord> entries = new ArrayList<>();
        // Only rows whose active column holds one of these two statuses are listed, newest first.
        String[] entriesArgs = {AppConfig.STATUS_DELETED, AppConfig.STATUS_ARCHIVED};
        Cursor entriesCursor = entriesDatabase.query("trash", entryWriter.columns, "active IN (?, ?) ", entriesArgs,
                null, null, "insert_date DESC");
        // The first row is read here and the loop below reads the rest; an empty cursor adds
        // nothing because moveToNext also returns false.
        if (entriesCursor.moveToFirst()) {
            entries.add(entryWriter.fromCursor(entriesCursor));
        }
        while (entriesCursor.moveToNext()) {
            entries.add(entryWriter.fromCursor(entriesCursor));
        }
        entriesCursor.close();
        if (entriesDatabase.isOpen()) {
            entriesDatabase.close();
        }

        // Get inactive accounts
        SQLiteDatabase accountsDatabase = new BudgetDbHelper(accountRepository.context).getReadableDatabase();
        ArrayList<Account2> accounts = new ArrayList<>();
        String[] accountsArgs = {AppConfig.STATUS_INACTIVE};
        Cursor accountsCursor = accountsDatabase.query("accounts", accountRepository.columns, "active = ? ",
                accountsArgs, null, null, "name ASC");
        if (accountsCursor.moveToFirst()) {
            Account2 account = accountRepository.fromCursor(accountsCursor);
            String uniqueId = account.uniqueId;
            // Rows lacking a unique id get one written back while loading, so opening the trash
            // can update the accounts table.
            if (uniqueId == null || uniqueId.equals("")) {
                account.uniqueId = accountRepository.generateUniqueId();
                accountRepository.update(account);
            }
            accounts.add(account);
        }
        while (accountsCursor.moveToNext()) {
            Account2 account = accountRepository.fromCursor(accountsCursor);
            String uniqueId = account.uniqueId;
            if (uniqueId == null || uniqueId.equals("")) {
                account.uniqueId = accountRepository.generateUniqueId();
                accountRepository.update(account);
            }
            accounts.add(account);
        }
        accountsCursor.close();
        if (accountsDatabase.isOpen()) {
            accountsDatabase.close();
        }
        for (Account2 item : accounts) {
            HistoryRecord historyRecord = new HistoryRecord();
            // The id here is the account's own id, not a trash row id, so ids from different
            // sources can repeat and only type separates them.
            historyRecord.id = item.id;
            historyRecord.title = item.name;
            // Type 4 marks an account row; payees use 5 and payers 6, so the adapter and restore
            // handlers can tell the sources apart by this value alone.
            historyRecord.type = 4;
            historyRecord.currencyCode = item.currencyCode;
            entries.add(historyRecord);
        }

        // Get inactive payees
        SQLiteDatabase payeesDatabase = new BudgetDbHelper(payeeRepository.context).getReadableDatabase();
        ArrayList<Payee> payees = new ArrayList<>();
        String[] payeesArgs = {AppConfig.STATUS_INACTIVE};
        Cursor payeesCursor = payeesDatabase.query("payees", payeeRepository.columns, "active = ? ",
                payeesArgs, null, null, "name ASC");
        if (payeesCursor.moveToFirst()) {
            Payee payee = payeeRepository.fromCursor(payeesCursor);
            String uniqueId = payee.uniqueId;
            // Same backfill as for accounts: a null or empty unique id is replaced and saved.
            if (uniqueId == null || uniqueId.equals("")) {
                payee.uniqueId = payeeRepository.generateUniqueId();
                payeeRepository.update(payee);
            }
            payees.add(payee);
        }
        while (payeesCursor.moveToNext()) {
            Payee payee = payeeRepository.fromCursor(payeesCursor);
            String uniqueId = payee.uniqueId;
            if (uniqueId == null || uniqueId.equals("")) {
                payee.uniqueId = payeeRepository.generateUniqueId();
                payeeRepository.update(payee);
            }
            payees.add(payee);
        }
        payeesCursor.close();
        if (payeesDatabase.isOpen()) {
            payeesDatabase.close();
        }
        for (Payee item : payees) {
            HistoryRecord historyRecord = new HistoryRecord();
            historyRecord.id = item.id;
            historyRecord.title = item.name;
            historyRecord.type = 5;
            historyRecord.currencyCode = item.currencyCode;
            entries.add(historyRecord);
        }

        // Get inactive payers
        SQLiteDatabase payersDatabase = new BudgetDbHelper(payerRepository.context).getReadableDatabase();
        ArrayList<Payer> payers = new ArrayList<>();
        String[] payersArgs = {AppConfig.STATUS_INACTIVE};
        Cursor payersCursor = payersDatabase.query("payers", payerRepository.columns, "active = ? ",
                payersArgs, null, null, "name ASC");
        if (payersCursor.moveToFirst()) {
            Payer payer = payerRepository.fromCursor(payersCursor);
            String uniqueId = payer.uniqueId;
            // Same backfill as for accounts: a null or empty unique id is replaced and saved.
            if (uniqueId == null || uniqueId.equals("")) {
                payer.uniqueId = payerRepository.generateUniqueId();
                payerRepository.update(payer);
            }
            payers.add(payer);
        }
        while (payersCursor.moveToNext()) {
            Payer payer = payerRepository.fromCursor(payersCursor);
            String uniqueId = payer.uniqueId;
            if (uniqueId == null || uniqueId.equals("")) {
                payer.uniqueId = payerRepository.generateUniqueId();
                payerRepository.update(payer);
            }
            payers.add(payer);
        }
        payersCursor.close();
        if (payersDatabase.isOpen()) {
            payersDatabase.close();
        }
        for (Payer item : payers) {
            HistoryRecord historyRecord = new HistoryRecord();
            historyRecord.id = item.id;
            historyRecord.title = item.name;
            historyRecord.type = 6;
            historyRecord.currencyCode = item.currencyCode;
            entries.add(historyRecord);
        }

        // Stick all the entries in the view.
        adapter.items = entries;
        adapter.notifyDataSetChanged();

        // Show or hide views depending on how many entries there are.
        if (entries.size() > 0) {
            // The instruction banner only reappears while the preference says it has not been
            // dismissed; an empty list always hides it.
            if (preferenceStore.isTrashInstructionDismissed() == false) {
                instructionView.setVisibility(View.VISIBLE);
            }
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            instructionView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public String getFragmentTitle() {
        return "LabelsFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        appContext.getResources().getStringArray(R.array.months_array);
        preferenceStore = new AppPreferences(appContext);

        rootView = inflater.inflate(R.layout.fragment_trash, container, false);
        recyclerView = rootView.findViewById(R.id.list_trash);
        emptyView = rootView.findViewById(R.id.empty_recyclerView);
        progressBar = rootView.findViewById(R.id.progressRestore);
        instructionView = rootView.findViewById(R.id.instruction_delete);
        closeButton = rootView.findViewById(R.id.instruction_delete_close);

        return rootView;
    }

    /**
     * Once the view is created, this function will init all the variables and set all the listeners
     * @param view Main view for this fragment
     * @param savedInstanceState Bundle containing fragment information.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        C0(true);

        host.setTitle(F(R.string.drawer_trash), false);
        host.setTopContent(new int[0]); // Empty top content

        // set up a recycler view to display items
        RecyclerView localRecyclerView = recyclerView;

        ArrayList<HistoryRecord> items = new ArrayList<>();
        localRecyclerView.setHasFixedSize(true);
        // setHasFixedSize is safe here because list content changes never alter the RecyclerView's
        // own size.
        LinearLayoutManager layoutManager = new LinearLayoutManager(l());
        localRecyclerView.setLayoutManager(layoutManager);

        adapter = new ItemAdapter(items, appContext);
        localRecyclerView.setAdapter(adapter);

        // set up a swipe touch controller
        SwipeTouchHelper dragSortController = new SwipeTouchHelper<>(
                new BudgetItem(localRecyclerView),
                new TrashDismissCallbacks(this));

        // set touch listener
        localRecyclerView.setOnTouchListener(dragSortController);

        // add scroll listener
        localRecyclerView.h(dragSortController.getScrollListener());

        // item touch listener
        localRecyclerView.p.add(new ItemTouchListener(l(), new TrashItemClickListener(this, dragSortController)));

        // update the view
        reloadItems();

        // Repeats the visibility decision from reloadItems so the close button listener is
        // attached only when the banner can be shown.
        if (adapter.getItemCount() > 0) {
            if (preferenceStore.isTrashInstructionDismissed() == false) {
                instructionView.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        instructionView.setVisibility(View.GONE);
                        AppPreferences preferences = preferenceStore;
                        // This key is the one read back as the dismissed flag; committing
                        // synchronously makes it stick before the backup manager is notified.
                        preferences.editor.putBoolean("pref_delete_trash", true);
                        preferences.editor.commit();
                        preferences.backupManager.dataChanged();
                    }
                });
            } else
                instructionView.setVisibility(View.GONE);
        } else
            instructionView.setVisibility(View.GONE);
    }
}
