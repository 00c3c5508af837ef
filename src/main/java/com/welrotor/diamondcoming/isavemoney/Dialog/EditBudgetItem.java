/*
 * Builds an edit dialog for one budget item and returns the edited values to the host.
 * onCreateDialog reads title, amount, position and type from the arguments, uses type to choose
 * between the category and income layouts and titles, and fills the title and amount fields. On
 * continue it sends the inherited listener a Bundle with the edited title and amount, the
 * unchanged position and type, and action 76. Cancel only cancels the dialog.
 */
package com.welrotor.diamondcoming.isavemoney.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.welrotor.diamondcoming.isavemoney.R;

/**
 * Dialog to edit an initial item (Category + Income)
 */

public class EditBudgetItem extends BaseForm {

    /**
     * These are kept as fields because the continue handler reads them after onCreateDialog has
     * returned.
     */
    public int position, type;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The arguments are used without a null check here. Missing keys fall back to Bundle defaults: a null
        // title, 0.0 for amount and 0 for position and type.
        String title = getArguments().getString("title");
        double amount = getArguments().getDouble("amount");
        position = getArguments().getInt("position");
        type = getArguments().getInt("type");

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        LayoutInflater inflater = requireActivity().getLayoutInflater();

        final LinearLayout layout;
        // type 2 is an initial category, anything else an income
        if (type == 2) {
            layout = (LinearLayout) inflater.inflate(R.layout.edit_initial_cotegory, null);
        } else {
            layout = (LinearLayout) inflater.inflate(R.layout.edit_initial_income, null);
        }

        final TextView titleView = layout.findViewById(R.id.title);
        titleView.setText(title);
        final TextView amountView = layout.findViewById(R.id.amount);
        // Double.toString prints the amount in Java's format, for example 12.5 as "12.5" and
        // 10000000 as "1.0E7", and parseDouble reads both forms back unchanged.
        amountView.setText(Double.toString(amount));

        builder.setView(layout)
                .setPositiveButton(R.string.edit_budget_item_continue, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String title = titleView.getText().toString();
                        // For example, "7.25" sends 7.25, while "7,25" throws and sends 0.0.
                        Double amount = 0.0;
                        // Empty text gives 0.0. Any non-numeric text also gives 0.0.
                        if (amountView.getText().toString().length() > 0) {
                            try {
                                amount = Double.parseDouble(amountView.getText().toString());
                            } catch (NumberFormatException e) {
                                amount = 0.0;
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("title", title);
                        bundle.putDouble("amount", amount);
                        bundle.putInt("position", position);
                        bundle.putInt("type", type);
                        bundle.putInt("action", 76);
                        listener.onNotice(bundle);
                    }
                })
                .setNegativeButton(R.string.edit_budget_item_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getDialog().cancel();
                    }
                });

        // This repeats the type test used for the layout, so the layout and title always agree.
        if (type == 2)
            builder.setTitle(R.string.update_category_title);
        else
            builder.setTitle(R.string.update_income_title);

        return builder.create();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
