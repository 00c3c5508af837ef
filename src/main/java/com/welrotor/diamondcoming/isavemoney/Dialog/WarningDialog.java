/*
 * Builds a warning dialog whose title and body show the current month and day, with four buttons:
 * create, duplicate and never-show go to their own listener classes, and remind reuses
 * ShareNegativeListener. Preferences are read here in onCreateDialog to format the day in the
 * user's date format.
 */
package com.welrotor.diamondcoming.isavemoney.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.modules.core.ui.dialogs.ShareNegativeListener;
import shared.app.main.ui.dialog.WarningCreateClickListener;
import shared.app.main.ui.dialog.WarningDuplicateClickListener;
import shared.app.main.ui.dialog.WarningNeverShowClickListener;
import app.settings.AppPreferences;
import app.format.FormatUtils;

public class WarningDialog extends BaseForm {

    public static final int DEFAULT_WARNING_ACTION = 0;

    public Button createButton, duplicateButton, remindButton, neverShowButton;

    public AlertDialog.Builder dialogBuilder;

    public TextView titleText, descriptionText;

    /**
     * Created at the start of onCreateDialog, not in onCreate, and used there only for the date
     * format.
     */
    public AppPreferences settings;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        settings = new AppPreferences(context);
        dialogBuilder = new AlertDialog.Builder(requireActivity());

        FrameLayout item = (FrameLayout) requireActivity().getLayoutInflater()
                .inflate(R.layout.warning_dialog, null);

        createButton = item.findViewById(R.id.btn_create);
        duplicateButton = item.findViewById(R.id.btn_duplicate);
        remindButton = item.findViewById(R.id.btn_remind);
        neverShowButton = item.findViewById(R.id.btn_never_show);
        titleText = item.findViewById(R.id.warning_title);
        descriptionText = item.findViewById(R.id.warning_description);

        // One Calendar reading serves both the title and the body, so both refer to the same
        // moment.
        Calendar calendar = Calendar.getInstance();

        // Replaces the "[month]" placeholder with the full month name and four-digit year;
        // SimpleDateFormat without a Locale uses the device default, so the month name follows the
        // device language, and a string without the placeholder is left unchanged.
        titleText.setText(context.getString(R.string.warning_title)
                .replace("[month]", new SimpleDateFormat("MMMM yyyy")
                        .format(new Date(calendar.getTimeInMillis()))));

        // Replaces "[day]" with today's date in the stored date format rather than the device
        // default.
        descriptionText.setText(context.getString(R.string.warning_body)
                .replace("[day]", FormatUtils.formatDate(calendar.getTimeInMillis(), settings.getDateFormat())));

        createButton.setOnClickListener(new WarningCreateClickListener(this));

        duplicateButton.setOnClickListener(new WarningDuplicateClickListener(this));

        // Remind is wired to the same listener the other forms use for their cancel and skip
        // buttons.
        remindButton.setOnClickListener(new ShareNegativeListener(this));

        neverShowButton.setOnClickListener(new WarningNeverShowClickListener(this));

        dialogBuilder.setView(item);

        return dialogBuilder.create();
    }
}
