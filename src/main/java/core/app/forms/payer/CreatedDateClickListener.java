package core.app.forms.payer;

import android.view.View;

import com.pelrivel.communforms.payer.NewPayerFragment;

import app.dialogs.DatePickerFragment;
import app.format.FormatUtils;

/**
 * Written from its caller (NewPayerFragment): picks the created date in the date picker; the choice is kept
 * (createdCalendar) and shown on its button.
 */
public final class CreatedDateClickListener implements View.OnClickListener {
    public final NewPayerFragment fragment;

    public CreatedDateClickListener(NewPayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DatePickerFragment picker = DatePickerFragment.newInstanceForDate(fragment.createdCalendar);
        picker.listener = selected -> {
            fragment.createdCalendar.setTimeInMillis(selected.getTimeInMillis());
            fragment.createdDateButton.setText(FormatUtils.formatDate(fragment.createdCalendar.getTimeInMillis(), fragment.appPreferences.getDateFormat()));
        };
        picker.show(fragment.getChildFragmentManager(), "created_date");
    }
}
