package actions;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelrivel.helpcenter.DetailsActivity;

import helpcenter.details.NestedAdapter;

import helpdata.HelpCenterValues;

import model.HelpEntry;

/**
 * Kind 1: a tap on an article of a help section (NestedAdapter) opens it in DetailsActivity, under
 * the section's title.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public ActionClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        NestedAdapter adapter = (NestedAdapter) first;
        HelpEntry entry = (HelpEntry) second;
        // Like ItemAdapter's click: the blocks go through HelpCenterValues, not the intent.
        HelpCenterValues.DETAILS = entry.content;
        Context context = adapter.context;
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("title", adapter.title);
        intent.putExtra("subtitle", entry.text);
        context.startActivity(intent);
    }
}
