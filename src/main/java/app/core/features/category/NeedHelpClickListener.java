package app.core.features.category;

import android.view.View;

import com.pelrivel.sharedfeatures.categoryforms.NewCategoryActivity;

import app.settings.AppPreferences;

/** The need-help link brings the help panel back (pref_help_category on). */
public final class NeedHelpClickListener implements View.OnClickListener {
    public final NewCategoryActivity activity;
    public final AppPreferences preferences;

    public NeedHelpClickListener(NewCategoryActivity activity, AppPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View view) {
        preferences.editor.putBoolean("pref_help_category", true).commit();
        preferences.backupManager.dataChanged();
        activity.helpLayout.setVisibility(View.VISIBLE);
        activity.needHelpText.setVisibility(View.GONE);
    }
}
