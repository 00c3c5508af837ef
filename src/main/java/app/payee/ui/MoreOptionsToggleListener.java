/*
 * Toggles the payee form's extra options section between shown and hidden and switches the label
 * to match. It stores the new state under "pref_more_option_payer", which the fragment reads to
 * restore the section the next time its view is built. Each change is committed and the backup
 * manager is told that data changed.
 */
package app.payee.ui;

import app.R;
import app.settings.AppPreferences;

import android.content.SharedPreferences;
import android.view.View;

public final class MoreOptionsToggleListener implements View.OnClickListener {

    public final PayeeFragment fragment;

    public MoreOptionsToggleListener(PayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.moreOptionsContent.getVisibility() == View.VISIBLE) {
            fragment.moreOptionsContent.setVisibility(View.GONE);
            fragment.moreOptionsLabel.setText(fragment.getString(R.string.more_options_show));
            AppPreferences settings = fragment.settings;
            SharedPreferences.Editor editor = settings.editor;
            editor.putBoolean("pref_more_option_payer", false);
            // commit writes synchronously, so the stored value is in place before the backup
            // manager is notified.
            editor.commit();
            settings.backupManager.dataChanged();
        } else {
            fragment.moreOptionsContent.setVisibility(View.VISIBLE);
            fragment.moreOptionsLabel.setText(fragment.getString(R.string.more_options_hide));
            AppPreferences settings = fragment.settings;
            SharedPreferences.Editor editor = settings.editor;
            editor.putBoolean("pref_more_option_payer", true);
            editor.commit();
            settings.backupManager.dataChanged();
        }
    }
}
