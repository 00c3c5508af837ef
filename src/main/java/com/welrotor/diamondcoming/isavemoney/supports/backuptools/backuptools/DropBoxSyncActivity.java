/*
 * Screen for linking a Dropbox account, listing its backups and controlling backup runs. onResume
 * picks the state. With no stored token it reads AuthActivity's static result, stores the access
 * token and calls initClient, or shows the link prompt. With a token it calls initClient, which
 * builds the Dropbox client, wires the file list and loads files. onResume and initClient read the
 * token under pref_drop_box_token_pref in the iSaveMoney preferences, while the menu and
 * disconnect action go through the AppPreferences object set in onCreate.
 */
package com.welrotor.diamondcoming.isavemoney.supports.backuptools.backuptools;

import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.syncreceipts.UploadReceiptActivity;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.DbxClientV2;
import com.pelrivel.ismbasescreens.base.ConfirmMsgDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import adapters.FileListAdapter;
import models.FileEntry;
import app.backup.drive.SelectionCallback;
import app.settings.AppPreferences;
import syncbase.BaseSyncActivity;
import swipe.BudgetItem;
import swipe.ItemTouchListener;
import swipe.SwipeTouchHelper;

public class DropBoxSyncActivity extends BaseSyncActivity {

    public Button linkButton;
    public RecyclerView filesList;
    /**
     * The auth section and the files section are shown one at a time; within the files section,
     * noBackupSection and the list swap on entry count.
     */
    public ConstraintLayout dropBoxAuthSection, filesSection, noBackupSection;
    public Switch autoBackupSwitch;
    public ProgressBar progressBar;
    public Button runBackupButton;

    /**
     * Replaced on each initClient; onFilesLoaded puts the loaded entries into it.
     */
    public FileListAdapter adapter;
    // The list's listeners from the last initClient, removed before each resume adds its own.
    public RecyclerView.OnScrollListener scrollListener;
    public RecyclerView.OnItemTouchListener itemTouchListener;

    /**
     * These three come from intent extras; when actionName is "upload", initClient forwards
     * fileList and remoteType to UploadReceiptActivity.
     */
    public String remoteType;
    public String actionName;
    public ArrayList<String> fileList;

    /**
     * Shows the list only when the adapter holds at least one entry; zero entries shows the
     * no-backup section instead. adapter must already be set by initClient.
     */
    public final void updateFilesVisibility() {
        if (adapter.getItemCount() > 0) {
            noBackupSection.setVisibility(View.GONE);
            filesList.setVisibility(View.VISIBLE);
        } else {
            noBackupSection.setVisibility(View.VISIBLE);
            filesList.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);



        // The field is assigned and handed to the base class in one step; a non-empty sync key is
        // cleared each time the screen is created.
        setPreferences(backupPreferences = new AppPreferences(getApplicationContext()));
        if(!backupPreferences.getSyncKey().equals("")) {
            backupPreferences.clearSyncKey();
        }

        this.setContentView(R.layout.activity_dropbox_sync);
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setupToolbar(myToolbar, getString(R.string.dropbox_title));

        filesList = findViewById(R.id.filesList);
        dropBoxAuthSection = findViewById(R.id.dropBoxAuthorization);
        linkButton = findViewById(R.id.button_dropbox_link);
        filesSection = findViewById(R.id.filesSection);
        autoBackupSwitch = findViewById(R.id.switch_auto_backup);
        progressBar = findViewById(R.id.please_wait);
        noBackupSection = findViewById(R.id.no_backup);
        runBackupButton = findViewById(R.id.run_backup);

        // A missing extra leaves its field null; a null actionName skips the upload redirect in
        // initClient.
        if (getIntent() != null) {
            actionName = getIntent().getStringExtra("action_name");
            fileList = getIntent().getStringArrayListExtra("file_list");
            remoteType = getIntent().getStringExtra("remote_type");
        }

        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // the Dropbox URI scheme must resolve to exactly one activity of this app
                Intent testIntent = new Intent(Intent.ACTION_VIEW);
                testIntent.setData(Uri.parse("db-YOUR_APP_KEY://1/connect"));
                Context context = DropBoxSyncActivity.this;
                PackageManager packageManager = context.getPackageManager();
                boolean canAuthenticate = false;
                // Zero matches throws IllegalStateException from the click, more than one shows a
                // warning and blocks linking, and a single match must belong to this package or it
                // throws.
                List<ResolveInfo> activities = packageManager.queryIntentActivities(testIntent, 0);
                if (activities == null || activities.size() == 0) {
                    throw new IllegalStateException("URI scheme in your app's manifest is not set up correctly. You should have a "
                            + AuthActivity.class.getName() + " with the scheme: db-YOUR_APP_KEY");
                }
                if (activities.size() > 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Security alert");
                    builder.setMessage("Another app on your phone may be trying to pose as the app you are currently using. The malicious app can't access your account, but linking to Dropbox has been disabled as a precaution. Please contact support@dropbox.com.");
                    builder.setPositiveButton("OK", null);
                    builder.show();
                } else {
                    ResolveInfo info = activities.get(0);
                    if (info == null || info.activityInfo == null
                            || !context.getPackageName().equals(info.activityInfo.packageName)) {
                        throw new IllegalStateException("There must be a " + AuthActivity.class.getName()
                                + " within your app's package registered for your URI scheme (db-YOUR_APP_KEY). However, it appears that an activity in a different package is registered for that scheme instead. If you have multiple apps that all want to use the same accesstoken pair, designate one of them to do authentication and have the other apps launch it and then retrieve the token pair from it.");
                    }
                    canAuthenticate = true;
                }
                if (canAuthenticate) {
                    // After AuthActivity finishes, onResume reads its static result to get the
                    // token.
                    AuthActivity.Companion.setAuthParams(
                            "YOUR_APP_KEY",
                            null,
                            null,
                            "www.dropbox.com",
                            "1"
                    );
                    Intent intent = new Intent(context, AuthActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        runBackupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Starts a backup and reloads the list, then stamps both the general and the
                // Dropbox-specific last-backup time as soon as runBackup returns.
                runBackup();
                loadFiles();

                backupPreferences.setLastBackupDateTime(Calendar.getInstance().getTimeInMillis());
                backupPreferences.setLastDropboxBackupTime(Calendar.getInstance().getTimeInMillis());
            }
        });

        // Both the checked state and the label come from the stored flag, the same one
        // BackupDboxWorker checks before each scheduled run.
        autoBackupSwitch.setChecked(backupPreferences.preferences.getBoolean("pref_turn_on_dbox_auto", false));
        autoBackupSwitch.setText(backupPreferences.preferences.getBoolean("pref_turn_on_dbox_auto", false)
                ? R.string.ism_turn_autobackup_off : R.string.ism_turn_autobackup_on);
        autoBackupSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                SharedPreferences.Editor editor = backupPreferences.editor;
                // Stores the switch's state, commits it at once so the worker sees it, notifies
                // the backup service, then relabels the switch from the stored value.
                editor.putBoolean("pref_turn_on_dbox_auto", autoBackupSwitch.isChecked());
                editor.commit();
                backupPreferences.backupManager.dataChanged();
                autoBackupSwitch.setText(backupPreferences.preferences.getBoolean("pref_turn_on_dbox_auto", false)
                        ? R.string.ism_turn_autobackup_off : R.string.ism_turn_autobackup_on);
            }
        });
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        // An empty token shows the empty menu; invalidateOptionsMenu calls elsewhere rebuild the
        // menu when the token changes.
        if (backupPreferences.preferences.getString("pref_drop_box_token_pref", "").equals(""))
            getMenuInflater().inflate(R.menu.empty, menu);
        else
            getMenuInflater().inflate(R.menu.backup, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen but still falls through to the super call at the end.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        if (id == R.id.exit_action) {
            Bundle bundle = new Bundle();
            bundle.putString("description", getString(R.string.sync_data_dropbox_confirm_disconnect));
            ConfirmMsgDialog confirmMessageDialog = ConfirmMsgDialog.newInstanceFromBundle(bundle, getApplicationContext());
            confirmMessageDialog.setCallback(new ConfirmMsgDialog.ConfirmCallback() {

                @Override
                public final void onConfirm(Bundle args) {
                    SharedPreferences.Editor editor = backupPreferences.editor;
                    // Sets the token to "" rather than removing it, matching the equals("") checks
                    // that decide whether an account is linked.
                    editor.putString("pref_drop_box_token_pref", "");
                    editor.commit();
                    backupPreferences.backupManager.dataChanged();
                    showAuthorizationPrompt();
                }
            });
            confirmMessageDialog.show(getSupportFragmentManager(), "ConfirmMsgDialog");
        } else if(id == R.id.full_backup) {
            runBackup();
            loadFiles();

            backupPreferences.setLastBackupDateTime(Calendar.getInstance().getTimeInMillis());
            backupPreferences.setLastDropboxBackupTime(Calendar.getInstance().getTimeInMillis());
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides both file sections and rebuilds the menu, which turns empty now that no token is
     * stored.
     */
    public final void showAuthorizationPrompt() {
        filesSection.setVisibility(View.GONE);
        noBackupSection.setVisibility(View.GONE);
        dropBoxAuthSection.setVisibility(View.VISIBLE);

        invalidateOptionsMenu();
    }

    /**
     * When opened with action "upload", closes this screen and forwards the file list to
     * UploadReceiptActivity instead of building the list.
     */
    public final void initClient() {
        if (actionName != null && actionName.equals("upload")) {
            this.finish();
            Intent intent = new Intent(this, UploadReceiptActivity.class);
            intent.putStringArrayListExtra("file_list", this.fileList);
            intent.putExtra("remote_type", this.remoteType);
            startActivity(intent);
            return;
        }

        filesSection.setVisibility(View.VISIBLE);
        dropBoxAuthSection.setVisibility(View.GONE);

        String token = null;
        Context appContext = getApplicationContext();
        SharedPreferences sharedPref = appContext.getSharedPreferences(
                "iSaveMoney", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefE = sharedPref.edit();
        BackupManager shBackupManager = new BackupManager(appContext);

        DbxRequestConfig clientConfig = new DbxRequestConfig("dropbox/isavemoney-app");

        token = sharedPref.getString("pref_drop_box_token_pref", "");
        Log.v("DROPBOX_CONNECT", "Init Client");
        // Uses whatever token is stored; both callers here reach this only after a non-empty token
        // is stored or found.
        dropboxClient = new DbxClientV2(clientConfig, token);

        invalidateOptionsMenu();

        /* -------- Init List*/
        final RecyclerView recyclerView = filesList;
        // Empty at first; filled through onFilesLoaded after loadFiles.
        ArrayList<FileEntry> dataSource = new ArrayList<>();

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // specify an adapter
        adapter = new FileListAdapter(getApplicationContext(), dataSource);
        recyclerView.setAdapter(adapter);

        final SwipeTouchHelper touchcallback = new SwipeTouchHelper<>(
                new BudgetItem(recyclerView),
                new SelectionCallback()
        );

        // setOnTouchListener replaces the previous touch listener, so only the scroll and
        // item-touch listeners need removing.
        recyclerView.setOnTouchListener(touchcallback);
        // On the first call there are no earlier listeners; on later resumes the old ones are
        // removed so handlers do not stack.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.removeOnItemTouchListener(itemTouchListener);
        }
        recyclerView.addOnScrollListener(scrollListener = touchcallback.getScrollListener());

        recyclerView.addOnItemTouchListener(itemTouchListener = new ItemTouchListener(this, new FileItemClickListener(this)));


        loadFiles();
    }

    @Override
    public final void showProgress()
    {
        // Skips calls made before onCreate has bound the view.
        if(progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideProgress()
    {
        if(progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onFilesLoaded(ArrayList<FileEntry> fileList) {
        // Sorts the given list in place, highest value first, and the adapter then holds that same
        // list.
        Collections.sort(fileList, new DescendingValueComparator());
        adapter.fileEntries = fileList;
        adapter.notifyDataSetChanged();
        updateFilesVisibility();
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        String token = null;
        Context appContext = getApplicationContext();
        SharedPreferences sharedPref = appContext.getSharedPreferences(
                "iSaveMoney", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefE = sharedPref.edit();
        BackupManager shBackupManager = new BackupManager(appContext);

        // No stored token: try to take one from the Dropbox auth flow.
        if(sharedPref.getString("pref_drop_box_token_pref", "").equals(""))
        {
            DbxCredential activityResult = null;
            Intent data = AuthActivity.result;
            // Clearing the static result means a later resume cannot read the same result again.
            AuthActivity.result = null;

            if(data != null) {
                String token2 = data.getStringExtra("ACCESS_TOKEN");
                String secret = data.getStringExtra("ACCESS_SECRET");
                String uid = data.getStringExtra("UID");
                // Token, secret and uid must all be non-empty; otherwise activityResult stays null
                // and the link prompt is shown.
                if (token2 == null || "".equals(token2)
                        || secret == null || "".equals(secret)
                        || uid == null || "".equals(uid)) {
                    // we don't have all the elements we expect.
                } else {
                    String key = data.getStringExtra("CONSUMER_KEY");
                    String refreshToken = data.getStringExtra("REFRESH_TOKEN");
                    // A missing EXPIRES_AT reads as -1, and any negative value becomes a null
                    // expiry.
                    long expiresAt = data.getLongExtra("EXPIRES_AT", -1);

                    // The ACCESS_SECRET extra is passed as the credential's access token, and that
                    // is the value stored below.
                    activityResult = new DbxCredential(
                            secret,
                            expiresAt >= 0 ? Long.valueOf(expiresAt) : null,
                            refreshToken,
                            key,
                            null
                    );
                }
            }

            token = activityResult != null ? activityResult.getAccessToken() : null;

            if (token != null) {
                // Stores and commits the token before initClient, which reads it back from the
                // same preferences.
                sharedPrefE.putString("pref_drop_box_token_pref", token);
                sharedPrefE.commit();
                shBackupManager.dataChanged();
                initClient();
            }
            else
                showAuthorizationPrompt();

            invalidateOptionsMenu();
        } else {
            Context appContext2 = getApplicationContext();
            SharedPreferences sharedPref2 = appContext2.getSharedPreferences(
                    "iSaveMoney", Context.MODE_PRIVATE);
            sharedPref2.edit();
            new BackupManager(appContext2);
            // Stored-token path: re-reads the token and rebuilds the client and list on each
            // resume.
            if (!sharedPref2.getString("pref_drop_box_token_pref", "").equals(""))
                initClient();
            else
                showAuthorizationPrompt();
            invalidateOptionsMenu();
        }
    }

    @Override
    public final void onConnected(Bundle bundle)
    {}
}
