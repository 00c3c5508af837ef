/*
 * Applies a calculator dialog's result to one budget row: the returned text is parsed into a
 * double and stored as the row's initialAmount, then the adapter row and the count labels are
 * refreshed.
 */
package com.welrotor.diamondcoming.isavemoney.budget;

import app.backup2.TaggedTransaction;
import app.util.ValueUtils;

import android.os.Bundle;

import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment;

public final class CalculatorResultListener implements CalculatorDialogFragment.ResultListener {

    public final BudgetRowClickListener host;
    public final TaggedTransaction item;
    /**
     * Fixed when the listener is built; it is the index handed to updateItem when the result
     * arrives, so it must still point at this row then.
     */
    public final int position;

    public CalculatorResultListener(BudgetRowClickListener host,
                                    TaggedTransaction item,
                                    int position) {

        this.host = host;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onResult(Bundle result) {

        double value = ValueUtils.parseDoubleSafe(
                result.getString("value")
        );

        item.initialAmount = value;

        // The row object is changed at once, but the adapter update and label refresh are queued
        // with post, so they run after this callback returns, on the RecyclerView's thread.
        host.recyclerView.post(new Runnable() {
            @Override
            public final void run() {

                host.activity.categoryAdapter.updateItem(item, position);

                host.activity.updateCountLabels();
            }
        });
    }
}
