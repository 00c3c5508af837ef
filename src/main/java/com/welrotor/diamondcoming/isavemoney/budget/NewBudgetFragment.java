/*
 * Lets the user pick the start and end dates of a new budget, then opens the category screen with
 * those dates. When the screen first appears the range is set to the current month, and each date
 * picker updates one end while updateStartDate and updateEndDate push the other end so the two
 * stay apart. The Next button passes both millisecond values to AddCategoriesActivity with request
 * code 1220. A RESULT_OK from that activity makes the host switch to fragment 0.
 */
package com.welrotor.diamondcoming.isavemoney.budget;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import c.d0.z;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.BaseFragment;
import com.pelrivel.ismbasescreens.base.dialogs.DatePickerFragment;

import modules.common.data.prefs.AppPreferences;

import java.util.Calendar;

public class NewBudgetFragment extends BaseFragment {

    public EditText startDateEdit;
    public EditText endDateEdit;
    public Button nextButton;
    public String tag = "NewBudgetFragment";

    public AppPreferences appPrefs;

    public long startDate = 0;
    public long endDate = 0;

    public View rootView;



    public static NewBudgetFragment newInstance(Bundle args) {
        NewBudgetFragment fragment = new NewBudgetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The code 1220 is the one setUpCategories uses for AddCategoriesActivity. RESULT_OK moves
        // the host to fragment 0 with empty arguments, and RESULT_CANCELED only records an event.
        if (requestCode == 1220) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                data.getStringExtra("result");
                hostActivityInterface.gotoFragment(0, new Bundle());
            }
            if (resultCode == android.app.Activity.RESULT_CANCELED) {
                z.T0("cancelled_budget_creation", 112, getAppContext());
            }
        }
    }

    @Override
    public String getTagText()
    {
        return tag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        appPrefs = new AppPreferences(getAppContext());

        hostActivityInterface.setTitleForFragment(getString(R.string.new_monthly_budget_title), false);
        hostActivityInterface.setOptionButtons(new int[0]);

        rootView = inflater.inflate(R.layout.fragment_new_budget, container, false);

        startDateEdit = rootView.findViewById(R.id.startDate);
        endDateEdit = rootView.findViewById(R.id.endDate);
        nextButton = rootView.findViewById(R.id.next);

        Bundle bundles = getArguments();
        if (bundles != null) {
            // The arguments hold the dates in seconds as ints, and a value of 0 means absent. They
            // are multiplied by 1000L so the product is a long and does not overflow int.
            // onViewCreated runs after this and assigns both fields again.
            if (bundles.getInt("start_date", 0) != 0) {
                startDate = bundles.getInt("start_date", 0) * 1000L;
            }
            if (bundles.getInt("end_date", 0) != 0) {
                endDate = bundles.getInt("end_date", 0) * 1000L;
            }

        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Calendar newCalendar = Calendar.getInstance();
        // Both fields are set from the current month and year through z.W and z.d0, replacing any
        // value taken from the arguments in onCreateView.
        startDate = z.W(newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.YEAR));
        endDate = z.d0(newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.YEAR));

        startDateEdit.setText(z.J(startDate, appPrefs.getDateFormat()));
        endDateEdit.setText(z.J(endDate, appPrefs.getDateFormat()));

        startDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // The picker opens on the date this fragment currently holds, and its listener
                // sends the chosen day through updateStartDate.
                bundle.putLong("current_date", startDate);
                DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(bundle);
                datePickerFragment.dateSetListener = new DatePickerFragment.OnDateSetListener() {
                    @Override
                    public void onDateSet(Calendar date) {
                        updateStartDate(date);
                    }
                };
                datePickerFragment.show(getFragmentManager(), "startDate");
            }
        });

        endDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putLong("current_date", endDate);
                DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(bundle);
                datePickerFragment.dateSetListener = new DatePickerFragment.OnDateSetListener() {
                    @Override
                    public void onDateSet(Calendar date) {
                        updateEndDate(date);
                    }
                };
                datePickerFragment.show(getFragmentManager(), "endDate");
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dates are passed on exactly as held. Nothing in this flow checks them when
                // Next is pressed, so the range rules live only in the two update methods.
                saveHandler();
                z.j("select_budget_category",  nextButton.getId(), getAppContext());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    public void saveHandler() {
        setUpCategories();
    }

    public void setUpCategories() {

        Bundle bundle = new Bundle();
        // The dates go out as longs in milliseconds, unlike the int seconds this fragment reads
        // from its own arguments.
        bundle.putLong("start_date", startDate);
        bundle.putLong("end_date", endDate);
        Intent intent = new Intent(getAppActivity(), AddCategoriesActivity.class);
        intent.putExtras(bundle);

        startActivityForResult(intent, 1220);

        z.W0("select_budget_categories", 111, getAppContext());
    }

    public void updateEndDate(Calendar date) {
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.setTimeInMillis(date.getTimeInMillis());
        newCalendar.set(Calendar.HOUR_OF_DAY, 23);
        newCalendar.set(Calendar.MINUTE, 59);
        newCalendar.set(Calendar.SECOND, 59);

        // The chosen day is moved to 23:59:59 and then passed through z.e0 before it is stored.
        endDate = z.e0(newCalendar.getTimeInMillis());

        endDateEdit.setText(z.J(endDate, appPrefs.getDateFormat()));

        // Keep the start date at least about a week before the end date
        if ((endDate - 604795000L) <= startDate) {
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(endDate);

            int day = startCalendar.get(Calendar.DAY_OF_MONTH);
            // If the new end falls on the last day of its month, the start becomes the first day
            // of that same month, at midnight. For example, an end of 30 June gives a start of
            // 1 June.
            if (day == startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                startCalendar.set(Calendar.DAY_OF_MONTH, startCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                startCalendar.set(Calendar.MINUTE, 0);
                startCalendar.set(Calendar.SECOND, 0);
                startDate = startCalendar.getTimeInMillis();
                startDateEdit.setText(z.J(startDate, appPrefs.getDateFormat()));

            }
            else {
                // Otherwise the start is placed the same constant gap before the new end.
                startDate = endDate - 604795000L;
                startDateEdit.setText(z.J(startDate, appPrefs.getDateFormat()));
            }
        }
    }

    public void updateStartDate(Calendar date) {
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.setTimeInMillis(date.getTimeInMillis());
        newCalendar.set(Calendar.HOUR_OF_DAY, 0);
        newCalendar.set(Calendar.MINUTE, 0);
        newCalendar.set(Calendar.SECOND, 0);

        // The chosen day is moved to midnight and then passed through z.X before it is stored.
        startDate = z.X(newCalendar.getTimeInMillis());

        startDateEdit.setText(z.J(startDate, appPrefs.getDateFormat()));

        // Keep the end date at least about a week after the start date
        if ((startDate + 604795000L) >= endDate) {
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(startDate);
            int day = endCalendar.get(Calendar.DAY_OF_MONTH);
            // A start on the first day of its month pushes the end to the last day of that month,
            // at 23:59:59. For example, a start of 1 February gives an end of
            // 28 or 29 February.
            if (day == endCalendar.getActualMinimum(Calendar.DAY_OF_MONTH)) {
                endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                endCalendar.set(Calendar.MINUTE, 59);
                endCalendar.set(Calendar.SECOND, 59);
                endDate = endCalendar.getTimeInMillis();
                endDateEdit.setText(z.J(endDate, appPrefs.getDateFormat()));
            }
            else {
                // For any other day the end is placed exactly the constant gap after the new
                // start.
                endDate = startDate + 604795000L;
                endDateEdit.setText(z.J(endDate, appPrefs.getDateFormat()));
            }

        }
    }

    @Override
    public boolean hasBackButton() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        Log.v("iSaveMoney", "New budget Fragment consuming back button "
        );
        // Returning false tells the host that the fragment did not handle the back press, so the
        // log line is its only effect here.
        return false;
    }
}
