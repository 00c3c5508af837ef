/*
 * Base activity that hosts BaseFragment screens in a single container, answers the BackHandler
 * calls they make, and applies the stored theme and night mode. The constructor builds eight
 * permission requesters. Each requester's grant callback runs one Runnable field once and then
 * clears it, so a caller stores its action in that field before prompting. Fragment swaps depend
 * on getContainerId, which subclasses override; the default NO_ID turns every swap into a no-op.
 * The stored theme choice selects the theme, the toolbar color and the accent color.
 */
package app.navigation;

import app.permissions2.PermissionUtils;

import com.zipoapps.permissions.MultiplePermissionsRequester;

import app.settings.AppPreferences;

import androidx.appcompat.app.ActionBar;

import app.common.ui.BaseActivity;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionActivity extends BaseActivity implements BackHandler {

    //the BaseFragment currently in view and or attached to the activity
    public BaseFragment currentFragment;
    public static final int DEFAULT_VALUE = 0;
    //Launch intent containing any data that started this activity
    public Intent launchIntent;
    /**
     * Reassigned in onCreate and on every getThemeColor call; getThemeAccentColor reads it without
     * refreshing it.
     */
    public AppPreferences themeSettings;

    /**
     * Pending actions, each tied to one permission requester and consumed when that requester
     * reports a grant. See the constructor for which requester runs which field.
     */
    public Runnable dialogStyle;
    public Runnable dialogHelper;
    public Runnable toolbarHelper;
    public Runnable fragmentHelper;
    public Runnable adHelper;
    public Runnable notificationGrantedAction;
    public Runnable bluetoothGrantedAction;
    public Runnable pendingAction;

    /**
     * replace the fragment currently occupying the container
     * contained in layout inflated by activity and add it to the back stack
     *
     * @param addToBackStack whether to animate the transaction
     */
    public void replaceFragment(BaseFragment newContent, boolean addToBackStack) {
        // Without an overridden container id there is nowhere to place the fragment, so the call
        // returns quietly.
        if (getContainerId() == View.NO_ID) {
            return;
        }

        try {
            FragmentManager fm = getSupportFragmentManager();

            FragmentTransaction ft = fm.beginTransaction();
            // Only the animation depends on the flag; the transaction goes on the back stack
            // either way. The fragment's title serves as both its tag and its back-stack entry
            // name.
            if (addToBackStack) { ft.setCustomAnimations(com.welrotor.diamondcoming.isavemoney.R.anim.slide_in_right, com.welrotor.diamondcoming.isavemoney.R.anim.slide_out_left, 0, 0); }
            ft.replace(getContainerId(), newContent, newContent.getTitleText());
            ft.addToBackStack(newContent.getTitleText());
            // This is a plain commit, unlike pushFragment. After state has been saved it throws,
            // the exception is caught, and the swap does not happen.
            ft.commit();
        } catch (Exception e) {
        }
    }

    /**
     * clear the back stack of a fragment
     */
    public final void clearBackStack() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            // popBackStackImmediate runs synchronously, so the count drops on each pass; three
            // entries take three pops.
            while (fm.getBackStackEntryCount() != 0) {
                fm.popBackStackImmediate();
            }
        } catch (Exception e) {
        }
    }

    /** Clears a form field's error, once the field is filled in. */
    public void validateField(TextInputLayout layout) {
        layout.setErrorEnabled(false);
        layout.setError(null);
    }

    /**
     * Entirely hides the keyboard from the screen
     */
    public final void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returns the container id of the frameLayout contained in the inflated layout that houses fragments
     * override when container id changes
     *
     * @return {@link View#NO_ID} by default
     */
    public int getContainerId() {
        // Subclasses that host fragments return their container view id here. replaceFragment and
        // pushFragment check it before every transaction.
        return View.NO_ID;
    }



    @Override
    public final int getBackgroundColor() {

        // Delegates to getThemeColor, so the theme preference is read again on each call.
        return getThemeColor();
    }


    @Override
    public void onPermissionsResult(int[] grants) {
        // default implementation does nothing
    }

    /**
     * Restarts this activity with the intent it was launched with
     */
    @Override
    public final void relaunchIntent() {
        // launchIntent is set in onCreate, so this needs onCreate to have run. This instance
        // finishes while a new one starts from the same intent.
        finish();
        startActivity(launchIntent);
    }

    @Override
    public void onThemeChanged(int themeChoice) {
    }


    @Override
    public void onTitleSet(String title) {
    }

    @Override
    public void onNavigationCleared() {

    }

    @Override
    public void onFragmentResumed() {
    }

    @Override
    public void onFragmentResult(int requestCode, Bundle result) {
    }

    @Override
    public void onKeyboardVisibility(boolean shown) {
    }

    public final MultiplePermissionsRequester notificationPermission;
    public final MultiplePermissionsRequester mediaPermission;
    public final MultiplePermissionsRequester bluetoothConnectPermission;
    public final MultiplePermissionsRequester bluetoothScanPermission;
    public final MultiplePermissionsRequester bluetoothAdvertisePermission;
    public final MultiplePermissionsRequester accountsPermission;
    public final MultiplePermissionsRequester storagePermission;
    public final MultiplePermissionsRequester cameraPermission;

    public PermissionActivity() {
        // Every requester is built here, before the activity is created. Each callback reads its
        // field at grant time, so an action stored later is still seen.
        notificationPermission = new MultiplePermissionsRequester(this,
                new String[] {Manifest.permission.POST_NOTIFICATIONS});
        notificationPermission.grantedCallback = r -> {
            Runnable action = notificationGrantedAction;
            if (action != null) {
                action.run();
                // Cleared after running, so a later grant does not repeat the action.
                notificationGrantedAction = null;
            }
        };

        // Requests PermissionUtils.getBluetoothPermissions() and, on grant, runs fragmentHelper.
        mediaPermission = new MultiplePermissionsRequester(this, PermissionUtils.getBluetoothPermissions());
        mediaPermission.grantedCallback = r -> {
            Runnable action = fragmentHelper;
            if (action != null) {
                action.run();
                fragmentHelper = null;
            }
        };

        bluetoothConnectPermission = new MultiplePermissionsRequester(this,
                new String[] {Manifest.permission.BLUETOOTH_CONNECT});
        bluetoothConnectPermission.grantedCallback = r -> {
            Runnable action = adHelper;
            if (action != null) {
                action.run();
                adHelper = null;
            }
        };

        bluetoothScanPermission = new MultiplePermissionsRequester(this,
                new String[] {Manifest.permission.BLUETOOTH_SCAN});
        bluetoothScanPermission.grantedCallback = r -> {
            Runnable action = toolbarHelper;
            if (action != null) {
                action.run();
                toolbarHelper = null;
            }
        };

        bluetoothAdvertisePermission = new MultiplePermissionsRequester(this,
                new String[] {Manifest.permission.BLUETOOTH_ADVERTISE});
        bluetoothAdvertisePermission.grantedCallback = r -> {
            Runnable action = dialogStyle;
            if (action != null) {
                action.run();
                dialogStyle = null;
            }
        };

        accountsPermission = new MultiplePermissionsRequester(this,
                new String[] {Manifest.permission.GET_ACCOUNTS});
        accountsPermission.grantedCallback = r -> {
            Runnable action = dialogHelper;
            if (action != null) {
                action.run();
                dialogHelper = null;
            }
        };

        storagePermission = new MultiplePermissionsRequester(this, PermissionUtils.getStoragePermissions());
        storagePermission.grantedCallback = r -> {
            Runnable action = bluetoothGrantedAction;
            if (action != null) {
                action.run();
                bluetoothGrantedAction = null;
            }
        };

        //storage permissions plus the camera permission
        ArrayList<String> cameraPermissions = new ArrayList<>(Arrays.asList(PermissionUtils.getStoragePermissions()));
        cameraPermissions.add(Manifest.permission.CAMERA);
        cameraPermission = new MultiplePermissionsRequester(this,
                (String[]) cameraPermissions.toArray(new String[0]));
        cameraPermission.grantedCallback = r -> {
            Runnable action = pendingAction;
            if (action != null) {
                action.run();
                pendingAction = null;
            }
        };
    }

    public final void runWithNotificationPermission(Runnable action) {
        // POST_NOTIFICATIONS is only requested at runtime from TIRAMISU on. On older versions the
        // check is skipped and the action runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                !PermissionUtils.hasPermissions(this, new String[] {Manifest.permission.POST_NOTIFICATIONS})) {
            // The field is set before prompting because the grant callback reads it. A second call
            // before the grant replaces the first action.
            this.notificationGrantedAction = action;
            notificationPermission.onPermissionDenied(); //prompt request
            return;
        }

        //permission not required or granted, run the action
        action.run();
    }

    public final void runWithStoragePermission(Runnable action) {
        // Unlike the notification path, there is no version check here; the permission set comes
        // from PermissionUtils.
        if (PermissionUtils.hasPermissions(
                this, PermissionUtils.getStoragePermissions())) {
            action.run();
            return;
        }

        //storage permission is missing, remember the action and request the permission
        this.bluetoothGrantedAction = action;
        storagePermission.onPermissionDenied(); //request
    }

    public final void applyTheme(AppPreferences themeSettings) {
        // Choices 1, 2 and 3 each pick a theme; any other value uses the last one. This runs from
        // onCreate, so a subclass that inflates its layout after super.onCreate gets the chosen
        // theme.
        if (themeSettings.getThemeChoice() == 1) {
            setTheme(2132082710);
        } else if (themeSettings.getThemeChoice() == 2) {
            setTheme(2132082712);
        } else if (themeSettings.getThemeChoice() == 3) {
            setTheme(2132082709);
        } else {
            setTheme(2132082711);
        }
    }

    public final void setupToolbar(Toolbar toolbar, String title) {
        toolbar.setBackgroundColor(getThemeColor());
        // setSupportActionBar has to come first, so that getSupportActionBar returns the bar
        // backed by this toolbar.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(2131231143);
        actionBar.setTitle(title);
    }

    public final int getThemeColor() {
        // Each call reads the preferences through a new AppPreferences and stores it in
        // themeSettings.
        themeSettings = new AppPreferences(getApplicationContext());
        if (themeSettings.getThemeChoice() == 1) {
            return getResources().getColor(2131100731, null);
        } else if (themeSettings.getThemeChoice() == 2) {
            return getResources().getColor(2131100732, null);
        } else if (themeSettings.getThemeChoice() == 3) {
            return getResources().getColor(2131100733, null);
        } else {
            return getResources().getColor(2131100730, null);
        }
    }

    public final int getThemeAccentColor() {
        // Reads themeSettings without reloading it, so the result reflects whatever onCreate or
        // the last getThemeColor call stored. Before onCreate the field is null.
        if (themeSettings.getThemeChoice() == 1) {
            return getResources().getColor(2131100735, null);
        } else if (themeSettings.getThemeChoice() == 2) {
            return getResources().getColor(2131100736, null);
        } else if (themeSettings.getThemeChoice() == 3) {
            return getResources().getColor(2131100737, null);
        } else {
            return getResources().getColor(2131100734, null);
        }
    }

    /**
     * replace the fragment in the container with a slide-up animation
     * and add it to the back stack
     *
     * @param pushFragment {@link BaseFragment} to be added to the container
     */
    public final void pushFragment(BaseFragment pushFragment) {
        if (getContainerId() == View.NO_ID) {
            return;
        }
        try {
            FragmentManager fm = getSupportFragmentManager();

            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(com.welrotor.diamondcoming.isavemoney.R.anim.slide_in_right, com.welrotor.diamondcoming.isavemoney.R.anim.slide_out_left, 0, 0);
            ft.replace(getContainerId(), pushFragment, pushFragment.getTitleText());
            ft.addToBackStack(pushFragment.getTitleText());
            // commitAllowingStateLoss lets the push go through even after state is saved, but the
            // change can then be lost if the activity is restored.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    @Override
    public void setCurrentFragment(BaseFragment fragment) {
        // Called from BaseFragment.onStart, so this tracks the most recently started screen.
        this.currentFragment = fragment;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public void onDialogDismissed() {

    }

    @Override
    public void onBackHandled() {
    }

    @Override
    public void handleBackPress() {
        try {
            // One entry or none means the first screen is showing, so back closes the activity.
            // With three entries, back pops to two.
            if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                finish();
            } else {
                getSupportFragmentManager().popBackStackImmediate();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onKeyboardHidden() {

    }

    @Override
    public void setActionBarTitle(String title, boolean orange) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchIntent = getIntent();
        themeSettings = new AppPreferences(getApplicationContext());
        // Masks uiMode down to its night bits before comparing.
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // align the default night mode with the stored preference
        switch (currentNightMode) {
            // If the system is in day mode but the stored flag is on, night mode is forced; in the
            // opposite case day mode is forced. When the two agree, or the mode is undefined,
            // nothing changes.
            case Configuration.UI_MODE_NIGHT_NO:
                if (themeSettings.preferences.getBoolean("pref_night_mode_on", false)) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                }
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                if (!themeSettings.preferences.getBoolean("pref_night_mode_on", false)) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                }
        }
        // The theme is applied after the night-mode default is settled.
        applyTheme(themeSettings);
    }

    @Override
    public void saveFragmentState(Bundle state) {
        try {
            // Pops the top back-stack entry first, then lets the current fragment write into the
            // bundle. An exception from either step is caught and ignored.
            getSupportFragmentManager().popBackStackImmediate();
            if (currentFragment != null) {
                currentFragment.onSaveState(state);
            }
        } catch (Exception e) {
        }
    }
}
