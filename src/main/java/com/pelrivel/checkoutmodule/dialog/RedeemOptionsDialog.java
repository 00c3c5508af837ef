/*
 * Builds a modal box of purchase options whose one-time offer button is shown on at most three
 * openings, counted in stored preferences. The host passes a "discount" flag in the arguments.
 * onCreateDialog reads that flag, inflates the layout and decides whether the offer button is
 * visible. It then wires four of the buttons to RedeemOptionClickListener, each with its own
 * action code.
 */
package com.pelrivel.checkoutmodule.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;

import app.settings.AppPreferences;

public class RedeemOptionsDialog extends BaseForm {

    public static final int DEFAULT_CODE = 0;

    public AppPreferences settings;
    public AlertDialog.Builder builder;
    public Button buyLaterButton;
    public Button expensiveButton;
    public Button buy3PaymentsButton;
    public Button cancelButton;
    /**
     * Stays false unless the arguments carry "discount" set to true, so a box created without
     * arguments never offers the discount.
     */
    public boolean discount = false;

    /** The box with its arguments ("discount": may it offer the discount). */
    public static RedeemOptionsDialog newInstance(Bundle args) {
        RedeemOptionsDialog dialog = new RedeemOptionsDialog();
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Arguments are null when the box was not created through newInstance; the flag then keeps
        // its false default.
        Bundle arguments = getArguments();
        if (arguments != null) {
            discount = arguments.getBoolean("discount", false);
        }

        settings = new AppPreferences(context);
        builder = new AlertDialog.Builder(getActivity());
        FrameLayout dialogView = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_redeem_options, null);

        buyLaterButton = dialogView.findViewById(R.id.btn_buy_later);
        expensiveButton = dialogView.findViewById(R.id.btn_expensive);
        Button wantFreeButton = dialogView.findViewById(R.id.btn_want_free);
        buy3PaymentsButton = dialogView.findViewById(R.id.btn_3payments);
        cancelButton = dialogView.findViewById(R.id.btn_cancel);

        // The offer button is hidden first, so it appears only when the check below allows it.
        expensiveButton.setVisibility(View.GONE);
        // If the discount need to be set, activate the button
        if (discount && settings.preferences.getInt("pref_cout_show_discount", 0) < 3) {
            // The count is raised before the button is shown. Counts 0, 1 and 2 each pass and
            // become 1, 2 and 3. Once the count is 3, the test 3 < 3 fails and the offer stays
            // hidden from then on. commit writes the change at once, and dataChanged tells the
            // backup manager that the stored data has changed.
            settings.editor.putInt("pref_cout_show_discount", settings.preferences.getInt("pref_cout_show_discount", 0) + 1);
            settings.editor.commit();
            settings.backupManager.dataChanged();
            expensiveButton.setVisibility(View.VISIBLE);
        }

        // Each button tells the host its action (PurchaseActivity.onNotice): 5 buy later, 6 the
        // one-time offer, 4 three payments, 1 cancel.
        buyLaterButton.setOnClickListener(new RedeemOptionClickListener(this, 5));
        expensiveButton.setOnClickListener(new RedeemOptionClickListener(this, 6));
        buy3PaymentsButton.setOnClickListener(new RedeemOptionClickListener(this, 4));
        cancelButton.setOnClickListener(new RedeemOptionClickListener(this, 1));

        builder.setView(dialogView);


        return builder.create();
    }

}
