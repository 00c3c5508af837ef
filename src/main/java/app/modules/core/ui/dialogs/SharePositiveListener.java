package app.modules.core.ui.dialogs;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.welrotor.diamondcoming.isavemoney.R;

import app.settings.AppPreferences;

/**
 * The share prompts' yes: a link to the app in the store goes out through a chooser, the prompt
 * is marked as answered ("pref_asked_share") and closes.
 */
public final class SharePositiveListener implements View.OnClickListener {
    public final DialogFragment dialog;

    public SharePositiveListener(DialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, dialog.getString(R.string.share_app_text)
                + " https://play.google.com/store/apps/details?id=" + dialog.requireContext().getPackageName());
        dialog.startActivity(Intent.createChooser(intent, dialog.getString(R.string.share_app_title)));
        AppPreferences prefs = new AppPreferences(dialog.requireContext());
        prefs.editor.putBoolean("pref_asked_share", true);
        prefs.editor.commit();
        prefs.backupManager.dataChanged();
        dialog.dismiss();
    }
}
