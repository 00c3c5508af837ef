/*
 * A help dialog for the provisional budget with a switch that reads and saves the
 * "pref_provisional_balance" setting, plus a close button. onCreateDialog inflates the layout and
 * sets the switch from the stored value, which defaults to false. Each toggle is saved right away,
 * committed and reported to backup. The close button notifies closeListener, if the host set one,
 * before dismissing.
 */
package com.welrotor.diamondcoming.isavemoney.budget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.fragment.app.DialogFragment;

import com.welrotor.diamondcoming.isavemoney.R;

import androidx.appcompat.app.AlertDialog;

import app.settings.AppPreferences;

public class HelpProvisionalBudgetDialog extends DialogFragment {

    /**
     * The host may set this; when it is null the dialog closes without any callback.
     */
    public CloseListener closeListener;

    public interface CloseListener {
        void closed();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AppPreferences prefs = new AppPreferences(requireContext());

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();

        // The layout is inflated with no parent because the AlertDialog builder sets it as the
        // dialog's content view.
        LinearLayout npWidget = (LinearLayout) inflater.inflate(R.layout.help_provisional_budget, null);

        Switch disableSwitch = npWidget.findViewById(R.id.disableFormular);
        Button closeBox = npWidget.findViewById(R.id.closeBox);

        boolean showFormular = prefs.preferences.getBoolean("pref_provisional_balance", false);
        // The switch shows the stored setting before its listener is attached, so this first
        // setChecked does not trigger a write.
        disableSwitch.setChecked(showFormular);
        disableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each change is committed at once, so the setting persists even if the dialog is
                // never closed with the button.
                prefs.editor.putBoolean("pref_provisional_balance", b);
                prefs.editor.commit();
                prefs.backupManager.dataChanged();
            }
        });

        closeBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a listener present, the host is told before the dialog closes; without one
                // the dialog just closes.
                if (closeListener != null){
                    closeListener.closed();
                }
                dismiss();
            }
        });

        builder.setView(npWidget);

        return builder.create();
    }
}
