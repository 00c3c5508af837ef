package app.callbacks;

import android.os.Bundle;

/** Arguments of the date and calculator dialogs that the buttons of the forms open. */
public final class DateButtonBinder {

    private DateButtonBinder() {}

    /** A bundle that holds value under key, e.g. the action code that the dialog answers with. */
    public static Bundle createBundle(int value, String key) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }
}
