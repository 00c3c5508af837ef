/*
 * A screen that collects a budget name and a date range and passes them to the next screen.
 * onCreateView binds the views, starts the extra options collapsed and reads optional start and
 * end dates, given in seconds, from the arguments. onViewCreated fills any date still unset with
 * the current month's bounds and shows both dates. It also wires two date pickers that keep the
 * start no later than the end. The next button sends the name and both dates in milliseconds
 * through the inherited navigator.
 */
package com.welrotor.diamondcoming.isavemoney.budget.createbudget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.BaseFragment;
import com.pelrivel.ismbasescreens.base.dialogs.DatePickerFragment;
import shared.app.data.prefs.AppPreferences;
import shared.app.tools.FormatUtils;

import java.util.Calendar;

public class NewBudgetFragment extends BaseFragment {

    public View rootView;
    public Button startDateButton;
    public Button endDateButton;
    public Button nextButton;
    /**
     * Only getDateFormat is read from these preferences, to format both date buttons.
     */
    public AppPreferences dateFormatter;
    public EditText budgetNameField;
    public LinearLayout moreOptionsLayout;
    public Button moreOptionsToggle;

    /**
     * Both dates are epoch milliseconds. 0 means not set yet, and onViewCreated replaces a 0 with
     * a bound of the current month.
     */
    public long startDate = 0;
    public long endDate = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 1220 is handled. An OK result opens fragment 0 with an empty bundle, a
        // cancel logs an event, and any other result code does nothing.
        if (requestCode == 1220) {

            if (resultCode == Activity.RESULT_OK) {
                data.getStringExtra("result");
                navigator.openFragment(0, new Bundle());
            }

            if (resultCode == Activity.RESULT_CANCELED) {
                FormatUtils.logCancelEvent("cancelled_budget_creation", 112, context);
            }
        }
    }

    /**
     * Shows or hides the extra options and sets the toggle's text and trailing arrow icon to
     * match. The arrow is expand-less when the options are open and expand-more when they are
     * closed.
     */
    public final void showMoreOptions(boolean show){
        if(show){
            moreOptionsLayout.setVisibility(View.VISIBLE);
            moreOptionsToggle.setText(F(R.string.budget_option_simple));
            moreOptionsToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_less_base, 0);

        } else {
            moreOptionsLayout.setVisibility(View.GONE);
            moreOptionsToggle.setText(F(R.string.budget_option_advance));
            moreOptionsToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_base, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Created here because onCreateView runs before onViewCreated, which formats the date
        // labels with it.
        dateFormatter = new AppPreferences(context);
        navigator.setTitle(F(R.string.new_monthly_budget_title), false);
        navigator.setMenuItems(new int[0]);

        rootView = inflater.inflate(R.layout.fragment_new_budget, container, false);

        startDateButton = rootView.findViewById(R.id.startDate);
        endDateButton = rootView.findViewById(R.id.endDate);
        nextButton = rootView.findViewById(R.id.next);
        budgetNameField = rootView.findViewById(R.id.budgetDispName);
        moreOptionsToggle = rootView.findViewById(R.id.more_options_text);
        moreOptionsLayout = rootView.findViewById(R.id.more_options);

        // The options start collapsed. Each click flips whatever visibility the layout has at that
        // moment.
        showMoreOptions(false);

        moreOptionsToggle.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showMoreOptions(!(moreOptionsLayout.getVisibility() == View.VISIBLE));
                    }
                }
        );

        // Incoming dates are int seconds turned into milliseconds. The 1000L literal makes the
        // product a long, so 2,000,000,000 s becomes 2,000,000,000,000 ms instead of overflowing
        // an int. A missing key or a 0 leaves the date at 0.
        if (mArguments != null) {

            if(mArguments.getInt("start_date", 0) != 0)
            {
               startDate = (mArguments.getInt("start_date", 0) * 1000L);
            }
            if(mArguments.getInt("end_date", 0) != 0)
            {
               endDate = (mArguments.getInt("end_date", 0) * 1000L);
            }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        Calendar calendarTmp = Calendar.getInstance();

        // Dates not read from the arguments in onCreateView default to the current month.
        if (startDate == 0) {
            // Calendar.MONTH is zero-based, and that value goes unchanged to getMonthStart and
            // getMonthEnd.
            startDate = FormatUtils.getMonthStart(calendarTmp.get(Calendar.MONTH), calendarTmp.get(Calendar.YEAR));
        }
        if (endDate == 0) {
            endDate = FormatUtils.getMonthEnd(calendarTmp.get(Calendar.MONTH), calendarTmp.get(Calendar.YEAR));
        }

        // Init default values
        startDateButton.setText(FormatUtils.formatDate(startDate, dateFormatter.getDateFormat()));
        endDateButton.setText(FormatUtils.formatDate(endDate, dateFormatter.getDateFormat()));

        startDateButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The picker opens on the current start date through "current_date". Its
                        // listener only changes state after a date is chosen.
                        Bundle args = new Bundle();
                        args.putLong("current_date", startDate);
                        DatePickerFragment datePicker = DatePickerFragment.newInstance(args);
                        datePicker.listener = new DatePickerFragment.OnDateSelectedListener() {
                            @Override
                            public void onDateSelected(Calendar selectedDate) {

                                startDate = selectedDate.getTimeInMillis();
                                // Keep the end date after the new start date
                                if (startDate > endDate) {
                                    // A start picked after the end pushes the end to 7 days past
                                    // the new start. For example, a start 3 days beyond the old
                                    // end gives an end 10 days beyond it. Calendar.add carries
                                    // into the next month or year. Equal dates pass because the
                                    // test is strict.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(startDate);
                                    calendar.add(Calendar.DAY_OF_MONTH,  7);
                                    endDate = calendar.getTimeInMillis();
                                }
                                // Both labels are redrawn because either date may have changed.
                                startDateButton.setText(FormatUtils.formatDate(startDate, dateFormatter.getDateFormat()));
                                endDateButton.setText(FormatUtils.formatDate(endDate, dateFormatter.getDateFormat()));
                            }
                        };
                        datePicker.Q0(n(), "startDate");
                    }
                }
        );

        endDateButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle args = new Bundle();
                        args.putLong("current_date", endDate);
                        DatePickerFragment datePicker = DatePickerFragment.newInstance(args);
                        datePicker.listener = new DatePickerFragment.OnDateSelectedListener() {
                            @Override
                            public void onDateSelected(Calendar selectedDate) {

                                endDate = selectedDate.getTimeInMillis();
                                // Keep the start date before the new end date
                                if (startDate > endDate) {
                                    // The mirror case: an end picked before the start pulls the
                                    // start to 7 days before the new end.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(endDate);
                                    calendar.add(Calendar.DAY_OF_MONTH, -7);
                                    startDate = calendar.getTimeInMillis();
                                }
                                startDateButton.setText(FormatUtils.formatDate( startDate, dateFormatter.getDateFormat()));
                                endDateButton.setText(FormatUtils.formatDate( endDate, dateFormatter.getDateFormat()));
                            }
                        };
                        datePicker.Q0(n(), "endDate");
                    }
                }
        );

        nextButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        // The next screen gets both dates as long milliseconds, not the int
                        // seconds this fragment reads. It also gets the name exactly as typed,
                        // which may be empty.
                        Bundle properties = new Bundle();
                        properties.putLong("start_date",startDate);
                        properties.putLong("end_date", endDate);
                        properties.putString("budgetDispName", budgetNameField.getText().toString());
                        // One event is logged before navigating to fragment 172 and a button click
                        // after it, both through FormatUtils with the fragment's context.
                        FormatUtils.logStepEvent("select_budget_categories", 111, context);
                        navigator.openFragment(172, properties);
                        FormatUtils.logButtonClick("select_budget_category", nextButton.getId(), context);
                    }
                }
        );
    }

    @Override
    public String getFragmentTag() {
        return "NewBudgetFragment";
    }

    @Override
    public boolean e0(MenuItem item) {
        return false;
    }
}
