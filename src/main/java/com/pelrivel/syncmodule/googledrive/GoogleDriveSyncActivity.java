/*
 * Links the user's Google account to Google Drive, then lists the backup files kept in a Drive
 * folder and runs backups into it. onCreate builds sign-in options that add the Drive file scope,
 * then takes the requestAuthorization path when u_2.K(this) returns an account, or shows the link
 * panel when it does not. signIn, onActivityResult and requestAuthorization all lead to
 * initGoogleDriveService, which builds the Drive client, finds or creates the backup folder and
 * loads its files into the adapter. That step sets the shared driveService and backupFolderId
 * fields that the backup button and menu action pass to BackupTask and LoadFilesTask; signOut
 * returns the screen to the link panel.
 */
package com.pelrivel.syncmodule.googledrive;

import android.accounts.Account;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.ConfirmMsgDialog;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import core.app.data.model.SyncItem;
import core.app.data.prefs.AppPreferences;
import core.app.sync.FormatUtils;
import core.app.sync.adapter.FilesAdapter;
import core.app.sync.tasks.BackupTask;
import core.app.sync.tasks.CreateFolderTask;
import core.app.sync.tasks.DragCallback;
import core.app.sync.tasks.FindFolderTask;
import core.app.sync.tasks.FolderCreatedListener;
import core.app.sync.tasks.GestureCallback;
import core.app.sync.tasks.LoadFilesTask;
import app.common.ui.BaseActivity;
import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
import swipe.BudgetItem;
import s.f.d0.u_2;
import s.i.a.b.c.o.f;
import s.i.a.b.j.c;
import s.i.a.b.j.d0;
import s.i.a.b.j.g;
import s.i.a.b.j.i;
import s.i.a.b.j.s_2;
import s.i.b.a.c.z.e;

import v.b.c.j;

/**
 * Implements BaseForm.NoticeDialogListener, but onNotice is empty, so notices from such dialogs
 * have no effect on this screen.
 */
public class GoogleDriveSyncActivity extends BaseActivity implements BaseForm.NoticeDialogListener {

    public final static int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Passed to startActivityForResult in signIn; onActivityResult matches it to handle the
     * returned sign-in intent.
     */
    private static final int RC_SIGN_IN = 1001;
    /**
     * Passed to u_2.Z in requestAuthorization; an OK result with this code makes onActivityResult
     * build the Drive service.
     */
    private static final int REQUEST_AUTHORIZATION = 1002;

    public ConstraintLayout authorizationLayout;
    public Switch autoBackupSwitch;
    public ConstraintLayout noBackupLayout;
    public Drive driveService;
    public Button linkButton, runBackupButton;
    public ConstraintLayout filesSection;
    public RecyclerView filesList;
    public ProgressBar progressBar;
    public FilesAdapter adapter;
    /**
     * Stays null until the FindFolderTask callback stores the id it reports, which is also null
     * when no folder is found; the create-folder path hands this activity to FolderCreatedListener
     * instead of setting it here.
     */
    public String backupFolderId = null;
    public s.i.a.b.b.b.d.a signInClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account;

        prefs = new AppPreferences(getApplicationContext());
        setPreferences(prefs);

        // Check if user is already synced with Drive
        account = prefs.getAccountName();
        // Any non-empty stored account name marks Drive as enabled; getAccountName must not return
        // null, or equals would throw.
        if (!account.equals("")) {
            prefs.setDriveEnabled(true);
        }

        // The layout must be set before the findViewById lookups below, or each of them returns
        // null.
        setContentView(R.layout.activity_google_drive_sync);
        setupToolbar((Toolbar)findViewById(R.id.my_toolbar), getString(R.string.google_drive_header));
        filesList = findViewById(R.id.filesList);
        authorizationLayout = findViewById(R.id.googleDriveAuthorization);
        linkButton = findViewById(R.id.button_google_drive_link);
        filesSection = findViewById(R.id.filesSection);
        autoBackupSwitch = findViewById(R.id.switch_auto_backup);
        progressBar = findViewById(R.id.please_wait);
        noBackupLayout = findViewById(R.id.no_backup);
        runBackupButton = findViewById(R.id.run_backup);
        linkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FormatUtils.log("GDSA:::clicked on signIn");
                signIn();

            }
        });
        // Starts BackupTask and then LoadFilesTask at once, without chaining the reload to
        // onBackupFinished, unlike the menu's full backup; both timestamps are written when the
        // tasks are started, not when they finish.
        runBackupButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FormatUtils.log("GDSA:::Run backup");
                new BackupTask(getApplicationContext(), driveService,
                        new BackupTask.Callback() {
                            @Override
                            public void onBackupFinished() {
                            }
                        })
                        .execute(backupFolderId);

                // Update file list
                new LoadFilesTask(getApplicationContext(), driveService,
                        new LoadFilesTask.Callback() {
                            @Override
                            public void onLoaded(ArrayList<SyncItem> fileList) {
                                // Replaces the adapter's list, calls adapter.a_4.b(), then
                                // switches between the list and the empty-state panel based on the
                                // new item count.
                                adapter.items = fileList;
                                adapter.a_4.b();
                                updateListVisibility(GoogleDriveSyncActivity.this);
                            }
                        })
                        .execute(backupFolderId);

                // Update latest backup created
                prefs.setLastBackupTime(Calendar.getInstance().getTimeInMillis());
                // Update latest sync done
                prefs.setLastSyncTime(Calendar.getInstance().getTimeInMillis());

            }
        });

        // The initial state is set before the change listener is attached, so this setChecked call
        // does not write the preference back.
        autoBackupSwitch.setChecked(prefs.isAutoBackupEnabled());
        autoBackupSwitch.setText((prefs.isAutoBackupEnabled()) ? R.string.ism_turn_autobackup_off : R.string.ism_turn_autobackup_on);

        autoBackupSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences preferences = prefs;
                boolean checked = autoBackupSwitch.isChecked();
                // Writes the auto-backup flag under its key through the shared editor, commits it,
                // and calls backupManager.dataChanged before refreshing the label.
                preferences.editor.putBoolean("pref_turn_on_drive_auto", checked);
                preferences.editor.commit();
                preferences.backupManager.dataChanged();
                autoBackupSwitch.setText((prefs.isAutoBackupEnabled()) ? R.string.ism_turn_autobackup_off : R.string.ism_turn_autobackup_on);
            }
        });

        // Build the sign-in options from the defaults with the Drive file scope added.
        GoogleSignInOptions defaultOptions = GoogleSignInOptions.p;
        new HashSet<>();
        new HashMap<>();
        // Throws NullPointerException with a fixed message if GoogleSignInOptions.p is null,
        // before any of its fields are read.
        if (defaultOptions == null) {
            throw new NullPointerException("null reference");
        }
        // Copies the default scopes into a new set, so the scopes added below leave
        // defaultOptions.b unchanged.
        HashSet<Scope> scopeSet = new HashSet<>(defaultOptions.b);
        boolean serverAuthCodeRequested = defaultOptions.e;
        boolean forceCodeForRefreshToken = defaultOptions.f;
        boolean idTokenRequested = defaultOptions.d;
        String serverClientId = defaultOptions.g;
        Account optionsAccount = defaultOptions.c;
        String hostedDomain = defaultOptions.h;
        Map<Integer, s.i.a.b.b.b.d.c.a> extensions = GoogleSignInOptions.i(defaultOptions.i);
        String logSessionId = defaultOptions.j;
        // Adds GoogleSignInOptions.l, the Drive file scope, nothing from the empty extraScopes
        // array, and GoogleSignInOptions.k; the set removes duplicates.
        scopeSet.add(GoogleSignInOptions.l);
        Scope driveScope = new Scope(DriveScopes.DRIVE_FILE);
        Scope[] extraScopes = new Scope[0];
        scopeSet.add(driveScope);
        scopeSet.addAll(Arrays.asList(extraScopes));
        scopeSet.add(GoogleSignInOptions.k);
        // When the set holds GoogleSignInOptions.o, GoogleSignInOptions.n is removed, so the two
        // are never sent together.
        if (scopeSet.contains(GoogleSignInOptions.o)) {
            Scope liteScope = GoogleSignInOptions.n;
            if (scopeSet.contains(liteScope)) {
                scopeSet.remove(liteScope);
            }
        }
        // The scope set always holds at least the Drive scope here, so !isEmpty() is always true
        // and GoogleSignInOptions.m is added whenever idTokenRequested is set.
        if (idTokenRequested && (optionsAccount == null || !scopeSet.isEmpty())) {
            scopeSet.add(GoogleSignInOptions.m);
        }
        // Rebuilds the options from the values copied out of the defaults, with the new scope list
        // in place of the original one.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions(3, new ArrayList<>(scopeSet), optionsAccount,
                idTokenRequested, serverAuthCodeRequested, forceCodeForRefreshToken, serverClientId, hostedDomain,
                extensions, logSessionId);
        // The same client is used later by signIn to get the sign-in intent and by signOut for its
        // two calls.
        signInClient = new s.i.a.b.b.b.d.a(this, signInOptions);
        // A non-null u_2.K(this) result takes the authorization path; null shows the link panel
        // and waits for the link button.
        if (u_2.K(this) != null) {
            FormatUtils.log("GDSA:::Logged in: requestAuthorization");
            requestAuthorization();
        } else {
            showAuthenticate();
            FormatUtils.log("GDSA:::Not logged in:displayAuthenticate");

        }

        FormatUtils.log("GDSA:::onCreate");

        // Set up the file list
        RecyclerView recyclerView = this.filesList;
        // The list starts empty; LoadFilesTask callbacks later replace adapter.items with the
        // loaded backup files.
        ArrayList<SyncItem> items = new ArrayList<SyncItem>();


        FormatUtils.log("GDSA:::init RecyclerView");
        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(1, false);
        recyclerView.setLayoutManager(layoutManager);
        this.adapter = new FilesAdapter(items, getApplicationContext());
        recyclerView.setAdapter(adapter);

        // Touch handling for the file list
        SwipeTouchHelper dragSortController =
                new SwipeTouchHelper(
                        new BudgetItem(recyclerView),
                        new DragCallback(this)
                );

        // SwipeTouchHelper serves both as the list's touch listener and, through
        // getScrollListener, as its scroll listener, so both see the same drag state.
        recyclerView.setOnTouchListener(dragSortController);
        recyclerView.addOnScrollListener(dragSortController.getScrollListener());

        // A second, item-level touch listener with GestureCallback runs alongside the drag
        // handler.
        ItemTouchListener gestureHelper = new ItemTouchListener(this, new GestureCallback(this));
        recyclerView.addOnItemTouchListener(gestureHelper);


    }

    @Override
    public void onNotice(Bundle data) {
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        FormatUtils.log("GDSA:::onCreateOptionsMenu");

        // The two menus depend on hasDriveAuthorization2; showAuthenticate and hideAuthenticate
        // call invalidateOptionsMenu so this is evaluated again after the link state changes.
        if (!hasDriveAuthorization2()) {
            getMenuInflater().inflate(R.menu.empty, menu);
        } else {
            getMenuInflater().inflate(R.menu.backup, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        FormatUtils.log("GDSA:::onOptionsItemSelected");
        // The id checks below are separate ifs rather than else-ifs; since the ids differ, at most
        // one matches, and super is still called at the end.
        int id = item.getItemId();

        // Close dialog
        if (id == android.R.id.home) {
            finish();
        }

        // Sign out
        if (id == R.id.exit_action) {
            // Sign out
            Bundle dialogData = new Bundle();
            dialogData.putString("description", getString(R.string.sync_google_drive_confirm_disconnect));
            // The confirm dialog is built from a bundle holding only the description; its callback
            // signs out, and nothing runs if the user declines.
            ConfirmMsgDialog dialog = ConfirmMsgDialog.newInstanceFromBundle(dialogData, this.getApplicationContext());

            dialog.callback = new ConfirmMsgDialog.ConfirmCallback() {
                @Override
                public void onConfirm(Bundle data) {
                    signOut();
                }
            };
            dialog.Q0(M(), "ConfirmMsgDialog");
        }

        // Full backup
        if (id == R.id.full_backup) {

            // Progress shows until the file list, reloaded once the backup is done, comes back.
            showProgress();
            // The list reload starts only inside onBackupFinished, so it reads the folder after
            // the backup has completed; the timestamps below are still written as soon as the task
            // is started.
            new BackupTask(getApplicationContext(), driveService,
                    new BackupTask.Callback() {
                        @Override
                        public void onBackupFinished() {
                            // Update file list
                            new LoadFilesTask(getApplicationContext(), driveService,
                                    new LoadFilesTask.Callback() {
                                        @Override
                                        public void onLoaded(ArrayList<SyncItem> fileList) {
                                            hideProgress();
                                            adapter.items = fileList;
                                            adapter.a_4.b();
                                            updateListVisibility(GoogleDriveSyncActivity.this);
                                        }
                                    })
                                    .execute(backupFolderId);
                        }
                    })
                    .execute(backupFolderId);

            // Update latest backup created
            prefs.setLastBackupTime(Calendar.getInstance().getTimeInMillis());
            // Update latest sync done
            prefs.setLastSyncTime(Calendar.getInstance().getTimeInMillis());
        }

        // Returns super's result even for the items handled above, rather than returning true.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static and given the activity, so the task callbacks can pass GoogleDriveSyncActivity.this;
     * when adapter.a() is above zero the list is shown, otherwise the empty-state panel, for
     * example zero files shows only the no-backup panel.
     */
    public static void updateListVisibility(GoogleDriveSyncActivity act) {
        if (act.adapter.a() > 0) {
            act.noBackupLayout.setVisibility(View.GONE);
            act.filesList.setVisibility(View.VISIBLE);
        } else {
            act.noBackupLayout.setVisibility(View.VISIBLE);
            act.filesList.setVisibility(View.GONE);
        }
    }

    public void showProgress() {

        // The null check keeps these helpers usable from task callbacks even when the progress bar
        // view is not found.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    public void hideProgress() {

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Hides both the file section and the empty-state panel, so only the link panel shows, then
     * rebuilds the menu so the empty menu replaces the backup menu.
     */
    public void showAuthenticate() {
        FormatUtils.log("GDSA:::displayAuthenticate");

        filesSection.setVisibility(View.GONE);
        noBackupLayout.setVisibility(View.GONE);
        authorizationLayout.setVisibility(View.VISIBLE);

        invalidateOptionsMenu();
    }

    /**
     * Does not change noBackupLayout; its visibility is set later by updateListVisibility once
     * files are loaded.
     */
    public void hideAuthenticate() {
        FormatUtils.log("GDSA:::hideAuthenticate");

        filesSection.setVisibility(View.VISIBLE);
        authorizationLayout.setVisibility(View.GONE);

        FormatUtils.log("GDSA:::invalidateOptionsMenu");

        invalidateOptionsMenu();
    }

    /**
     * Passes the result of u_2.K(this) and a freshly built Drive file scope to u_2.M; callers
     * treat a true result as the user having Drive access.
     */
    public boolean hasDriveAuthorization2() {
        FormatUtils.log("GDSA:::hasDriveAuthorization()");
        Scope REQUIRED_SCOPE = new Scope(DriveScopes.DRIVE_FILE);
        return u_2.M(u_2.K(this), REQUIRED_SCOPE);

    }

    /**
     * Expects u_2.K(this) to return an account, since account.e() is called without a check;
     * callers reach it only after requestAuthorization or an OK authorization result.
     */
    public final void initGoogleDriveService() {
        FormatUtils.log("GDSA:::initGoogleDriveService");

        GoogleSignInAccount account = u_2.K(this);
        Account temp = account.e();
        FormatUtils.log("GDSA::: Account " + String.valueOf(temp));
        FormatUtils.log("GDSA::: Account " + String.valueOf(new HashSet<>(account.j)));



        // Each failure case shows a dialog whose button signs the user out, and returns before
        // driveService is built, so the field keeps its previous value.
        if (temp == null) {
            j.a dialog;
            dialog = new j.a(this);
            dialog.a.f = getString(R.string.error_getting_profile);

            dialog.c(getString(R.string.request_read_write_access_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    signOut();
                }
            });

            dialog.a().show();
            return;
        }


        // The account name is needed below as the credential's account, so a missing name ends the
        // setup here.
        if (temp.name == null) {
            FormatUtils.log("GDSA::: Account " + temp.name + " / " + temp.type);


            j.a dialog;
            dialog = new j.a(this);
            dialog.a.f = getString(R.string.error_getting_email);

            dialog.c(getString(R.string.request_read_write_access_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    signOut();
                }
            });

            dialog.a().show();

            return;
        }

        FormatUtils.log("GDSA::: DisplayUser " + temp.toString() + " / " + temp.name + " / " + temp.type);

        Set<String> SCOPES = Collections.singleton(
                DriveScopes.DRIVE_FILE);

        // The credential is built from the application context and the single Drive file scope,
        // then its field c is set to the account name before the Drive client is built with it.
        s.i.b.a.b.c.a.a.a.a credential = s.i.b.a.b.c.a.a.a.a.c(this.getApplicationContext(), SCOPES);
        credential.c = temp.name;
        driveService = new Drive.Builder(
                new e(),
                new s.i.b.a.d.j.a(),
                credential)
                .setApplicationName("iSaveMoney App")
                .build();

        // Checks authorization again after the client is built; if it fails, the user is signed
        // out instead of querying Drive.
        if (!hasDriveAuthorization2()) {
            FormatUtils.log("GDSA::: not hasDriveAuthorization");
            signOut();
        } else {

            // checks whether the backup folder already exists
            showProgress();
            // The folder search runs with progress shown; the callback hides it, stores the id,
            // and then either loads the folder's files or starts creating the folder.
            new FindFolderTask(getApplicationContext(), driveService,
                    new FindFolderTask.Callback() {
                        @Override
                        public void onFolderFound(String id) {
                            hideProgress();
                            backupFolderId = id;

                            // If the folder exists, load its files
                            if (id != null) {

                                new LoadFilesTask(getApplicationContext(), driveService,
                                        new LoadFilesTask.Callback() {
                                            @Override
                                            public void onLoaded(ArrayList<SyncItem> fileList) {
                                                adapter.items = fileList;
                                                adapter.a_4.b();
                                                updateListVisibility(GoogleDriveSyncActivity.this);
                                            }
                                        })
                                        .execute(backupFolderId);

                            } else {
                                // if folder is not found, we create it automatically
                                showProgress();
                                // Progress is shown again, and nothing in this method hides it;
                                // the created-folder result goes to FolderCreatedListener, which
                                // is given this activity.
                                new CreateFolderTask(getApplicationContext(), driveService, new FolderCreatedListener(GoogleDriveSyncActivity.this)).execute();
                            }
                        }
                    })
                    .execute();

        }
    }

    /**
     * Calls signInClient.d(), then signInClient.e(), and shows the link panel only from the
     * completion listener of the task returned by e(), not right away.
     */
    public final void signOut() {
        FormatUtils.log("GDSA::: signOut");

        // signOut
        signInClient.d();

        // revokeAccess
        g<Void> revokeTask = signInClient.e();
        c<Void> listener = new c<Void>() {
            @Override
            public void c(g<Void> task) {
                FormatUtils.log("GDSA::: displayAuthenticate");
                showAuthenticate();
            }


        };

        // Register the completion listener bound to this activity's lifecycle
        d0 taskImpl = (d0) revokeTask;
        // The task returned by e() is cast to d0, so it must be of that type. The listener,
        // wrapped with i.a, is added to the task's queue, also passed to d0.a.j(this).k, and then
        // taskImpl.w() is called.
        s_2 completeListener = new s_2<>(i.a, listener);
        taskImpl.b.b(completeListener);
        d0.a.j(this).k(completeListener);
        taskImpl.w();
    }

    /**
     * Both branches call u_2.Z with REQUEST_AUTHORIZATION; only when u_2.M already reports the
     * scope does this method also hide the link panel and build the Drive service directly.
     */
    public final void requestAuthorization() {

        FormatUtils.log("GDSA:::requestAuthorization");

        Scope REQUIRED_SCOPE = new Scope(DriveScopes.DRIVE_FILE);

        if (!u_2.M(u_2.K(this), REQUIRED_SCOPE)) {
            FormatUtils.log("GDSA:::User don't have permission. Request perm");

            u_2.Z(
                    this,
                    REQUEST_AUTHORIZATION,
                    u_2.K(this),
                    REQUIRED_SCOPE);
        } else {

            u_2.Z(
                    this,
                    REQUEST_AUTHORIZATION,
                    u_2.K(this),
                    REQUIRED_SCOPE);

            FormatUtils.log("GDSA:::User has authorization..");
            hideAuthenticate();
            initGoogleDriveService();
        }

    }

    /**
     * Only RESULT_OK is handled by request code; any other result code falls to the switch below,
     * which only logs it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        GoogleSignInAccount account;
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RC_SIGN_IN:
                    FormatUtils.log("GDSA:::User signed in:handleSignInResult");
                    s.i.a.b.b.b.d.b result;
                    // Rebuilds the sign-in result from the intent extras: a null intent gives
                    // Status.g, a missing account gives the extra status or Status.g if that is
                    // absent, and a present account gives Status.e.
                    if (intent == null) {
                        result = new s.i.a.b.b.b.d.b(null, Status.g);
                    } else {
                        Status status = intent.getParcelableExtra("googleSignInStatus");
                        GoogleSignInAccount intentAccount = intent.getParcelableExtra("googleSignInAccount");
                        if (intentAccount == null) {
                            result = new s.i.a.b.b.b.d.b(null, status == null ? Status.g : status);
                        } else {
                            result = new s.i.a.b.b.b.d.b(intentAccount, Status.e);
                        }
                    }
                    GoogleSignInAccount resultAccount = result.b;
                    // A result whose status passes h() and that has an account becomes a task from
                    // f.e(account); any other result becomes a task from f.d(u_2.H(status)).
                    g signInTask = result.a.h() && resultAccount != null ? f.e(resultAccount) : f.d(u_2.H(result.a));

                    try {
                        // Signed in successfully
                        account = (GoogleSignInAccount) signInTask.m(ApiException.class);
                        FormatUtils.log("GDSA:::Sign in completed: requestAuthorization");
                        requestAuthorization();
                    } catch (ApiException e) {
                        FormatUtils.log("GDSA:::LoginStepsExcept" + e.getMessage());

                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();

                    }
                    break;

                case REQUEST_AUTHORIZATION:

                    // No scope check happens here; an OK result for this code is enough to show
                    // the file section and build the Drive service.
                    hideAuthenticate();
                    initGoogleDriveService();

                    FormatUtils.log("GDSA:::Authorization approved:initGoogleDriveService");
                    break;
                // Any other request code that returns RESULT_OK shows the generic Drive error
                // toast.
                default:
                    Toast.makeText(this, getString(R.string.unknow_error_drive), Toast.LENGTH_SHORT).show();
                    FormatUtils.log("GDSA:::Authorization approved:initGoogleDriveService" + String.valueOf(requestCode));
            }
        } else switch (resultCode) {
            // handle other results using a switch statement
            default:


                // Canceled or failed results are only logged, and the screen stays as it was.
                FormatUtils.log("GDSA:::Error result failed: " + String.valueOf(resultCode));
        }

    }

    /**
     * Launches the sign-in intent when u_2.K(this) returns null; otherwise it goes straight to
     * requestAuthorization without signing in again.
     */
    private void signIn() {
        FormatUtils.log("GDSA:::signIn()");

        if (u_2.K(this) == null) {
            FormatUtils.log("GDSA:::Account is null. then sign user in");

            startActivityForResult(signInClient.c(), RC_SIGN_IN);

        } else {
            FormatUtils.log("GDSA:::account not null request auth");
            requestAuthorization();
        }
    }

}
