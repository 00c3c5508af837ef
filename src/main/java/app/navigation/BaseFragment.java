/*
 * Base for the app's screens. In onCreate it binds to the hosting activity as a BackHandler and
 * stores the activity, the application context and the theme preferences. On every start it
 * registers itself as the host's current fragment. The keyboard, toast and icon helpers use those
 * fields, so they need onCreate to have run. Subclasses supply a title, which is logged here and
 * which the host uses as the fragment tag.
 */
package app.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.settings.AppPreferences;

import logging.AppLogger;

public abstract class BaseFragment extends Fragment {
    public FragmentActivity activity;
    public AppPreferences themeSettings;
    public Drawable icon;
    public Context appContext;
    public BackHandler backHandler;

    public final void hideKeyboard() {
        // When no view has focus there is no window token to hide the keyboard from, so nothing
        // happens.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /*
             * Optional method to save any data when this parent activity is changing in some
             * way
             */
    public void onSaveState(Bundle args) {

    }

    public final void showToast(String text) {
        Toast toast = Toast.makeText(appContext, text, Toast.LENGTH_LONG);
        toast.show();
    }

    public final String getStringById(int id) {
        return getActivity().getResources().getString(id);
    }

    public abstract String getTitleText();

    /** A dialog's answer, handed on by the host activity; most screens take none. */
    public void handleDialogAction(Bundle args) {
    }

    /**
     * An action the host passes on to its current screen (a dialog's result, a menu action);
     * screens that take actions override it.
     */
    public void handleAction(Bundle extras) {
    }

    public final void updateIcon() {
        // Theme choices 1, 2 and 3 each pick their own drawable; any other value, 0 included,
        // falls through to the last branch.
        if (themeSettings.getThemeChoice() == 1) {
            icon = getResources().getDrawable(2131231872, null);
        } else if (themeSettings.getThemeChoice() == 2) {
            icon = getResources().getDrawable(2131231873, null);
        } else if (themeSettings.getThemeChoice() == 3) {
            icon = getResources().getDrawable(2131231874, null);
        } else {
            icon = getResources().getDrawable(2131231875, null);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // getView() must be non-null here, so every subclass has to create a view. The keyboard is
        // hidden as each screen's view comes up.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        activity = getActivity();
        // getTitleText is called before any view exists, so implementations must not depend on the
        // view.
        Object[] objects = new Object[] { getTitleText() };
        AppLogger.logger.log("%s Fragment onCreate", objects);
        // A host that does not implement BackHandler fails at once with a ClassCastException,
        // rather than leaving backHandler null for later calls.
        if (getActivity() instanceof BackHandler) {
            backHandler = (BackHandler) getActivity();

        } else {
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        }
        appContext = getActivity().getApplicationContext();
        themeSettings = new AppPreferences(appContext);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v("FragsmentState", "Fragment onStart");
        // This runs on every start, so whichever fragment started last is the host's current one,
        // for example after popping back to an earlier screen.
        backHandler.setCurrentFragment(this);
    }

    public final Resources getResourcesCompat() {
        return getActivity().getResources();
    }
}
