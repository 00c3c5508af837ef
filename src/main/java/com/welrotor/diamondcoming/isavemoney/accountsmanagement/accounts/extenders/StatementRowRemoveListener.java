package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders;

import app.accounts.ui.PositionChangeListener;

/**
 * A statement row's delete: drops the row at that position from the form. Was
 * credentials.playservices.intent.RowRemoveListener 12 (and the same branch of
 * app.budget.chart.CallbackDispatcher and callbacks.ClickDispatcher); app.handlers.RowActionHandler 9
 * stands nowhere and the import's AdvertisePermissionFactory serves the help center now.
 */
final class StatementRowRemoveListener implements PositionChangeListener {
    public final NewStatementActivity activity;

    StatementRowRemoveListener(NewStatementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexChanged(int position) {
        activity.removeRow(position);
    }
}
