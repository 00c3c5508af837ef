package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders;

import app.accounts.ui.PrimaryRowListener;
import app.accounts.ui.RowViewHolder;

import java.util.Calendar;

/**
 * On the statement tab, a matched row's remove button: undoes the match on the statement row and
 * on the ledger entry it was matched to (customInt), as the ledger tab's button does the other way.
 * Was inputconnection.RowDeleteListener kind 12 (resetTab, written against the entry's other field
 * names: status, note, date, matchIndex for ticked, notes, createdAt, customInt).
 */
final class StatementRowResetListener implements PrimaryRowListener {
    public final CompleteReconciliationActivity owner;

    StatementRowResetListener(final CompleteReconciliationActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onRowClicked(final int i) {
        // customInt must be read before it is zeroed below, because it locates the ledger entry.
        int ledgerIndex = owner.statementItems.get(i).customInt;
        owner.statementItems.get(i).ticked = 0;
        owner.statementItems.get(i).notes = "";
        owner.statementItems.get(i).balance = 0.0d;
        owner.statementItems.get(i).createdAt = Calendar.getInstance().getTimeInMillis();
        owner.statementItems.get(i).customInt = 0;
        RowViewHolder rowViewHolder = owner.rows.get(i);
        rowViewHolder.item = owner.statementItems.get(i);
        rowViewHolder.bind();
        owner.ledgerItems.get(ledgerIndex).ticked = 0;
        owner.ledgerItems.get(ledgerIndex).notes = "";
        owner.ledgerItems.get(ledgerIndex).balance = 0.0d;
        owner.ledgerItems.get(ledgerIndex).createdAt = Calendar.getInstance().getTimeInMillis();
        owner.ledgerItems.get(ledgerIndex).customInt = 0;
        owner.updateTotals();
    }
}
