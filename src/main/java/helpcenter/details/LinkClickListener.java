/*
 * Handles taps on a help block's text by opening the block's link with an ACTION_VIEW intent,
 * started from the DetailsAdapter's activity.
 */
package helpcenter.details;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zipoapps.premiumhelper.e_2;

import model.HelpBlock;

public final class LinkClickListener implements View.OnClickListener {

    public final DetailsAdapter adapter;
    public final HelpBlock item;

    public LinkClickListener(DetailsAdapter adapter, HelpBlock item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        String url = item.link;
        // An empty link does nothing: no intent is sent and the calls that follow are skipped.
        if (!url.isEmpty()) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            adapter.activity.startActivity(browserIntent);
            e_2.L.getClass();
            e_2.a_2.a().f();
        }
    }
}
