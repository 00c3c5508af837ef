/*
 * A click listener that picks its action by kind: kind 0 opens a date picker for a DateRange, and
 * any other kind passes the click to pb_2.a.
 */
package app.datepicker;

import app.callbacks.DateButtonBinder;
import app.dialogs.DatePickerFragment;
import listeners.DateSetListener;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.F_2;

import yads.pb_2;
import yads.r90;

public final class ClickDispatcher implements View.OnClickListener {

  public final int kind;
  public final Object target;
  public final Object argument;

  public ClickDispatcher(int kind, Object target, Object argument) {
    this.kind = kind;
    this.target = target;
    this.argument = argument;
  }

  @Override
  public void onClick(View view) {

    switch (this.kind) {
      case 0:
        Bundle args = DateButtonBinder.createBundle(60, "action");

        // For kind 0, the target must be a DateRange and the argument an F_2, or these casts throw
        // ClassCastException.
        DateRange range = (DateRange) target;

        args.putLong("current_date", range.currentDate.getTimeInMillis());
        args.putLong("max_date", range.maxDate);
        args.putLong("min_date", range.minDate);
        final DatePickerFragment instance = DatePickerFragment.newInstance(args);
        // The listener is given the same range that supplied the current, maximum and minimum
        // dates.
        instance.listener = new DateSetListener(range, 2);

        instance.show(((F_2) argument), "datePicker");
        break;
      default:
        pb_2.a((pb_2) target, (r90) argument, view);
        break;

    }
  }
}
