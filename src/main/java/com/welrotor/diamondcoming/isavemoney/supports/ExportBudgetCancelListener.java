/*
 * Finishes the budget export activity on click; nothing typed on the screen is stored or sent,
 * unlike the send button's path.
 */
package com.welrotor.diamondcoming.isavemoney.supports;

import android.view.View;

/**
 * The budget export's cancel button: closes the screen.
 */
public final class ExportBudgetCancelListener implements View.OnClickListener {
    public final ExportBudgetActivity activity;

    public ExportBudgetCancelListener(ExportBudgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
