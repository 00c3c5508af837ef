package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders;

import android.text.Editable;
import android.text.TextWatcher;

import app.accounts.ui.AmountChangeListener;
import app.util.ValueUtils;

/**
 * A row's amount or the opening balance changed: the closing balance is the opening balance plus
 * the rows' total, e.g. 100.0 and rows of 20 and -5 give 115.0. Was
 * app.callbacks.CallbackDispatcher 12's onAmountChanged (and the same branch of
 * credentials.playservices.intent ConnectPermissionFactory 11 and StatementTotalCallback);
 * app.budget.ui.ImportListener 9 and app.budget.section.TextWatcherAdapter 1 stand nowhere.
 */
final class ClosingBalanceListener implements AmountChangeListener, TextWatcher {
    public final NewStatementActivity activity;

    ClosingBalanceListener(NewStatementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAmountChanged() {
        // updateTotal() must run before total is read, otherwise the closing balance uses a stale
        // sum.
        activity.updateTotal();
        double opening = ValueUtils.toDoubleOrZero(activity.openingBalanceField.getText().toString());
        activity.closingBalanceField.setText(ValueUtils.formatDouble(activity.total + opening));
    }

    @Override
    public void afterTextChanged(Editable editable) {
        onAmountChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
