/*
 * Shows a dialog for the display options: income labels, sort field, sort direction, whether
 * incomes or expenses come first, and use of the spent amount. onCreateDialog inflates the layout
 * and sets each control from AppSettings. Apply calls savePreferences, passes a bundle with
 * "updated" set to true to the listener registered through setOnItemSelectListener, and then
 * cancels the dialog. Cancel closes the dialog without writing anything. The stored codes are 0/1
 * for sort type, 2/3 for sort order and 4/5 for display order, so no two groups share a code.
 */
package com.welrotor.diamondcoming.isavemoney.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;

import androidx.appcompat.widget.SwitchCompat;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;

import core.money.store.settings.AppSettings;

import info.hoang8f.android.segmented.SegmentedGroup;

public class DisplayPreference extends BaseForm {

    public AppSettings preferences;
    public AlertDialog.Builder dialogBuilder;
    public Switch enableLabelsSwitch;
    public RadioButton sortAmountButton, sortDescriptionButton;
    public RadioButton orderDescButton, orderAscButton;
    public RadioButton incomeFirstButton, expensesFirstButton;
    public SwitchCompat useSpentAmountSwitch;

    public Button applyButton, cancelButton;

    /**
     * Receives the "updated" bundle after Apply. The field may be null, in which case the settings
     * are still saved.
     */
    public BaseForm.OnItemSelectListener selectListener;

    /**
     * Factory that attaches the given arguments bundle before the framework shows the fragment.
     */
    public static DisplayPreference newInstance(Bundle args) {

        DisplayPreference fragment = new DisplayPreference();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialogBuilder = new AlertDialog.Builder(getActivity());

        // A new AppSettings is created on each build, and its editor and backupManager are also
        // used by savePreferences.
        preferences = new AppSettings(getAppContext());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The cast requires the layout's root to be a LinearLayout, otherwise it throws
        // ClassCastException. Passing a null parent is fine because the dialog builder supplies
        // the window.
        LinearLayout dialogView = (LinearLayout) inflater.inflate(R.layout.display_preference, null);

        // Switch and RadioButtons
        this.enableLabelsSwitch = (Switch)dialogView.findViewById(R.id.enable_labels);
        SegmentedGroup sortingRadioGroup = (SegmentedGroup)dialogView.findViewById(R.id.type_sorting);
        SegmentedGroup orderingRadioGroup = (SegmentedGroup)dialogView.findViewById(R.id.type_ordering);
        this.sortDescriptionButton = (RadioButton)dialogView.findViewById(R.id.sort_description);
        this.sortAmountButton = (RadioButton)dialogView.findViewById(R.id.sort_amount);
        this.orderAscButton = (RadioButton)dialogView.findViewById(R.id.order_asc);
        this.orderDescButton = (RadioButton)dialogView.findViewById(R.id.order_desc);
        this.incomeFirstButton = (RadioButton)dialogView.findViewById(R.id.income_first);
        this.expensesFirstButton = (RadioButton)dialogView.findViewById(R.id.expenses_first);

        // Save all changes..
        this.applyButton = (Button)dialogView.findViewById(R.id.button_apply);


        // Cancel
        this.cancelButton = (Button)dialogView.findViewById(R.id.button_cancel);
        this.useSpentAmountSwitch = (SwitchCompat)dialogView.findViewById(R.id.useSpentAmount);
        // The switch defaults to on when the key has never been stored.
        useSpentAmountSwitch.setChecked(preferences.sharedPreferences.getBoolean("pref_use_spent_amount", true));
        
        
        // Get value from the preference and show it
        enableLabelsSwitch.setChecked(preferences.isEnableLabelIncomes());
        // Preselects description so one sort button is checked even when the stored sort type is
        // neither 0 nor 1. A stored 1 then moves the check to amount.
        sortDescriptionButton.setChecked(true);

        if (preferences.getSortType() == 0) {
            sortDescriptionButton.setChecked(true);
        } else if (preferences.getSortType() == 1) {
            sortAmountButton.setChecked(true);
        }

        // If the stored order is neither 2 nor 3, both buttons stay unchecked, and savePreferences
        // then leaves "pref_sort_order" unchanged. The display-order buttons below behave the same
        // way for 4 and 5.
        if (preferences.getSortOrder() == 2) {
            orderAscButton.setChecked(true);
        } else if (preferences.getSortOrder() == 3) {
            orderDescButton.setChecked(true);
        }

        if (preferences.getDisplayOrder() == 4) {
            incomeFirstButton.setChecked(true);
        } else if (preferences.getDisplayOrder() == 5) {
            expensesFirstButton.setChecked(true);
        }
        // save all changes
        this.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving happens before the listener is told, so the listener reads the new
                // values.
                savePreferences();

                // notify the listener
                Bundle bundle = new Bundle();
                bundle.putBoolean("updated", true);

                // The bundle carries only the "updated" flag, so the receiver must read the
                // changed values back from the settings.
                if (selectListener != null) {
                    selectListener.onSelected(bundle);
                }
                getDialog().cancel();
            }
        });


        // Cancel button
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().cancel();
            }
        });

        dialogBuilder.setView(dialogView);

        return dialogBuilder.create();
    }


    /**
     * Each group is committed synchronously and then reported to the backup manager. Within a
     * radio pair only the checked button writes a value, so an unchecked pair keeps its stored
     * value.
     */
    public void savePreferences() {
        this.preferences.editor.putBoolean("pref_enable_label_incomes", this.enableLabelsSwitch.isChecked());
        this.preferences.editor.commit();
        this.preferences.backupManager.dataChanged();

        // The sort type goes through the settings setter, while the other values are put on the
        // editor directly under their keys.
        if (sortDescriptionButton.isChecked()) {
            this.preferences.setSortType(0);
        }

        if (sortAmountButton.isChecked()) {
            this.preferences.setSortType(1);
        }

        if (orderAscButton.isChecked()) {
            this.preferences.editor.putInt("pref_sort_order", 2);
            this.preferences.editor.commit();
            this.preferences.backupManager.dataChanged();
        }

        if (orderDescButton.isChecked()) {
            this.preferences.editor.putInt("pref_sort_order", 3);
            this.preferences.editor.commit();
            this.preferences.backupManager.dataChanged();
        }

        if (incomeFirstButton.isChecked()) {
            this.preferences.editor.putInt("pref_display_order", 4);
            this.preferences.editor.commit();
            this.preferences.backupManager.dataChanged();
        }

        if (expensesFirstButton.isChecked()) {
            this.preferences.editor.putInt("pref_display_order", 5);
            this.preferences.editor.commit();
            this.preferences.backupManager.dataChanged();
        }
        
        // Written last and unconditionally, so the switch state is always saved.
        preferences.editor.putBoolean("pref_use_spent_amount", useSpentAmountSwitch.isChecked());
        preferences.editor.commit();
        preferences.backupManager.dataChanged();
    }

    public void setOnItemSelectListener(BaseForm.OnItemSelectListener l) {
        selectListener = l;
    }
}
