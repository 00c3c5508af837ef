/*
 * Reloads the dashboard whenever the calculator dialog reports a result.
 */
package lib.app.main.screens.dashboard;

import android.os.Bundle;

import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment;
import com.welrotor.diamondcoming.isavemoney.dashboard.DashboardFragment;

/** Funds moved in from another budget (TransferFundsDialog saved): the dashboard reloads. */
public final class TransferResultListener implements CalculatorDialogFragment.ResultListener {
    public final DashboardFragment fragment;

    public TransferResultListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Bundle result) {
        // The result bundle is not read, so any result triggers a full reload.
        fragment.loadBudgets();
    }
}
