/*
 * Click listener tied to one reminder row holder. Any click it receives hides that row's action
 * view by setting it to GONE.
 */
package app.ui2;

import android.view.View;

public final class HideOnClickListener implements View.OnClickListener {

    public final ReminderListAdapter.RecordViewHolder holder;

    public HideOnClickListener(ReminderListAdapter.RecordViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.actionView.setVisibility(View.GONE);
    }
}
