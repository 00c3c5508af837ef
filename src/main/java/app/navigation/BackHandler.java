package app.navigation;

import android.os.Bundle;

/**
 * Contract a hosting activity must implement for BaseFragment; BaseFragment.onCreate rejects any
 * other host.
 */
public interface BackHandler {

    void onFragmentResumed();

    /**
     * Called by a fragment when it becomes the fragment attached to the activity
     * @param val the fragment now attached
     */
    void setCurrentFragment(BaseFragment val);

    String getTitleText();

    void onDialogDismissed();

    int getBackgroundColor();

    void onBackHandled();

    //handle back press
    void handleBackPress();

    void onKeyboardHidden();

    /**
    * @param title Action bar title to be set
     **/
    void setActionBarTitle(String title, boolean action);

    /**
     * Hands the given bundle to the current fragment so it can save its state.
     */
    void saveFragmentState(Bundle outstate);

    void onPermissionsResult(int[] grant);

    void relaunchIntent();

    void onThemeChanged(int themeChoice);

    void onTitleSet(String title);

    void onNavigationCleared();

    void onFragmentResult(int result, Bundle data);

    void onKeyboardVisibility(boolean keyboardShown);
}
