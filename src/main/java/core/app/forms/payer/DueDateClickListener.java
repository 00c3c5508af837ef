package core.app.forms.payer;

import android.view.View;

import com.pelrivel.communforms.payer.NewPayerFragment;

import app.dialogs.DatePickerFragment;
import app.format.FormatUtils;

/**
 * Written from its caller (NewPayerFragment): picks the due date in the date picker; the choice is kept
 * (dueCalendar) and shown on its button.
 */
public final class DueDateClickListener implements View.OnClickListener {
    public final NewPayerFragment fragment;

    public DueDateClickListener(NewPayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DatePickerFragment picker = DatePickerFragment.newInstanceForDate(fragment.dueCalendar);
        picker.listener = selected -> {
            fragment.dueCalendar.setTimeInMillis(selected.getTimeInMillis());
            fragment.dueDateButton.setText(FormatUtils.formatDate(fragment.dueCalendar.getTimeInMillis(), fragment.appPreferences.getDateFormat()));
        };
        picker.show(fragment.getChildFragmentManager(), "due_date");
    }
}
