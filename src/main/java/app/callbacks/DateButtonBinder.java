package app.callbacks;

import android.os.Bundle;
import android.widget.TextView;

import app.format.DateFormatter;
import app.settings.AppPreferences;

/** Arguments of the date and calculator dialogs that the buttons of the forms open. */
public final class DateButtonBinder {

    private DateButtonBinder() {}

    /** A bundle that holds value under key, e.g. the action code that the dialog answers with. */
    public static Bundle createBundle(int value, String key) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    /** Shows the date of millis on button, in the user's date format. */
    public static void bindDate(AppPreferences settings, long millis, TextView button) {
        button.setText(DateFormatter.format(millis, settings.getDateFormat()));
    }

    /** Returns input with the digit appended, built in the given builder (the PIN pad's entry). */
    public static String appendToInput(int digit, String input, StringBuilder builder) {
        builder.append(input);
        builder.append(digit);
        return builder.toString();
    }
}
