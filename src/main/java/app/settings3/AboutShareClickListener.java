/*
 * Builds a plain-text ACTION_SEND intent whose text is the share message followed by the app's
 * store page address. It then passes the intent and the share title to the premium helper's e.c.
 * No isClickAllowed check guards this click.
 */
package app.settings3;

import android.content.Intent;
import android.view.View;

import com.welrotor.diamondcoming.isavemoney.R;
import com.zipoapps.premiumhelper.PremiumHelper;

/**
 * The about screen's share button: a link to the app in the store, through a chooser.
 */
public final class AboutShareClickListener implements View.OnClickListener {
    public final AboutFragment fragment;

    public AboutShareClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The package name is read from the running context, so the address names whichever
        // package is installed.
        intent.putExtra(Intent.EXTRA_TEXT, fragment.getString(R.string.share_app_text)
                + " https://play.google.com/store/apps/details?id=" + fragment.requireContext().getPackageName());
        PremiumHelper.getInstance().e.c(fragment.requireActivity(), intent, fragment.getString(R.string.share_app_title));
    }
}
