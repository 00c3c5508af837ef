package lib.core.forms.account;

import android.view.View;

import com.pelrivel.communforms.account.NewAccountFragment;

import app.dialogs.DatePickerFragment;
import app.format.FormatUtils;

/**
 * Written from its caller (NewAccountFragment): picks the created date in the date picker; the choice is kept
 * (calendar) and shown on its button.
 */
public final class AccountDateClickListener implements View.OnClickListener {
    public final NewAccountFragment fragment;

    public AccountDateClickListener(NewAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DatePickerFragment picker = DatePickerFragment.newInstanceForDate(fragment.calendar);
        picker.listener = selected -> {
            fragment.calendar.setTimeInMillis(selected.getTimeInMillis());
            fragment.btn_created.setText(FormatUtils.formatDate(fragment.calendar.getTimeInMillis(), fragment.themeSettings.getDateFormat()));
        };
        picker.show(fragment.getChildFragmentManager(), "created_date");
    }
}
