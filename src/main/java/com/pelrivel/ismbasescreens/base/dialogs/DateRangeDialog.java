/*
 * Shows a dialog for choosing a date range and reports it through rangeListener. The start and end
 * come in as millisecond arguments and are shown as buttons in the user's date format. Each button
 * opens a DatePickerFragment, and its callback writes the picked date into the matching Calendar.
 * The callback also pushes the other end of the range out by 30 days when the two dates cross.
 * Apply hands both Calendars and the save switch state to the listener, while Cancel only closes
 * the dialog.
 */
package com.pelrivel.ismbasescreens.base.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;

import app.format.FormatUtils;
import app.settings.AppPreferences;
import com.welrotor.diamondcoming.isavemoney.R;

import java.util.Calendar;

public class DateRangeDialog extends BaseForm {

  /**
   * Hold the working range, which the two picker callbacks change in place; Apply passes these
   * same instances to rangeListener, not copies.
   */
  public Calendar startCalendar, endCalendar;
  public Button startButton, endButton;
  public AlertDialog.Builder dialogBuilder;
  public Switch canSaveSwitch;
  public AppPreferences userPreferences;

  /**
   * Receives the chosen date range.
   */
  public interface OnDateRangeSelectedListener {
    /**
     *
     * @param newStartDate start of the range
     * @param newEndDate end of the range
     * @param canSave state of the save switch
     */
    void onRangeSelected(Calendar newStartDate, Calendar newEndDate, boolean canSave);
  }
  /**
   * Optional; when it is null, Apply just closes the dialog without reporting the range.
   */
  public OnDateRangeSelectedListener rangeListener;


  /**
   *
   * @param bundle Bundle
   * @return DateRangeDialog object
   */
  public static DateRangeDialog newInstance(Bundle bundle) {
    // The bundle must carry "startDate" and "endDate" as long milliseconds, because onCreateDialog
    // reads them from getArguments(); a missing key reads as 0, the epoch.
    DateRangeDialog fragment = new DateRangeDialog();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * @param savedInstanceState savedInstanceState
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  /**
   *
   * @param savedInstanceState savedInstanceState
   * @return Dialog
   */
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    // retrieve dates from caller
    startCalendar = Calendar.getInstance();
    startCalendar.setTimeInMillis(getArguments().getLong("startDate"));

    endCalendar = Calendar.getInstance();
    endCalendar.setTimeInMillis(getArguments().getLong("endDate"));

    // fragment
    dialogBuilder = new AlertDialog.Builder(getActivity());
    LayoutInflater inflater = getActivity().getLayoutInflater();
    LinearLayout dialogView = (LinearLayout) inflater.inflate(R.layout.dg_date_range_picker, null);

    // Ui Items
    startButton = dialogView.findViewById(R.id.startDate);
    endButton = dialogView.findViewById(R.id.endDate);

    // Get preferences
    userPreferences = new AppPreferences(context);

    // Set labels
    startButton.setText(FormatUtils.formatDate(startCalendar.getTimeInMillis(), userPreferences.getDateFormat()));
    endButton.setText(FormatUtils.formatDate(endCalendar.getTimeInMillis(), userPreferences.getDateFormat()));

    // Extras
    canSaveSwitch = dialogView.findViewById(R.id.can_save_pref);

    //
    // Behaviors
    //

    // start date
    startButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {

        Bundle bundle = new Bundle();
        // The picker opens on the current start date; "post" is 1 here and 2 for the end button.
        bundle.putLong("current_date", startCalendar.getTimeInMillis());
        bundle.putInt("post", 1);

        DatePickerFragment datePicker = DatePickerFragment.newInstance(bundle);
        datePicker.listener = new DatePickerFragment.OnDateSelectedListener() {
          @Override
          public void onDateSelected(Calendar newCalendar) {

            // save date and display
            startCalendar.setTimeInMillis(newCalendar.getTimeInMillis());
            startButton.setText(FormatUtils.formatDate(startCalendar.getTimeInMillis(), userPreferences.getDateFormat()));

            // A start later than the end moves the end to 30 days after the new start: picking 10
            // March while the end is 1 March moves the end to 9 April. A start equal to the end is
            // left alone.
            if(startCalendar.getTimeInMillis() > endCalendar.getTimeInMillis()) {
              endCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
              endCalendar.add(Calendar.DAY_OF_YEAR, 30);

              endButton.setText(FormatUtils.formatDate(endCalendar.getTimeInMillis(), userPreferences.getDateFormat()));
            }
          }
        };
        // Shown through the child fragment manager, so the picker is attached to this dialog
        // fragment rather than to the activity.
        datePicker.show(getChildFragmentManager(), "date_picker");
      }
    });


    // end date
    endButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {

        Bundle bundle = new Bundle();
        bundle.putLong("current_date", endCalendar.getTimeInMillis());
        bundle.putInt("post", 2);

        DatePickerFragment datePicker = DatePickerFragment.newInstance(bundle);
        datePicker.listener = new DatePickerFragment.OnDateSelectedListener() {
          @Override
          public void onDateSelected(Calendar newCalendar) {

            // save date and display
            endCalendar.setTimeInMillis(newCalendar.getTimeInMillis());
            endButton.setText(FormatUtils.formatDate(endCalendar.getTimeInMillis(), userPreferences.getDateFormat()));

            // This mirrors the start rule: an end earlier than the start pulls the start back to
            // 30 days before it, so picking 1 June while the start is 15 June sets the start to 2
            // May.
            if(endCalendar.getTimeInMillis() < startCalendar.getTimeInMillis()) {
              startCalendar.setTimeInMillis(endCalendar.getTimeInMillis());
              startCalendar.add(Calendar.DAY_OF_YEAR, -30);

              startButton.setText(FormatUtils.formatDate(startCalendar.getTimeInMillis(), userPreferences.getDateFormat()));
            }
          }
        };

        datePicker.show(getChildFragmentManager(), "date_picker");
      }
    });

    // Create dialog
    dialogBuilder.setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        // blank
      }
    });

    dialogBuilder.setPositiveButton(R.string.apply_text, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        if(rangeListener != null) {

          // The switch is read only here, when Apply is pressed, so toggling it earlier has no
          // effect by itself.
          rangeListener.onRangeSelected(startCalendar, endCalendar, canSaveSwitch.isChecked());
        }
      }
    });
    dialogBuilder.setView(dialogView);

    // Create the dialog
    return dialogBuilder.create();
  }
}
