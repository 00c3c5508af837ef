/*
 * Shows a dialog that sets how a budget's dashboard is displayed: income labels, use of spent
 * amounts, sort field, sort direction, whether incomes or expenses come first, and a drag-and-drop
 * mode. onCreateDialog reads the budget id and sort order from the arguments, then sets the
 * controls from shared preferences and from the budget's row. Apply writes the sort field back to
 * the budget row through saveSortOrder and all other choices to preferences. Each write is
 * committed and followed by a backup-manager notice. Afterwards the optional updateListener
 * receives a bundle with "updated" set to true, and the dialog closes.
 */
package com.welrotor.diamondcoming.isavemoney.dashboard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;

import androidx.appcompat.widget.SwitchCompat;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;

import info.hoang8f.android.segmented.SegmentedGroup;

import app.backup2.Budget;
import app.db.MonthlyBudgetDao;
import app.settings.AppPreferences;

public class DisplayPreference extends BaseForm {

    public Switch enableLabelsSwitch;
    public SwitchCompat dragDropSwitch;
    public Button applyButton;
    public Button cancelButton;

    public LinearLayout autoSortingLayout;

    public RadioButton sortDescriptionButton;
    public RadioButton sortAmountButton;
    public RadioButton orderAscButton;
    public RadioButton orderDescButton;
    public RadioButton incomeFirstButton;
    public RadioButton expensesFirstButton;

    public SwitchCompat useSpentAmountSwitch;

    /**
     * Set by the caller; it may be null, in which case Apply only saves.
     */
    public BaseForm.ResultCallback updateListener;
    public AppPreferences preferences;
    public AlertDialog.Builder dialogBuilder;

    public long budgetId;
    /**
     * The value 8 puts the dialog in drag-and-drop mode.
     */
    public int sortOrder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        if (bundle != null){
            // Missing keys give 0 for both values.
            budgetId = bundle.getLong("budgetId");
            sortOrder = bundle.getInt("sortOrder");
        }

        this.dialogBuilder = new AlertDialog.Builder(requireActivity());

        //preferences data
        preferences = new AppPreferences(context);

        //create view
        LinearLayout v = (LinearLayout) requireActivity().getLayoutInflater().inflate(R.layout.display_preference, null);

        enableLabelsSwitch = v.findViewById(R.id.enable_labels);

        SegmentedGroup sortingGroup = v.findViewById(R.id.type_sorting);
        SegmentedGroup orderingGroup = v.findViewById(R.id.type_ordering);

        sortDescriptionButton = v.findViewById(R.id.sort_description);
        sortAmountButton = v.findViewById(R.id.sort_amount);

        orderAscButton = v.findViewById(R.id.order_asc);
        orderDescButton = v.findViewById(R.id.order_desc);

        incomeFirstButton = v.findViewById(R.id.income_first);
        expensesFirstButton = v.findViewById(R.id.expenses_first);

        applyButton = v.findViewById(R.id.button_apply);
        cancelButton = v.findViewById(R.id.button_cancel);

        useSpentAmountSwitch = v.findViewById(R.id.useSpentAmount);

        dragDropSwitch = v.findViewById(R.id.dragDropEnabled);
        autoSortingLayout = v.findViewById(R.id.autoSorting);

        // Both switches default to on when their preference has never been saved.
        useSpentAmountSwitch.setChecked(preferences.preferences.getBoolean("pref_use_spent_amount",true));

        enableLabelsSwitch.setChecked(preferences.preferences.getBoolean("pref_enable_label_incomes", true));

        // Description sort is the default tick; the budget's stored sort field below overrides it
        // when it is 1.
        sortDescriptionButton.setChecked(true);

        // With sort order 8, the drag switch is shown checked and the automatic sorting controls
        // are hidden. Otherwise both keep their layout visibility.
        if(sortOrder == 8){
            dragDropSwitch.setChecked(true);
            dragDropSwitch.setVisibility(View.VISIBLE);
            autoSortingLayout.setVisibility(View.GONE);
        }

        MonthlyBudgetDao budgetRepo = new MonthlyBudgetDao(requireContext());
        Budget budget = budgetRepo.findBudget((int) budgetId);
        // If the budget row is not found, the description tick set above stays.
        if (budget != null && budget.sortType == 0) {
            sortDescriptionButton.setChecked(true);
        } else if (budget != null && budget.sortType == 1) {
            sortAmountButton.setChecked(true);
        }

        // Stored direction 2 means ascending and 3 means descending; any other value leaves both
        // buttons unchecked.
        if (preferences.getSortOrder() == 2) {
            orderAscButton.setChecked(true);
        } else if (preferences.getSortOrder() == 3) {
            orderDescButton.setChecked(true);
        }

        // A missing key reads as 4, so incomes come first by default.
        if (preferences.preferences.getInt("pref_display_order", 4) == 4) {
            incomeFirstButton.setChecked(true);
        } else if (preferences.preferences.getInt("pref_display_order", 4) == 5) {
            expensesFirstButton.setChecked(true);
        }

        // Checking the switch hides the automatic sorting controls. Unchecking it hides the switch
        // itself and shows those controls instead.
        dragDropSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    autoSortingLayout.setVisibility(View.GONE);
                } else {
                    dragDropSwitch.setVisibility(View.GONE);
                    autoSortingLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferences.editor.putBoolean("pref_enable_label_incomes", enableLabelsSwitch.isChecked());
                preferences.editor.commit();
                preferences.backupManager.dataChanged();

                // Sort field and direction are written only when drag-and-drop is off, so in that
                // mode the stored values stay as they were.
                if(!dragDropSwitch.isChecked()){
                    //save sorting
                    if(sortDescriptionButton.isChecked()) saveSortOrder(0);
                    if(sortAmountButton.isChecked()) saveSortOrder(1);

                    //save ordering
                    if(orderAscButton.isChecked()) {
                        preferences.editor.putInt("pref_sort_order", 2);
                        preferences.editor.commit();
                        preferences.backupManager.dataChanged();
                    }
                    if(orderDescButton.isChecked()) {
                        preferences.editor.putInt("pref_sort_order", 3);
                        preferences.editor.commit();
                        preferences.backupManager.dataChanged();
                    }
                }

                // 4 means incomes first and 5 means expenses first.
                if(incomeFirstButton.isChecked()){
                    preferences.editor.putInt("pref_display_order", 4);
                    preferences.editor.commit();
                    preferences.backupManager.dataChanged();
                }
                if(expensesFirstButton.isChecked()){
                    preferences.editor.putInt("pref_display_order", 5);
                    preferences.editor.commit();
                    preferences.backupManager.dataChanged();
                }

                preferences.editor.putBoolean("pref_use_spent_amount", useSpentAmountSwitch.isChecked());
                preferences.editor.commit();
                preferences.backupManager.dataChanged();

                Bundle result = new Bundle();
                result.putBoolean("updated",true);

                // The listener is called before the dialog closes, so it runs while the dialog
                // still exists.
                if(updateListener!=null){
                    updateListener.onResult(result);
                }

                getDialog().cancel();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().cancel();
            }
        });

        dialogBuilder.setView(v);
        AlertDialog alertDialog = dialogBuilder.create();

        return alertDialog;
    }

    /**
     * Sort field is stored per budget (0 description, 1 amount) in the budget's row rather than
     * in shared preferences.
     */
    public final void saveSortOrder(int sortingValue){
        Log.v("SORT_ORDER",":* "+sortingValue);
        MonthlyBudgetDao budgetRepo = new MonthlyBudgetDao(requireContext());
        Budget budget = budgetRepo.findBudget((int) budgetId);
        if (budget != null) {
            budget.sortType = sortingValue;
            budgetRepo.updateBudget(budget);
        }
    }
}
