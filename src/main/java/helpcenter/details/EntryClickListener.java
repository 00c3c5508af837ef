/*
 * Hands a tapped help entry to DetailsActivity: its blocks go through the static
 * HelpCenterValues.DETAILS, and its text goes as the "subtitle" extra beside an empty "title".
 */
package helpcenter.details;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelrivel.helpcenter.DetailsActivity;

import model.HelpEntry;
import helpdata.HelpCenterValues;

/** A tapped help entry opens in DetailsActivity. */
public final class EntryClickListener implements View.OnClickListener {
    public final ItemAdapter itemAdapter;
    public final HelpEntry entry;

    public EntryClickListener(ItemAdapter itemAdapter, HelpEntry entry) {
        this.itemAdapter = itemAdapter;
        this.entry = entry;
    }

    @Override
    public void onClick(View view) {
        // Set before startActivity so DetailsActivity finds this entry's blocks in the shared
        // static field; it replaces the list the previous tap left there.
        HelpCenterValues.DETAILS = entry.content;
        Context context = itemAdapter.context;
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("subtitle", entry.text);
        context.startActivity(intent);
    }
}
