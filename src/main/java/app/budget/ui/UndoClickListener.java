/*
 * Click listener whose only effect is logging "Undo" through the shared AppLogger instance.
 */
package app.budget.ui;

import android.view.View;

import logging.AppLogger;

public final class UndoClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AppLogger.instance.log("Undo");
    }
}
