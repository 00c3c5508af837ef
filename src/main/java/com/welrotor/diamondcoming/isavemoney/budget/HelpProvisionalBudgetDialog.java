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

import shared.base.data.settings.AppPreferences;
import shared.app.core.screens.views.ProvisionalCloseHandler;

import v.b.c.j;

/**
 * Help dialog for the provisional balance, with a switch that turns its formula display on or off.
 */
public class HelpProvisionalBudgetDialog extends DialogFragment {

    public CloseListener closeListener;

    public interface CloseListener {
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AppPreferences prefs = new AppPreferences(o());

        j.a builder = new j.a(l());
        LayoutInflater inflater = l().getLayoutInflater();

        LinearLayout npWidget = (LinearLayout) inflater.inflate(R.layout.help_provisional_budget, null);

        Switch disableSwitch = (Switch) npWidget.findViewById(R.id.disableFormular);
        Button closeBox = (Button) npWidget.findViewById(R.id.closeBox);

        // The switch reflects the stored preference, which defaults to off.
        boolean showFormular = prefs.preferences.getBoolean("pref_provisional_balance", false);
        disableSwitch.setChecked(showFormular);
        disableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each change is saved right away and reported to the backup manager, so
                // cancelling the dialog keeps the choice.
                prefs.editor.putBoolean("pref_provisional_balance", b);
                prefs.editor.commit();
                prefs.backupManager.dataChanged();
            }
        });

        closeBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a listener present, balance setting 0 is selected on the host before the
                // dialog closes; without one the dialog just closes.
                if (closeListener != null){
                    ((ProvisionalCloseHandler) closeListener).outer.host.balanceSettings.select(0);
                }
                M0(false, false);
            }
        });

        // The inflated layout becomes the dialog's custom view before the dialog is built.
        builder.a.o = npWidget;

        return builder.a();
    }
}
