package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders;

import android.view.View;

import app.accounts.ui.TransactionFormHolder;

/**
 * The form's add button: one more blank row at the end, set up as the form's first blank rows
 * are. (app.ui.listeners.AddRowClickListener 3 stands nowhere.)
 */
final class StatementAddRowClickListener implements View.OnClickListener {
    public final NewStatementActivity activity;

    StatementAddRowClickListener(NewStatementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TransactionFormHolder holder = new TransactionFormHolder(activity.getApplicationContext(), activity.getLayoutInflater(), activity.rowContainer, activity.getSupportFragmentManager());
        holder.setIndex(activity.transactionRows.size());
        activity.rowContainer.addView(holder.root);
        holder.positionListener = new StatementRowRemoveListener(activity);
        holder.amountChangeListener = new ClosingBalanceListener(activity);
        activity.transactionRows.add(holder);
    }
}
