/*
 * Toggles the payee form's extra options section and switches the header label between show and
 * hide. It saves the open state under pref_more_option_payee, which PayeeFragment reads when it
 * builds its view.
 */
package app.zalvivia;

import com.welrotor.diamondcoming.isavemoney.R;
import android.content.SharedPreferences;
import android.view.View;

import app.settings.AppPreferences;

public final class MoreOptionsClickListener implements View.OnClickListener {
    public final PayeeFragment fragment;

    public MoreOptionsClickListener(PayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.moreOptionsContent.getVisibility() == View.VISIBLE) {
            fragment.moreOptionsContent.setVisibility(View.GONE);
            fragment.moreOptionsLabel.setText(fragment.getString(R.string.show));
            AppPreferences settings = fragment.settings;
            SharedPreferences.Editor editor = settings.editor;
            editor.putBoolean("pref_more_option_payee", false);
            // commit writes synchronously, so the stored flag matches the visible state before
            // backup is notified.
            editor.commit();
            // Tells the Android backup service that preference data changed, so a backup can be
            // scheduled.
            settings.backupManager.dataChanged();
        } else {
            fragment.moreOptionsContent.setVisibility(View.VISIBLE);
            fragment.moreOptionsLabel.setText(fragment.getString(R.string.hide));
            AppPreferences settings = fragment.settings;
            SharedPreferences.Editor editor = settings.editor;
            editor.putBoolean("pref_more_option_payee", true);
            editor.commit();
            settings.backupManager.dataChanged();
        }
    }
}
