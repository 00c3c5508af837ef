/*
 * Abstract base for the app's fragments. R records the value of l(), requires it to implement
 * BackHandlerInterface, and builds AppPreferences from the application context. n0 registers the
 * fragment with that back handler. Subclasses supply a tag through getFragmentTag, which is used
 * in the log lines. Helpers cover hiding the keyboard, toasts, string lookup and a ripple drawable
 * picked by theme color. R must run before n0, showToast and updateRippleDrawable, because they
 * use backHandler, appContext and preferences, which stay null until then.
 */
package com.pelrivel.ismbasescreens.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welrotor.diamondcoming.isavemoney.R;

import core.app.data.prefs.AppPreferences;
import core.app.ui.base.BackHandlerInterface;

public abstract class BaseFragment extends Fragment
{
    /**
     * Set in R; remains null until R has run.
     */
    public BackHandlerInterface backHandler;
    public AppPreferences preferences;
    public Context appContext;
    public Activity activity;
    public Drawable rippleDrawable;

    /**
     * Hides the soft keyboard for the window token of L, using the activity field set in R.
     */
    @Override
    public void L(Bundle savedInstanceState) {
        J = true;
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(L.getWindowToken(), 0);
    }

    /**
     * Does nothing when no view has focus, since there is no window token to pass.
     */
    public void hideKeyboard() {
        // Only hide when some view has focus
        View view = l().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)l().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Used as the log tag in logMessage and in the creation log line.
     */
    public abstract String getFragmentTag();

    /**
     * Empty hook; subclasses override it to restore their own state.
     */
    public void onRestoreState(Bundle bundle) {

    }

    public void showToast(String message) {
        // Uses the application context captured in R, so the toast does not depend on the current
        // activity.
        Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
    }

    public String getStringById(int id) {
        Resources res = l().getResources();
        return res.getString(id);
    }

    public void logMessage(String message) {
        // Logged at verbose level under the subclass's tag.
        Log.v(getFragmentTag(), message);
    }

    @Override
    public void R(Bundle savedInstanceState) {
        super.R(savedInstanceState);
        C0(true);
        activity = l();
        Log.v("FragsmentState", getFragmentTag() + " Fragment onCreate");

        // Fails immediately when the host lacks BackHandlerInterface, instead of failing later
        // when n0 calls setActiveFragment.
        if (l() instanceof BackHandlerInterface) {
            backHandler = (BackHandlerInterface) l();
        } else {
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        }

        appContext = l().getApplicationContext();

        preferences = new AppPreferences(appContext);
    }

    /**
     * Theme colors 1, 2 and 3 map to oval_ripple_1, _2 and _3; any other value, including 0, gets
     * oval_ripple. From API level M onward the two-argument getDrawable is called with a null
     * theme.
     */
    public void updateRippleDrawable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (preferences.getThemeColor() == 1) {
                rippleDrawable = z().getDrawable(R.drawable.oval_ripple_1, null);
            } else if (preferences.getThemeColor() == 2) {
                rippleDrawable = z().getDrawable(R.drawable.oval_ripple_2, null);
            } else if (preferences.getThemeColor() == 3) {
                rippleDrawable = z().getDrawable(R.drawable.oval_ripple_3, null);
            } else {
                rippleDrawable = z().getDrawable(R.drawable.oval_ripple, null);
            }
        } else {
            if (preferences.getThemeColor() == 1) {
                rippleDrawable = z().getDrawable(R.drawable.oval_ripple_1);
            } else if (preferences.getThemeColor() == 2) {
                rippleDrawable = z().getDrawable(R.drawable.oval_ripple_2);
            } else if (preferences.getThemeColor() == 3) {
                rippleDrawable = z().getDrawable(R.drawable.oval_ripple_3);
            } else {
                rippleDrawable = z().getDrawable(R.drawable.oval_ripple);
            }
        }
    }

    @Override
    public void g0() {
        J = true;
        Log.v("FragsmentState", "Fragment onPause");
    }

    @Override
    public void l0() {
        J = true;
    }

    @Override
    public void n0() {
        J = true;
        Log.v("FragsmentState", "Fragment onStart");
        // Runs on every n0 call, so the most recently started fragment becomes the active one.
        backHandler.setActiveFragment(this);
    }
}
