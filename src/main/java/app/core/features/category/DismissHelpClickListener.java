package app.core.features.category;

import android.view.View;

import com.pelrivel.sharedfeatures.categoryforms.NewCategoryActivity;

import app.settings.AppPreferences;

/** The help panel's close button hides it for good (pref_help_category off); the need-help link shows instead. */
public final class DismissHelpClickListener implements View.OnClickListener {
    public final NewCategoryActivity activity;
    public final AppPreferences preferences;

    public DismissHelpClickListener(NewCategoryActivity activity, AppPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View view) {
        preferences.editor.putBoolean("pref_help_category", false).commit();
        preferences.backupManager.dataChanged();
        activity.helpLayout.setVisibility(View.GONE);
        activity.needHelpText.setVisibility(View.VISIBLE);
    }
}
