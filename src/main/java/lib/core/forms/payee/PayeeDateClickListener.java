package lib.core.forms.payee;

import android.view.View;

import com.pelrivel.communforms.payee.NewPayeeFragment;

import app.dialogs.DatePickerFragment;
import app.format.FormatUtils;

/**
 * Written from its caller (NewPayeeFragment): picks the created date in the date picker; the choice is kept
 * (calendar) and shown on its button.
 */
public final class PayeeDateClickListener implements View.OnClickListener {
    public final NewPayeeFragment fragment;

    public PayeeDateClickListener(NewPayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DatePickerFragment picker = DatePickerFragment.newInstanceForDate(fragment.calendar);
        picker.listener = selected -> {
            fragment.calendar.setTimeInMillis(selected.getTimeInMillis());
            fragment.createdButton.setText(FormatUtils.formatDate(fragment.calendar.getTimeInMillis(), fragment.appPreferences.getDateFormat()));
        };
        picker.show(fragment.getChildFragmentManager(), "created_date");
    }
}
