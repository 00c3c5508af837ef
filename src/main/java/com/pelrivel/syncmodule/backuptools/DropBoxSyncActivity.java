/*
 * Dropbox sync screen that switches between an authorization section and a list of backup files.
 * onResume decides which one to show: with no stored token it tries to take one from the result
 * left in AuthActivity, saves it and connects, and otherwise shows the link button.
 * connectAndShowFiles builds the Dropbox client from the stored token, sets up the file list and
 * calls loadFiles; the results come back through onFilesLoaded, which sorts them newest first and
 * updates the empty state. Linking, disconnecting and toggling auto-backup write to preferences
 * and call BackupManager.dataChanged.
 */
package com.pelrivel.syncmodule.backuptools;

import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.pelrivel.ismbasescreens.base.ConfirmMsgDialog;
import com.dropbox.core.android.AuthActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import core.app.data.models.BackupFile;
import core.app.data.preferences.AppPreferences;
import core.app.sync.adapters.BackupFilesAdapter;
import app.common.ui.BaseActivity;
import core.app.sync.base.FileDragSort;
import core.app.sync.base.FileTapListener;
import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
import swipe.BudgetItem;
import s.e.a.f;

public class DropBoxSyncActivity extends BaseActivity {

    public RecyclerView filesList;
    public ConstraintLayout dropBoxAuthorization;
    public Button linkButton;
    public ConstraintLayout filesSection;
    public Switch autoBackupSwitch;
    public ProgressBar progressBar;
    public ConstraintLayout noBackupSection;
    public Button runBackupButton;

    /**
     * A new instance is created on each connectAndShowFiles call, and onFilesLoaded and
     * updateEmptyState both dereference it, so they depend on that method having run first.
     */
    public BackupFilesAdapter filesAdapter;

    /**
     * These hold the listeners added by the last connectAndShowFiles call so the next call can
     * remove them. Without this, each resume with a stored token would add another scroll and
     * item-touch listener to the same list.
     */
    private RecyclerView.OnScrollListener fileScrollListener;
    private RecyclerView.OnItemTouchListener fileTapListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The passcode check matches the other backup screens: a non-empty stored passcode marks
        // the preferences locked.
        this.setPreferences(this.prefs = new AppPreferences(getApplicationContext()));

        if (!this.prefs.getPasscode()
                .equals("")) {
            prefs.setLocked(true);
        }

        setContentView(R.layout.activity_dropbox_sync);
        this.setupToolbar((Toolbar) findViewById(R.id.my_toolbar), getString(R.string.dropbox_title));

        this.filesList = findViewById(R.id.filesList);
        this.dropBoxAuthorization = findViewById(R.id.dropBoxAuthorization);
        this.linkButton = findViewById(R.id.button_dropbox_link);
        this.filesSection = findViewById(R.id.filesSection);
        this.autoBackupSwitch = findViewById(R.id.switch_auto_backup);
        this.progressBar = findViewById(R.id.please_wait);
        this.noBackupSection = findViewById(R.id.no_backup);
        this.runBackupButton = findViewById(R.id.run_backup);

        this.linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = DropBoxSyncActivity.this;
                // Make sure only this app handles the Dropbox callback scheme
                Intent testIntent = new Intent("android.intent.action.VIEW");
                testIntent.setData(Uri.parse("db-YOUR_DROPBOX_APP_KEY" + "://" + 1 + "/connect"));
                // Flags 0 lists every activity that can handle this VIEW Uri, and the number found
                // decides which branch below runs.
                List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(testIntent, 0);
                boolean canAuthenticate = true;
                // No handler at all means the callback activity is missing from the manifest, and
                // this is raised as an IllegalStateException.
                if (activities == null || activities.size() == 0) {
                    throw new IllegalStateException("URI scheme in your app's manifest is not set up correctly. You should have a "
                            + AuthActivity.class.getName() + " with the scheme: " + "db-YOUR_DROPBOX_APP_KEY");
                }
                // More than one handler shows a security alert and clears canAuthenticate, so
                // linking is cancelled without throwing.
                if (activities.size() > 1) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setTitle("Security alert");
                    alertBuilder.setMessage("Another app on your phone may be trying to pose as the app you are currently using. The malicious app can't access your account, but linking to Dropbox has been disabled as a precaution. Please contact support@dropbox.com.");
                    alertBuilder.setPositiveButton("OK", new s.e.a.k.a());
                    alertBuilder.show();
                    canAuthenticate = false;
                } else {
                    // With exactly one handler, it must belong to this app's own package; a
                    // handler from any other package throws IllegalStateException.
                    ResolveInfo info = activities.get(0);
                    if (info == null || info.activityInfo == null
                            || !context.getPackageName().equals(info.activityInfo.packageName)) {
                        throw new IllegalStateException("There must be a " + AuthActivity.class.getName()
                                + " within your app's package registered for your URI scheme ("
                                + "db-YOUR_DROPBOX_APP_KEY"
                                + "). However, it appears that an activity in a different package is registered for that scheme instead. If you have multiple apps that all want to use the same accesstoken pair, designate one of them to do authentication and have the other apps launch it and then retrieve the token pair from it.");
                    }
                }
                // Reached with canAuthenticate still true only when exactly one handler exists in
                // this package; AuthActivity.c is called with the key and host before AuthActivity
                // is started.
                if (canAuthenticate) {
                    AuthActivity.c("YOUR_DROPBOX_APP_KEY", null, null, null, "www.dropbox.com", "1");
                    context.startActivity(new Intent(context, AuthActivity.class));
                }
            }
        });

        this.runBackupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // runBackup and loadFiles are called first, then the last-backup and last-sync
                // times are both set to the current moment; the full_backup menu item repeats
                // these same steps.
                runBackup();
                loadFiles(); // Update files list

                prefs.setLastBackupTime(Calendar.getInstance()
                        .getTimeInMillis());
                prefs.setLastSyncTime(
                        Calendar.getInstance()
                                .getTimeInMillis()
                );
            }
        });

        // The switch state and its label both come from the stored setting, and the label offers
        // the opposite action: the "off" text while auto-backup is on, and the reverse.
        this.autoBackupSwitch.setChecked(this.prefs.isDropBoxAutoBackup());
        this.autoBackupSwitch.setText((this.prefs.isDropBoxAutoBackup() ? R.string.ism_turn_autobackup_off : R.string.ism_turn_autobackup_on));
        this.autoBackupSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Dropbox auto backup option
                        prefs.editor.putBoolean("pref_turn_on_dbox_auto", autoBackupSwitch.isChecked());
                        // commit writes synchronously, so the label chosen from
                        // isDropBoxAutoBackup on the next lines is decided only after the new
                        // value has been saved and BackupManager has been told.
                        prefs.editor.commit();
                        prefs.backupManager.dataChanged();

                        autoBackupSwitch.setText(
                                (prefs.isDropBoxAutoBackup() ? R.string.ism_turn_autobackup_off : R.string.ism_turn_autobackup_on));
                    }

                }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With no stored token R.menu.empty is inflated instead of R.menu.backup; the
        // invalidateOptionsMenu calls elsewhere rebuild the menu whenever the token is set or
        // cleared.
        if (this.prefs.getDropBoxToken().equals("")) {
            getMenuInflater().inflate(R.menu.empty, menu);
        } else {
            getMenuInflater().inflate(R.menu.backup, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home finishes the activity but does not return, so the remaining id checks and the
        // superclass handler still run.
        if (id == android.R.id.home) {
            finish();
        }
        // Disconnecting clears the stored token only after the user confirms in ConfirmMsgDialog,
        // and then switches back to the authorization section.
        if (id == R.id.exit_action) {
            Bundle argsBundle = new Bundle();
            argsBundle.putString(
                    "description",
                    getString(R.string.sync_data_dropbox_confirm_disconnect)
            );

            ConfirmMsgDialog confirmMsgDialog = ConfirmMsgDialog.newInstanceFromBundle(
                    argsBundle, getApplicationContext()
            );
            confirmMsgDialog.callback = new ConfirmMsgDialog.ConfirmCallback() {
                @Override
                public void onConfirm(Bundle args) {
                    prefs.editor.putString("pref_drop_box_token_pref", "");
                    prefs.editor.commit();
                    prefs.backupManager.dataChanged();
                    showAuthorization();
                }
            };
            confirmMsgDialog.Q0(M(), "ConfirmMsgDialog");
        }
        // Same steps as the run-backup button: back up, reload the list, then stamp both times.
        if (id == R.id.full_backup) {
            runBackup();
            loadFiles(); // Update files list
            prefs.setLastBackupTime(
                    Calendar.getInstance()
                            .getTimeInMillis()
            );
            prefs.setLastSyncTime(
                    Calendar.getInstance()
                            .getTimeInMillis()
            );

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the same "iSaveMoney" preference file (mode 0) that connectAndShowFiles later
        // reads the token from.
        Context context = getApplicationContext();
        SharedPreferences mPrefs = context.getSharedPreferences("iSaveMoney", 0);
        SharedPreferences.Editor editor = mPrefs.edit();
        BackupManager bm = new BackupManager(context);

        // No stored token: this branch tries to complete a link that has just finished in
        // AuthActivity.
        if (mPrefs.getString("pref_drop_box_token_pref", "")
                .equals("")) {
            // Read the token returned by the Dropbox authentication screen
            Intent authResult = AuthActivity.l;
            String accessToken = null;
            if (authResult != null) {
                // The static field is cleared right after it is read, so a later resume does not
                // process the same result again.
                AuthActivity.l = null;
                String token = authResult.getStringExtra("ACCESS_TOKEN");
                String secret = authResult.getStringExtra("ACCESS_SECRET");
                String uid = authResult.getStringExtra("UID");
                // All three extras must be non-null and non-empty, otherwise accessToken stays
                // null and the authorization section is shown. The value saved as the token is the
                // ACCESS_SECRET extra.
                if (token != null && !token.equals("") && secret != null && !secret.equals("")
                        && uid != null && !uid.equals("")) {
                    accessToken = secret;
                }
            }
            if (accessToken != null) {
                editor.putString("pref_drop_box_token_pref", accessToken);
                editor.commit();
                bm.dataChanged();
                connectAndShowFiles();
            } else {
                showAuthorization(); // Request authentication at dropbox.com
            }

            // Rebuilds the options menu so the choice between the empty and backup menus reflects
            // whether a token was just saved.
            invalidateOptionsMenu();
        } else {
            // Token already stored: the preferences are read again and connectAndShowFiles runs on
            // every resume, which is why that method removes the listeners it added earlier.
            Context appContext = getApplicationContext();
            SharedPreferences currentPrefs = appContext.getSharedPreferences("iSaveMoney", 0);
            currentPrefs.edit();
            new BackupManager(appContext);
            if (!currentPrefs.getString("pref_drop_box_token_pref", "").equals("")) {
                connectAndShowFiles();
            } else {
                showAuthorization();
            }

            invalidateOptionsMenu();
        }
    }

    @Override
    public void onFilesLoaded(ArrayList<BackupFile> result) {
        // Most recent files first
        Collections.sort(
                result, new Comparator<BackupFile>() {
                    @Override
                    public int compare(BackupFile o1, BackupFile o2) {
                        // Arguments are passed in reverse to Double.compare, so the sort is
                        // descending by date; for example, dates 5 and 9 end up in the order 9, 5.
                        return Double.compare(o2.date, o1.date);
                    }
                }
        );

        // The sorted list replaces the adapter's items before updateEmptyState reads
        // filesAdapter.a().
        this.filesAdapter.items = result;
        this.filesAdapter.a_4.b();

        this.updateEmptyState();
    }

    @Override
    public void showProgress() {
        // The null check covers calls that arrive before onCreate has assigned progressBar.
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both the file section and the no-backup section so that only the link prompt is
     * visible.
     */
    public void showAuthorization() {
        this.filesSection.setVisibility(View.GONE);
        this.noBackupSection.setVisibility(View.GONE);
        this.dropBoxAuthorization.setVisibility(View.VISIBLE);
        invalidateOptionsMenu();
    }

    public void connectAndShowFiles() {
        // Show files section
        this.filesSection.setVisibility(View.VISIBLE);
        this.dropBoxAuthorization.setVisibility(View.GONE);

        // Initialize the Dropbox client
        Context context = getApplicationContext();
        SharedPreferences mPrefs = context.getSharedPreferences("iSaveMoney", 0);
        SharedPreferences.Editor editor = mPrefs.edit();
        BackupManager bm = new BackupManager(context);

        // The client is rebuilt on every call using the token currently in preferences, so a token
        // saved by onResume is used right away.
        f config = new f("dropbox/isavemoney-app", null, s.e.a.l.b.e, 0, null);
        Log.v("DROPBOX_CONNECT", "Init Client");
        this.dropBoxClient = new s.e.a.q.a(config, mPrefs.getString("pref_drop_box_token_pref", ""));

        // repaint menu
        invalidateOptionsMenu();

        // Files list
        RecyclerView filesListRecyclerView = this.filesList;
        RecyclerView.LayoutManager mLayoutManager;

        ArrayList<BackupFile> allFiles = new ArrayList<>();

        // Improves performance
        filesListRecyclerView.setHasFixedSize(true);
        // Vertical, non-reversed layout, so after onFilesLoaded the newest file appears at the
        // top.
        mLayoutManager = new LinearLayoutManager(DropBoxSyncActivity.this, RecyclerView.VERTICAL, false);
        filesListRecyclerView.setLayoutManager(mLayoutManager);

        // Create the adapter
        this.filesAdapter = new BackupFilesAdapter(allFiles, getApplicationContext());
        filesListRecyclerView.setAdapter(this.filesAdapter);

        // Drag to Sort Recycler Items
        // Recycler view listener for drag & sort
        SwipeTouchHelper controller = new SwipeTouchHelper<>(new BudgetItem(filesListRecyclerView), new FileDragSort(this));
        filesListRecyclerView.setOnTouchListener(controller);
        if (this.fileScrollListener != null) {
            filesListRecyclerView.removeOnScrollListener(this.fileScrollListener);
        }
        if (this.fileTapListener != null) {
            filesListRecyclerView.removeOnItemTouchListener(this.fileTapListener);
        }
        this.fileScrollListener = controller.getScrollListener();
        this.fileTapListener = new ItemTouchListener(this, new FileTapListener(this));
        filesListRecyclerView.addOnScrollListener(this.fileScrollListener);
        filesListRecyclerView.addOnItemTouchListener(this.fileTapListener);

        // Load all files
        this.loadFiles();
    }

    /**
     * A positive filesAdapter.a() shows the list and hides the no-backup section; zero shows that
     * section instead.
     */
    public void updateEmptyState() {
        if (this.filesAdapter.a() > 0) {
            this.noBackupSection.setVisibility(View.GONE);
            this.filesList.setVisibility(View.VISIBLE);
        } else {
            this.noBackupSection.setVisibility(View.VISIBLE);
            this.filesList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNotice(Bundle bundle) {}
}
