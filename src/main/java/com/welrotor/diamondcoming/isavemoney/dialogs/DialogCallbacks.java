package com.welrotor.diamondcoming.isavemoney.dialogs;

import android.os.Bundle;

/** What a screen hears back from the older dialogs that it opens. */
public interface DialogCallbacks {
    /** The rate prompt was closed, with what the user chose. */
    interface RateDialogListener {
        void onRateDialogDismissed(Bundle args);
    }
}
