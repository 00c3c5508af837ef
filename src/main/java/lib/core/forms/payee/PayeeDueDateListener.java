package lib.core.forms.payee;

import android.view.View;

import com.pelrivel.communforms.payee.NewPayeeFragment;

import app.dialogs.DatePickerFragment;
import app.format.FormatUtils;

/**
 * Written from its caller (NewPayeeFragment): picks the due date in the date picker; the choice is kept
 * (dueDate) and shown on its button.
 */
public final class PayeeDueDateListener implements View.OnClickListener {
    public final NewPayeeFragment fragment;

    public PayeeDueDateListener(NewPayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DatePickerFragment picker = DatePickerFragment.newInstanceForDate(fragment.dueDate);
        picker.listener = selected -> {
            fragment.dueDate.setTimeInMillis(selected.getTimeInMillis());
            fragment.dueDateButton.setText(FormatUtils.formatDate(fragment.dueDate.getTimeInMillis(), fragment.appPreferences.getDateFormat()));
        };
        picker.show(fragment.getChildFragmentManager(), "due_date");
    }
}
